/*
 * Wraps the TACZ gun mod's operator, gun-item and sound-manager APIs behind static reflective
 * calls so recruit AI can draw, shoot, reload, aim, bolt and switch fire modes, and read ammo,
 * barrel, fire mode, rate and id from a gun stack. init must run first: it resolves classes and
 * Method handles into static fields, and each public call checks those fields so a missing piece
 * yields a fallback value instead of an exception. Item queries go through getGunObject and fall
 * back to NBT tags or defaults; operator calls take the object from getOperator.
 */
package com.fenvetro.hosrecruitscompat.compat;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * [HOS Recruits Compat] TACZ Guns — Reflection API Helper
 *
 * Sistem: IGunOperator (silahı tutan entity) + IGun (item'in kendisi)
 *
 * Reflection kullanıyoruz:
 * 1. com.tacz.guns.api.entity.IGunOperator → operator.shoot(), draw(), reload(), aim(), bolt()
 * 2. com.tacz.guns.api.item.IGun → gun.getCurrentAmmoCount(), hasBulletInBarrel()
 *
 * Eğer bu classlar bulunamazsa (farklı isimlendirme), tam crash yerine
 * boolean flag sistem devre dışı tutuluyor.
 */
public final class TaczApiHelper {

    /**
     * Namespace used for item and sound-name checks, and the NBT keys read when the gun interface
     * is not loaded or its call fails.
     */
    private static final String TACZ_NAMESPACE = "tacz";
    private static final String NBT_AMMO_COUNT = "GunCurrentAmmoCount";
    private static final String NBT_GUN_ID = "GunId";
    private static final String NBT_HAS_BULLET = "HasBulletInBarrel";
    /**
     * Returned by getGunDisplayResourceLocation when no display id can be resolved; playGunSound
     * passes it to the sound call beside the gun id.
     */
    private static final ResourceLocation DEFAULT_GUN_DISPLAY_ID =
            new ResourceLocation("tacz", "default");

    /**
     * Resolved only by tryLoadSoundManager; while methodSendSoundToNearby is null, playGunSound
     * returns without doing anything.
     */
    private static Class<?> soundManagerClass;
    private static Method methodSendSoundToNearby;

    // --- IGunOperator Reflection ---
    private static Class<?> iGunOperatorClass;
    /** IGunOperator.fromLivingEntity(LivingEntity) -> IGunOperator */
    private static Method methodFromLivingEntity;
    /** operator.draw(Supplier<ItemStack>) -> void */
    private static Method methodDraw;
    /** operator.shoot(Supplier<Float> pitch, Supplier<Float> yaw) -> enum result */
    private static Method methodShoot;
    /** operator.reload() -> void */
    private static Method methodReload;
    /** operator.aim(boolean) -> void */
    private static Method methodAim;
    /** operator.bolt() -> void */
    private static Method methodBolt;
    /** operator.fireSelect() -> void */
    private static Method methodFireSelect;
    /** operator.getSynDrawCoolDown() -> long */
    private static Method methodGetSynDrawCoolDown;
    /** operator.getSynShootCoolDown() -> long */
    private static Method methodGetSynShootCoolDown;
    /** operator.getSynIsBolting() -> boolean */
    private static Method methodGetSynIsBolting;

    // --- IGun Reflection ---
    private static Class<?> iGunClass;
    /** IGun.getGunId(ItemStack) -> ResourceLocation/String */
    private static Method methodGetGunId;
    /** IGun.getCurrentAmmoCount(ItemStack) -> int */
    private static Method methodGetCurrentAmmoCount;
    /** IGun.hasBulletInBarrel(ItemStack) -> boolean */
    private static Method methodHasBulletInBarrel;
    /** IGun.getFireMode(ItemStack) -> enum/currentMode */
    private static Method methodGetFireMode;
    /** IGun.getRPM(ItemStack) -> int */
    private static Method methodGetRPM;
    /** IGun.getGunDisplayId(ItemStack) -> model/display resource location */
    private static Method methodGetGunDisplayId;

    /**
     * initialized makes init run its lookups at most once, even when they fail; available becomes
     * true only when the TACZ mod is loaded and the operator interface resolved with all its
     * required methods, and it gates the operator calls and playGunSound.
     */
    private static boolean initialized = false;
    private static boolean available = false;

    private TaczApiHelper() {}

    /**
     * TACZ modunun loaded olduğunu ve IGunOperator'ın bulunduğunu doğrular.
     *
     * @return TACZ kullanılabilir ise true
     */
    public static boolean init() {
        // Later calls return the cached result; a failed init is not retried because the flag is
        // set before any check.
        if (initialized) return available;
        initialized = true;

        if (!ModList.get().isLoaded(TACZ_NAMESPACE)) {
            HosRecruitsCompat.LOGGER.error("[HOS] TACZ modu yüklü değil!");
            return false;
        }

        // Önce IGunOperator'u arıyoruz (gun sistemi)
        boolean operatorLoaded = tryLoadIGunOperator();

        // IGun'u da arıyoruz (item hakkında bilgi)
        boolean gunLoaded = tryLoadIGun();

        // The sound manager is optional: its lookup result has no effect on available.
        tryLoadSoundManager();

        if (!operatorLoaded) {
            HosRecruitsCompat.LOGGER.error("[HOS] IGunOperator bulunamadı! TACZ AI devre dışı.");
            return false;
        }

        // Without the gun interface, item queries rely on NBT keys and defaults; availability is
        // unaffected.
        if (!gunLoaded) {
            HosRecruitsCompat.LOGGER.warn("[HOS] IGun interface bulunamadı. NBT fallback kullanılacak.");
            // IGunOperator yeterli - gun info'ya NBT ile de bakabiliriz
        }

        available = true;
        HosRecruitsCompat.LOGGER.info("[HOS] TACZ API hazır. Operator={}, IGun={}",
                iGunOperatorClass != null ? iGunOperatorClass.getName() : "none",
                iGunClass != null ? iGunClass.getName() : "none");
        return true;
    }

    /** IGunOperator interface'ini yüklemeye çalıştır */
    private static boolean tryLoadIGunOperator() {
        // Candidates are tried in order and the first class that loads and exposes every required
        // operator method wins. A class that loads but lacks a required method throws
        // NoSuchMethodException, which lands in the generic catch and moves on to the next
        // candidate.
        String[] candidates = {
            "com.tacz.guns.api.entity.IGunOperator",
            "com.tacz.guns.api.IGunOperator",
            "com.tacz.guns.entity.IGunOperator"
        };

        for (String path : candidates) {
            try {
                iGunOperatorClass = Class.forName(path);
                loadIGunOperatorMethods();
                HosRecruitsCompat.LOGGER.info("[HOS] IGunOperator bulundu: {}", path);
                return true;
            } catch (ClassNotFoundException ignored) {
                HosRecruitsCompat.LOGGER.debug("[HOS] {} bulunamadı, sonraki deneniyor...", path);
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.warn("[HOS] {} yüklenirken hata: {}", path, e.getMessage());
            }
        }
        return false;
    }

    /**
     * fromLivingEntity, fireSelect and getSynShootCoolDown are optional and left null when
     * missing; draw, shoot, reload, aim, bolt, getSynDrawCoolDown and getSynIsBolting are
     * required, and a missing one propagates NoSuchMethodException to the caller.
     */
    private static void loadIGunOperatorMethods() throws NoSuchMethodException {
        try {
            // Looked up as a method taking a LivingEntity; getOperator invokes it with a null
            // receiver and falls back to an instanceof check when it is null.
            methodFromLivingEntity = iGunOperatorClass.getMethod("fromLivingEntity",
                    LivingEntity.class);
        } catch (NoSuchMethodException ignored) {
            methodFromLivingEntity = null;
        }
        methodDraw = iGunOperatorClass.getMethod("draw",
                java.util.function.Supplier.class);
        // Both parameters are Supplier, so shoot wraps its float pitch and yaw in lambdas to match
        // this signature.
        methodShoot = iGunOperatorClass.getMethod("shoot",
                java.util.function.Supplier.class,
                java.util.function.Supplier.class);
        methodReload = iGunOperatorClass.getMethod("reload");
        methodAim = iGunOperatorClass.getMethod("aim", boolean.class);
        methodBolt = iGunOperatorClass.getMethod("bolt");
        methodGetSynDrawCoolDown = iGunOperatorClass.getMethod("getSynDrawCoolDown");
        methodGetSynIsBolting = iGunOperatorClass.getMethod("getSynIsBolting");
        try {
            methodFireSelect = iGunOperatorClass.getMethod("fireSelect");
        } catch (NoSuchMethodException ignored) {
            methodFireSelect = null;
        }
        try {
            methodGetSynShootCoolDown = iGunOperatorClass.getMethod("getSynShootCoolDown");
        } catch (NoSuchMethodException ignored) {
            methodGetSynShootCoolDown = null;
        }
    }

    /** IGun interface'ini yüklemeye çalıştır */
    private static boolean tryLoadIGun() {
        // Same first-match search as for the operator; in loadIGunMethods getGunDisplayId is the
        // only optional method, the other five are required.
        String[] candidates = {
            "com.tacz.guns.api.item.IGun",
            "com.tacz.guns.api.IGun"
        };

        for (String path : candidates) {
            try {
                iGunClass = Class.forName(path);
                loadIGunMethods();
                HosRecruitsCompat.LOGGER.info("[HOS] IGun bulundu: {}", path);
                return true;
            } catch (ClassNotFoundException ignored) {
                HosRecruitsCompat.LOGGER.debug("[HOS] {} bulunamadı, sonraki deneniyor...", path);
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.warn("[HOS] {} yüklenirken hata: {}", path, e.getMessage());
            }
        }
        return false;
    }

    private static void tryLoadSoundManager() {
        try {
            soundManagerClass = Class.forName("com.tacz.guns.sound.SoundManager");
            // The looked-up signature must match the argument order playGunSound passes: entity,
            // distance, gun id, display id, sound name, volume, pitch.
            methodSendSoundToNearby = soundManagerClass.getMethod("sendSoundToNearby",
                    LivingEntity.class,
                    int.class,
                    ResourceLocation.class,
                    ResourceLocation.class,
                    String.class,
                    float.class,
                    float.class);
            HosRecruitsCompat.LOGGER.info("[HOS] TACZ SoundManager bulundu. Recruit gun sounds aktif.");
        } catch (ClassNotFoundException e) {
            HosRecruitsCompat.LOGGER.warn("[HOS] TACZ SoundManager bulunamadı. Recruit silah sesi fallback devre dışı.");
        } catch (Exception e) {
            methodSendSoundToNearby = null;
            HosRecruitsCompat.LOGGER.warn("[HOS] SoundManager yüklenirken hata: {}", e.getMessage());
        }
    }

    private static void loadIGunMethods() throws NoSuchMethodException {
        methodGetGunId = iGunClass.getMethod("getGunId", ItemStack.class);
        methodGetCurrentAmmoCount = iGunClass.getMethod("getCurrentAmmoCount", ItemStack.class);
        methodHasBulletInBarrel = iGunClass.getMethod("hasBulletInBarrel", ItemStack.class);
        methodGetFireMode = iGunClass.getMethod("getFireMode", ItemStack.class);
        methodGetRPM = iGunClass.getMethod("getRPM", ItemStack.class);
        try {
            methodGetGunDisplayId = iGunClass.getMethod("getGunDisplayId", ItemStack.class);
        } catch (NoSuchMethodException ignored) {
            methodGetGunDisplayId = null;
        }
    }

    // =========================================================================
    // PUBLIC API
    // =========================================================================

    public static boolean isAvailable() {
        return available;
    }

    /**
     * An instance check against the gun interface decides first; when the interface is not loaded
     * or the item is not an instance, any item registered under the tacz namespace still counts,
     * even one that does not implement the interface.
     */
    public static boolean isTaczGun(Item item) {
        if (item == null) return false;
        if (iGunClass != null && iGunClass.isInstance(item)) return true;
        // Fallback: item'in kayıt namespace'ine bak
        ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
        return key != null && TACZ_NAMESPACE.equals(key.m_135827_());
    }

    /**
     * Null for null or empty stacks, non-IGun items, or when IGun is not
     * loaded; null sends callers to their fallbacks.
     */
    private static Object getGunObject(ItemStack stack) {
        if (stack == null || stack.m_41619_() || iGunClass == null) return null;
        Item item = stack.m_41720_();
        // The item itself is the receiver for the gun interface's methods, which also take the
        // stack as argument.
        return iGunClass.isInstance(item) ? item : null;
    }

    /**
     * The reflective count comes first; a non-Integer result or a failed call falls through to the
     * NBT key, and -1 means neither source gave a value, e.g. a stack with no tag.
     */
    public static int getCurrentAmmoCount(ItemStack stack) {
        Object gun = getGunObject(stack);
        if (gun != null && methodGetCurrentAmmoCount != null) {
            try {
                Object r = methodGetCurrentAmmoCount.invoke(gun, stack);
                if (r instanceof Integer i) return i;
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] IGun#getCurrentAmmoCount hatası: {}", e.getMessage());
            }
        }
        // NBT fallback
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(NBT_AMMO_COUNT)) return tag.m_128451_(NBT_AMMO_COUNT);
        return -1;
    }

    public static boolean hasBulletInBarrel(ItemStack stack) {
        Object gun = getGunObject(stack);
        if (gun != null && methodHasBulletInBarrel != null) {
            try {
                Object r = methodHasBulletInBarrel.invoke(gun, stack);
                // A non-Boolean result returns false here without reaching the NBT fallback; only
                // a thrown exception or an unresolved gun falls through.
                return r instanceof Boolean b && b;
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] IGun#hasBulletInBarrel hatası: {}", e.getMessage());
            }
        }
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_(NBT_HAS_BULLET);
    }

    public static String getGunId(ItemStack stack) {
        Object gun = getGunObject(stack);
        if (gun != null && methodGetGunId != null) {
            try {
                Object r = methodGetGunId.invoke(gun, stack);
                // The returned id is turned into its string form; a null result gives the empty
                // string without trying NBT.
                return r != null ? r.toString() : "";
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] IGun#getGunId hatası: {}", e.getMessage());
            }
        }
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(NBT_GUN_ID)) return tag.m_128461_(NBT_GUN_ID);
        // The empty string signals no id; getGunResourceLocation turns it into null.
        return "";
    }

    public static ResourceLocation getGunDisplayResourceLocation(ItemStack stack) {
        Object gun = getGunObject(stack);
        if (gun != null && methodGetGunDisplayId != null) {
            try {
                Object r = methodGetGunDisplayId.invoke(gun, stack);
                // A ResourceLocation is returned as is; any other non-null value is parsed from
                // its string form, and one that cannot be parsed ends at the default display id.
                if (r instanceof ResourceLocation rl) return rl;
                if (r != null) {
                    ResourceLocation parsed =
                            ResourceLocation.m_135820_(r.toString());
                    if (parsed != null) return parsed;
                }
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] IGun#getGunDisplayId hatası: {}", e.getMessage());
            }
        }
        return DEFAULT_GUN_DISPLAY_ID;
    }

    public static ResourceLocation getGunResourceLocation(ItemStack stack) {
        String id = getGunId(stack);
        // A blank id means the stack is not identified as a gun, so playGunSound skips the sound.
        if (id == null || id.isBlank()) return null;
        return ResourceLocation.m_135820_(id);
    }

    public static void playGunSound(LivingEntity source, ItemStack stack, String soundName, float volume, float pitch, int distance) {
        // Nothing is sent unless the helper is available, the stack is non-empty and the sound
        // method resolved; a stack without a gun id is also skipped below.
        if (!available || source == null || stack == null || stack.m_41619_() || methodSendSoundToNearby == null) return;

        ResourceLocation gunId = getGunResourceLocation(stack);
        if (gunId == null) return;

        ResourceLocation gunDisplayId = getGunDisplayResourceLocation(stack);
        try {
            // The sound method is invoked with a null receiver; volume and pitch are boxed floats
            // matching its float parameters.
            methodSendSoundToNearby.invoke(null, source, distance, gunId, gunDisplayId, soundName, volume, pitch);
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] TACZ {} sound gönderilemedi: {}", soundName, e.getMessage());
        }
    }

    public static void playShootSound(LivingEntity source, ItemStack stack) {
        // Pitch is 0.90 plus a random factor scaled by 0.125; a factor of 0.5 gives 0.9625.
        float pitch = 0.90f + source.m_217043_().m_188501_() * 0.125f;

        ResourceLocation gunId = getGunResourceLocation(stack);
        // Guns whose id lies in the tacz namespace use the sound name "shoot_3p", guns from any
        // other namespace use "shoot"; a null id also picks "shoot_3p", but playGunSound then
        // drops the call.
        String soundName = gunId != null && !TACZ_NAMESPACE.equals(gunId.m_135827_()) ? "shoot" : "shoot_3p";

        // The shoot sound uses the largest distance of the four helpers: 96, against 40 for
        // reload, 36 for bolt and 24 for draw.
        playGunSound(source, stack, soundName, 0.85f, pitch, 96);
    }

    public static void playReloadSound(LivingEntity source, ItemStack stack, boolean emptyReload) {
        playGunSound(source, stack, emptyReload ? "reload_empty" : "reload_tactical", 0.90f, 1.0f, 40);
    }

    public static void playBoltSound(LivingEntity source, ItemStack stack) {
        playGunSound(source, stack, "bolt", 0.90f, 1.0f, 36);
    }

    public static void playDrawSound(LivingEntity source, ItemStack stack) {
        playGunSound(source, stack, "draw", 0.65f, 1.0f, 24);
    }

    public static String getFireModeName(ItemStack stack) {
        Object gun = getGunObject(stack);
        if (gun != null && methodGetFireMode != null) {
            try {
                Object r = methodGetFireMode.invoke(gun, stack);
                // Enum constants are reported by name and other results by their string form, both
                // upper-cased with the root locale so the "AUTO" comparison in isAutoFireMode does
                // not depend on the default locale.
                if (r instanceof Enum<?> e) return e.name().toUpperCase(java.util.Locale.ROOT);
                return r != null ? r.toString().toUpperCase(java.util.Locale.ROOT) : "UNKNOWN";
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] IGun#getFireMode hatası: {}", e.getMessage());
            }
        }
        return "UNKNOWN";
    }

    public static boolean isAutoFireMode(ItemStack stack) {
        return "AUTO".equals(getFireModeName(stack));
    }

    public static int getRPM(ItemStack stack) {
        Object gun = getGunObject(stack);
        if (gun != null && methodGetRPM != null) {
            try {
                Object r = methodGetRPM.invoke(gun, stack);
                // 300 is used whenever the reflective rate is missing, non-Integer, zero or
                // negative, so the result is always positive.
                return (r instanceof Integer i && i > 0) ? i : 300;
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] IGun#getRPM hatası: {}", e.getMessage());
            }
        }
        return 300;
    }

    /**
     * LivingEntity'den IGunOperator al.
     * TACZ mixin sayesinde her LivingEntity IGunOperator olmalı.
     */
    public static Object getOperator(LivingEntity entity) {
        // Tries the fromLivingEntity factory first, then the entity itself if it implements the
        // operator interface; null means the entity cannot operate guns through this helper.
        if (!available || entity == null) return null;
        try {
            if (methodFromLivingEntity != null) {
                Object result = methodFromLivingEntity.invoke(null, entity);
                if (result != null) return result;
            }
            if (iGunOperatorClass.isInstance(entity)) {
                return entity;
            }
            HosRecruitsCompat.LOGGER.warn("[HOS] {} IGunOperator değil — TACZ mixin yüklenmemiş olabilir.",
                    entity.getClass().getName());
            return null;
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] getOperator hatası: {}", e.getMessage());
            return null;
        }
    }

    public static void draw(Object operator, java.util.function.Supplier<ItemStack> gunSupplier) {
        invokeVoid(methodDraw, operator, "draw", gunSupplier);
    }

    public static String shoot(Object operator, float pitch, float yaw) {
        // Every failure path returns "UNKNOWN_FAIL"; otherwise the result enum's constant name, or
        // the string form of a non-enum result.
        if (!available || operator == null || methodShoot == null) return "UNKNOWN_FAIL";
        try {
            Object r = methodShoot.invoke(operator,
                    (java.util.function.Supplier<Float>) () -> pitch, 
                    (java.util.function.Supplier<Float>) () -> yaw);
            if (r instanceof Enum<?> e) return e.name();
            return r != null ? r.toString() : "UNKNOWN_FAIL";
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] shoot hatası: {}", e.getMessage());
            return "UNKNOWN_FAIL";
        }
    }

    public static void reload(Object operator) {
        invokeVoid(methodReload, operator, "reload");
    }

    public static void aim(Object operator, boolean isAim) {
        invokeVoid(methodAim, operator, "aim", isAim);
    }

    public static void bolt(Object operator) {
        invokeVoid(methodBolt, operator, "bolt");
    }

    public static void fireSelect(Object operator) {
        invokeVoid(methodFireSelect, operator, "fireSelect");
    }

    public static boolean ensureAutoMode(Object operator, ItemStack stack) {
        if (operator == null || stack == null || stack.m_41619_()) return false;
        if (isAutoFireMode(stack)) return true;
        // Without the optional fireSelect method the mode cannot be changed, so a gun not already
        // in AUTO gives false.
        if (methodFireSelect == null) return false;

        // Cycles fire modes with fireSelect up to four times until the stack reads AUTO,
        // re-reading the mode from the same stack, so a switch is only seen if fireSelect changes
        // that stack. The loop stops once the mode returns to the start, a check skipped on the
        // first pass: from SEMI, SEMI to BURST to AUTO returns true on the second call, while SEMI
        // to BURST to SEMI breaks on the second call and returns false.
        String firstMode = getFireModeName(stack);
        for (int i = 0; i < 4; i++) {
            fireSelect(operator);
            String mode = getFireModeName(stack);
            if ("AUTO".equals(mode)) {
                HosRecruitsCompat.LOGGER.debug("[HOS] {} otomatik moda alındı.", getGunId(stack));
                return true;
            }
            if (i > 0 && mode.equals(firstMode)) break;
        }
        return false;
    }

    public static long getSynDrawCoolDown(Object operator) {
        return invokeLong(methodGetSynDrawCoolDown, operator, 0L);
    }

    public static long getSynShootCoolDown(Object operator) {
        return invokeLong(methodGetSynShootCoolDown, operator, 0L);
    }

    public static boolean getSynIsBolting(Object operator) {
        if (!available || operator == null || methodGetSynIsBolting == null) return false;
        try {
            Object r = methodGetSynIsBolting.invoke(operator);
            return r instanceof Boolean b && b;
        } catch (Exception e) {
            // Exceptions are swallowed without logging and read as not bolting.
            return false;
        }
    }

    /**
     * Accepts any Number result and widens it to long; an unavailable helper, null operator or
     * method, non-number result or thrown call all give the fallback, which both callers set to 0.
     */
    private static long invokeLong(Method method, Object operator, long fallback) {
        if (!available || operator == null || method == null) return fallback;
        try {
            Object r = method.invoke(operator);
            if (r instanceof Long l) return l;
            if (r instanceof Integer i) return i.longValue();
            return r instanceof Number n ? n.longValue() : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Shared path for operator calls whose result is not needed; failures are only logged at debug
     * level, so the caller cannot tell a skipped or failed call from a successful one.
     */
    private static void invokeVoid(Method method, Object operator, String name, Object... args) {
        if (!available || operator == null || method == null) return;
        try {
            method.invoke(operator, args);
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] {} hatası: {}", name, e.getMessage());
        }
    }
}
