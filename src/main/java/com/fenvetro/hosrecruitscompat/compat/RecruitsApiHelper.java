/*
 * Bridges to the Recruits mod at runtime by reflection: `init` looks up the recruit base class and
 * caches its XP methods, and every other recruit check or XP call depends on it having succeeded
 * first. Once available, callers can test entities, read or add XP (reads fall back to 0), and run
 * a level check. Entities are also classified by registry id or class-name text, follow range can
 * be raised, and a translatable unit label can replace a default name. Ownership is assigned by
 * trying several owner and tame method names reflectively and counting any one that succeeds.
 */
package com.fenvetro.hosrecruitscompat.compat;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Runtime Recruits API helper.
 * Uses reflection to avoid compile-time dependency on the Recruits jar.
 */
public final class RecruitsApiHelper {
    /**
     * Resolved once by `init`. It stays null if the class lookup failed, which makes `isRecruit`
     * return false.
     */
    private static Class<?> abstractRecruitClass;
    /**
     * Cached methods that `findRecruitMethod` resolves. Any of them may be null if the Recruits
     * class lacks it, and the invoke helpers then skip the call.
     */
    private static Method methodGetXpLevel;
    private static Method methodGetXp;
    private static Method methodAddXp;
    private static Method methodCheckLevel;
    /**
     * `initialized` makes `init` run its body once; `available` records whether that one attempt
     * succeeded.
     */
    private static boolean initialized = false;
    private static boolean available = false;
    /**
     * Keys are lowercased registry paths in the recruits namespace. Both "recruit_shieldman" and
     * "shieldman" map to the same translation key, and paths not listed get no label.
     */
    private static final Map<String, String> WW2_ENTITY_NAME_KEYS = Map.ofEntries(
            Map.entry("recruit", "unit_name.hos_recruits_compat.recruit"),
            Map.entry("bowman", "unit_name.hos_recruits_compat.bowman"),
            Map.entry("recruit_shieldman", "unit_name.hos_recruits_compat.recruit_shieldman"),
            Map.entry("shieldman", "unit_name.hos_recruits_compat.recruit_shieldman"),
            Map.entry("nomad", "unit_name.hos_recruits_compat.nomad"),
            Map.entry("horseman", "unit_name.hos_recruits_compat.horseman"),
            Map.entry("crossbowman", "unit_name.hos_recruits_compat.crossbowman"),
            Map.entry("scout", "unit_name.hos_recruits_compat.scout"),
            Map.entry("captain", "unit_name.hos_recruits_compat.captain"),
            Map.entry("commander", "unit_name.hos_recruits_compat.commander"),
            Map.entry("messenger", "unit_name.hos_recruits_compat.messenger"),
            Map.entry("villager_noble", "unit_name.hos_recruits_compat.villager_noble")
    );
    /**
     * Names that count as defaults and may be overwritten by a translatable label. The match is
     * exact and case-sensitive after trimming, so "bowman" or "Bowman Jr" counts as player-chosen
     * and is kept.
     */
    private static final Set<String> DEFAULT_RECRUIT_NAMES = Set.of(
            "Recruit", "Bowman", "Recruit Shieldman", "Shieldman", "Nomad",
            "Horseman", "Crossbowman", "Scout", "Captain", "Commander", "Messenger",
            "Villager Noble", "Noble Villager",
            "Assassin", "Spy", "Rogue", "Siege Engineer",
            "Infantry Rifleman", "Field Marksman", "Trench Assault Trooper", "Partisan Skirmisher",
            "Cavalry Recon Trooper", "Sharpshooter", "Recon Scout", "Company Captain",
            "Field Commander", "Dispatch Runner", "Quartermaster Noble",
            "Piyade Tüfekçisi", "Cephe Nişancısı", "Siper Taarruz Eri", "Partizan Akıncısı",
            "Süvari Keşif Eri", "Keskin Nişancı", "Keşif Eri", "Bölük Yüzbaşısı",
            "Saha Komutanı", "Muhabere Koşucusu", "Levazım Asili"
    );
    
    private RecruitsApiHelper() {}
    
    /**
     * Initialize Recruits API reflection.
     * Only the first call does the work; later calls return the cached result.
     */
    public static boolean init() {
        // `initialized` is set before the mod check. A failed first attempt, including Recruits
        // not being loaded, is never retried, and later calls keep returning false.
        if (initialized) return available;
        initialized = true;
        
        if (!ModList.get().isLoaded("recruits")) {
            HosRecruitsCompat.LOGGER.error("Recruits modu yüklü degil! HOS Recruits Compat calismiyor.");
            return false;
        }
        
        try {
            // Load AbstractRecruitEntity
            abstractRecruitClass = Class.forName("com.talhanation.recruits.entities.AbstractRecruitEntity");
            // Missing methods become null fields instead of throwing, so `available` turns true as
            // long as the base class loads. Calls through a missing method then return the
            // fallback or do nothing.
            loadRecruitProgressionMethods();
            available = true;
            HosRecruitsCompat.LOGGER.info("Recruits API basariyla yuklendi.");
        } catch (Exception e) {
            available = false;
            HosRecruitsCompat.LOGGER.error("Recruits API yuklenemedi: {}", e.getMessage());
        }
        
        return available;
    }

    private static void loadRecruitProgressionMethods() {
        methodGetXpLevel = findRecruitMethod("getXpLevel");
        methodGetXp = findRecruitMethod("getXp");
        methodAddXp = findRecruitMethod("addXp", int.class);
        methodCheckLevel = findRecruitMethod("checkLevel");
    }
    
    public static boolean isAvailable() {
        return available;
    }
    
    /**
     * Check if an entity is a Recruit.
     */
    public static boolean isRecruit(Entity entity) {
        // Before `init`, or after it failed, this returns false for every entity. Every XP read
        // and write goes through this guard, so those calls also become no-ops.
        if (!available || abstractRecruitClass == null) return false;
        return abstractRecruitClass.isInstance(entity);
    }
    
    /**
     * Get recruit's XP level.
     */
    public static int getRecruitXpLevel(Entity entity) {
        return invokeInt(entity, methodGetXpLevel, 0);
    }
    
    /**
     * Get recruit's raw XP.
     */
    public static int getRecruitXp(Entity entity) {
        return invokeInt(entity, methodGetXp, 0);
    }
    
    /**
     * Add combat XP to recruit and check for level up.
     */
    public static void addCombatXpAndCheckLevel(Entity entity, int xp) {
        // A zero or negative XP amount is ignored. The level check runs after adding XP so it sees
        // the new total; each call still no-ops on its own if its method is null.
        if (!isRecruit(entity) || xp <= 0) return;

        invokeVoid(entity, methodAddXp, xp);
        invokeVoid(entity, methodCheckLevel);
    }

    public static boolean isQuartermasterNoble(Entity entity) {
        if (entity == null) return false;
        // This matches on the registry id alone and does not depend on `init`, so it works even
        // when the reflection setup failed.
        var entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) return false;
        return "recruits".equals(entityId.m_135827_()) && "villager_noble".equals(entityId.m_135815_());
    }

    public static boolean isRecruitOrQuartermaster(Entity entity) {
        return isRecruit(entity) || isQuartermasterNoble(entity);
    }

    /**
     * Returns true for bowman/crossbowman units using the class name or registry id text.
     */
    public static boolean isBowmanOrCrossbowman(Entity entity) {
        if (entity == null) {
            return false;
        }

        // The class name, simple name and registry id text are all lowercased and searched for
        // substrings. A registry id such as "recruits:bowman" matches, and so does any class whose
        // package or name contains "bowman".
        String className = entity.getClass().getName().toLowerCase(Locale.ROOT);
        String simpleName = entity.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        var entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        String registryName = entityId != null ? entityId.toString().toLowerCase(Locale.ROOT) : "";

        return className.contains("crossbowman")
                || className.contains("bowman")
                || simpleName.contains("crossbowman")
                || simpleName.contains("bowman")
                || registryName.contains("crossbowman")
                || registryName.contains("bowman");
    }

    public static void boostFollowRangeIfNeeded(Mob mob, double range) {
        if (mob == null) {
            return;
        }

        AttributeInstance followRange = mob.m_21051_(Attributes.f_22277_);
        if (followRange == null) {
            return;
        }

        // The value is only ever raised, never lowered. If the attribute reads 32 and range is 64,
        // it is set to 64; if it reads 80, it is left alone.
        if (followRange.m_22115_() < range) {
            followRange.m_22100_(range);
            HosRecruitsCompat.LOGGER.debug("[HOS] {} follow range yükseltildi: {}",
                    mob.m_6095_().m_147048_(), range);
        }
    }

    /**
     * Applies a stable localized unit label when current custom name is missing or default.
     */
    public static boolean applyWw2DisplayNameIfNeeded(Mob mob) {
        if (mob == null) {
            return false;
        }

        // A null path means the entity's registry id is outside the recruits namespace, so
        // non-recruit mobs are left untouched.
        String path = getRecruitEntityPath(mob);
        if (path == null) {
            return false;
        }

        String nameKey = WW2_ENTITY_NAME_KEYS.get(path);
        if (nameKey == null) {
            return false;
        }

        Component currentName = mob.m_7770_();
        // A present name that is not in the default set is treated as chosen by a player and kept.
        // A missing or blank name, or one such as "Bowman", is replaced.
        if (currentName != null && !isDefaultRecruitName(currentName.getString())) {
            return false;
        }

        mob.m_6593_(Component.m_237115_(nameKey));
        mob.m_20340_(true);
        return true;
    }

    public static boolean assignRecruitToPlayerIfPossible(Mob recruit, UUID ownerUuid, Object ownerPlayer) {
        if (recruit == null || ownerUuid == null || ownerPlayer == null) {
            return false;
        }

        // The results are combined with `|=` instead of `||`, so every candidate setter is tried
        // even after one succeeds. The method returns true if at least one call went through.
        boolean success = false;
        // Try the common owner setter signatures; any one that succeeds counts.
        success |= invokeIfPresent(recruit, "setOwnerUUID", new Class[]{UUID.class}, new Object[]{ownerUuid});
        success |= invokeIfPresent(recruit, "setOwnerUuid", new Class[]{UUID.class}, new Object[]{ownerUuid});
        success |= invokeIfPresent(recruit, "setOwnerId", new Class[]{UUID.class}, new Object[]{ownerUuid});
        success |= invokeIfPresent(recruit, "setUUIDOfOwner", new Class[]{UUID.class}, new Object[]{ownerUuid});
        success |= invokeAssignable(recruit, "setOwner", ownerPlayer);
        success |= invokeAssignable(recruit, "tame", ownerPlayer);
        success |= invokeIfPresent(recruit, "setTame", new Class[]{boolean.class}, new Object[]{true});
        success |= invokeIfPresent(recruit, "setTamed", new Class[]{boolean.class}, new Object[]{true});

        // Clear the current target.
        try {
            // Exceptions here are swallowed so a failure cannot change the ownership result
            // already collected.
            recruit.m_6710_(null);
            recruit.m_21530_();
        } catch (Exception ignored) {
        }

        return success;
    }

    private static boolean invokeAssignable(Object target, String methodName, Object arg) {
        try {
            // `getMethods` lists public methods, inherited ones included. The first one-argument
            // overload whose parameter type accepts the argument's runtime class is invoked. A
            // player object therefore matches `setOwner(LivingEntity)` as well as
            // `setOwner(Player)`, whichever comes first.
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(methodName) || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> param = method.getParameterTypes()[0];
                if (arg != null && param.isAssignableFrom(arg.getClass())) {
                    method.setAccessible(true);
                    method.invoke(target, arg);
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean invokeIfPresent(Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            // `getMethod` needs a public method with exactly these parameter types. A missing
            // method and an exception thrown inside the invoked method both return false.
            Method method = target.getClass().getMethod(methodName, paramTypes);
            method.setAccessible(true);
            method.invoke(target, args);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns null before the base class is resolved, so `loadRecruitProgressionMethods` can run
     * safely even then.
     */
    private static Method findRecruitMethod(String methodName, Class<?>... paramTypes) {
        if (abstractRecruitClass == null) {
            return null;
        }
        Class<?> current = abstractRecruitClass;
        // Searching declared methods up the superclass chain finds protected and private methods
        // too, which `getMethod` would miss.
        while (current != null && current != Object.class) {
            try {
                Method method = current.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            } catch (Exception e) {
                HosRecruitsCompat.LOGGER.debug("[HOS] Recruits {} method load failed: {}", methodName, e.getMessage());
                return null;
            }
        }

        try {
            // If the walk finds nothing, this falls back to public lookup. That also covers
            // methods declared only on interfaces.
            Method method = abstractRecruitClass.getMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception ignored) {
            HosRecruitsCompat.LOGGER.debug("[HOS] Recruits method not found: {}", methodName);
            return null;
        }
    }

    private static int invokeInt(Object target, Method method, int fallback) {
        // The entity is checked again on every call, so a non-recruit or a null method never
        // reaches `invoke`.
        if (!(target instanceof Entity entity) || !isRecruit(entity) || method == null) {
            return fallback;
        }

        try {
            Object result = method.invoke(target);
            if (result instanceof Integer i) {
                return i;
            }
            // Other numeric return types are narrowed. For example, a Long 7 becomes 7, while a
            // null or non-numeric result falls through to the fallback.
            if (result instanceof Number n) {
                return n.intValue();
            }
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] Recruits int method failed: {}", e.getMessage());
        }
        return fallback;
    }

    private static void invokeVoid(Object target, Method method, Object... args) {
        // Failures are logged at debug level and swallowed, so a broken reflective call cannot
        // break the caller's tick or event handling.
        if (!(target instanceof Entity entity) || !isRecruit(entity) || method == null) {
            return;
        }

        try {
            method.invoke(target, args);
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] Recruits void method failed: {}", e.getMessage());
        }
    }

    private static String getRecruitEntityPath(Entity entity) {
        var entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null || !"recruits".equals(entityId.m_135827_())) {
            return null;
        }
        return entityId.m_135815_().toLowerCase(Locale.ROOT);
    }

    private static boolean isDefaultRecruitName(String currentName) {
        // A null or blank name is treated as a default, so nameless recruits also receive the
        // label.
        if (currentName == null || currentName.isBlank()) {
            return true;
        }
        return DEFAULT_RECRUIT_NAMES.contains(currentName.trim());
    }
}
