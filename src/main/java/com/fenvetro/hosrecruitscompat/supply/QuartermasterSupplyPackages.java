/*
 * Holds a fixed catalogue of four supply packages and builds the item stacks that make up a
 * delivery. Each gun is the same registered gun item, told apart only by NBT fields: GunId, fire
 * mode, loaded ammo count and barrel flag. Ammo is likewise a single registered ammo item tagged
 * with AmmoId. When a registry lookup returns null, the builders return an empty stack, which
 * giveOrDrop skips. byId resolves ids for buying and delivery, and createDelivery joins a
 * package's gun list with a random ammo selection.
 */
package com.fenvetro.hosrecruitscompat.supply;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class QuartermasterSupplyPackages {
    /**
     * Both items are looked up each time a stack is built, not when the class loads.
     */
    private static final ResourceLocation TACZ_GUN_ITEM = ResourceLocation.fromNamespaceAndPath("tacz", "modern_kinetic_gun");
    private static final ResourceLocation TACZ_AMMO_ITEM = ResourceLocation.fromNamespaceAndPath("tacz", "ammo");

    /**
     * Each package lists eight gun ids, and a repeated id means another copy of that gun. Costs
     * are 24, 36, 48 and 42 emeralds. byId returns the first package whose id matches.
     */
    public static final List<QuartermasterSupplyPackage> PACKAGES = List.of(
            new QuartermasterSupplyPackage(
                    "infantry",
                    "Piyade Cephaneligi",
                    "Kar98k ve M1 Garand agirlikli piyade sevkiyati.",
                    24,
                    List.of(
                            "ww2:kar98k",
                            "ww2:kar98k",
                            "ww2:kar98k",
                            "ww2:m1garand",
                            "ww2:m1garand",
                            "ww2:m1garand",
                            "ww2:c96",
                            "ww2:c96"
                    )
            ),
            new QuartermasterSupplyPackage(
                    "assault",
                    "Taarruz Paketi",
                    "PP19-01 ve C96 agirlikli yakin mesafe sevkiyati.",
                    36,
                    List.of(
                            "ww2:pp19_01",
                            "ww2:pp19_01",
                            "ww2:pp19_01",
                            "ww2:pp19_01",
                            "ww2:c96",
                            "ww2:c96",
                            "ww2:mini_14",
                            "ww2:mini_14"
                    )
            ),
            new QuartermasterSupplyPackage(
                    "support",
                    "Destek Silahlari Paketi",
                    "DP28 ve Mini-14 agirlikli destek sevkiyati.",
                    48,
                    List.of(
                            "ww2:dp28",
                            "ww2:dp28",
                            "ww2:dp28",
                            "ww2:mini_14",
                            "ww2:mini_14",
                            "ww2:m1garand",
                            "ww2:kar98k",
                            "ww2:c96"
                    )
            ),
            new QuartermasterSupplyPackage(
                    "mixed",
                    "Karma Cephe Sevkiyati",
                    "WW2 pack icindeki tum gecerli silahlardan karma sevkiyat.",
                    42,
                    List.of(
                            "ww2:kar98k",
                            "ww2:m1garand",
                            "ww2:dp28",
                            "ww2:c96",
                            "ww2:pp19_01",
                            "ww2:mini_14",
                            "ww2:kar98k",
                            "ww2:m1garand"
                    )
            )
    );

    private static final List<String> AMMO_IDS = List.of(
            "tacz:9mm",
            "tacz:45acp",
            "tacz:308",
            "tacz:762x39",
            "tacz:556x45"
    );

    private QuartermasterSupplyPackages() {
    }

    /**
     * Linear, case-sensitive search. An unknown id, or a null id, returns null, and callers treat
     * null as an unknown package.
     */
    public static QuartermasterSupplyPackage byId(String id) {
        for (QuartermasterSupplyPackage supplyPackage : PACKAGES) {
            if (supplyPackage.id().equals(id)) {
                return supplyPackage;
            }
        }
        return null;
    }

    /**
     * Guns come first, in list order and unloaded, followed by the ammo stacks.
     */
    public static List<ItemStack> createDelivery(QuartermasterSupplyPackage supplyPackage, RandomSource random) {
        List<ItemStack> stacks = new ArrayList<>();
        for (String gunId : supplyPackage.gunIds()) {
            stacks.add(createGun(gunId));
        }

        // Each ammo type is drawn at most once, in random order.
        List<String> ammoPool = new ArrayList<>(AMMO_IDS);
        // With five ammo ids and five passes, the pool empties on the last pass, so every delivery
        // carries each type once. The isEmpty check ends the loop early if the list holds fewer
        // than five ids.
        for (int i = 0; i < 5 && !ammoPool.isEmpty(); i++) {
            int index = random.m_188503_(ammoPool.size());
            String ammoId = ammoPool.remove(index);
            // The bounded draw gives 0 to 3, so each ammo stack holds 60, 80, 100 or 120.
            stacks.add(createAmmo(ammoId, 60 + random.m_188503_(4) * 20));
        }

        return stacks;
    }

    /**
     * Builds an unloaded gun: zero rounds, no bullet in the barrel, a fire mode derived from the
     * id, and a gold custom name.
     */
    public static ItemStack createGun(String gunId) {
        Item gunItem = ForgeRegistries.ITEMS.getValue(TACZ_GUN_ITEM);
        if (gunItem == null) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = new ItemStack(gunItem);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("GunId", gunId);
        tag.m_128359_("GunFireMode", defaultFireMode(gunId));
        tag.m_128405_("GunCurrentAmmoCount", 0);
        tag.m_128379_("HasBulletInBarrel", false);
        stack.m_41714_(Component.m_237113_(displayName(gunId)).m_130940_(ChatFormatting.GOLD));
        return stack;
    }

    /**
     * Starts from createGun, so a null lookup still yields an empty stack. It then sets the ammo
     * count from defaultLoadedAmmo and chambers a round. For example, "ww2:kar98k" gets 5 rounds.
     */
    public static ItemStack createLoadedGun(String gunId) {
        ItemStack stack = createGun(gunId);
        if (stack.m_41619_()) {
            return stack;
        }

        CompoundTag tag = stack.m_41784_();
        tag.m_128405_("GunCurrentAmmoCount", defaultLoadedAmmo(gunId));
        tag.m_128379_("HasBulletInBarrel", true);
        return stack;
    }

    /**
     * count becomes the stack size. For example, createAmmo("tacz:9mm", 80) gives 80 items named
     * "Cephane: tacz:9mm".
     */
    public static ItemStack createAmmo(String ammoId, int count) {
        Item ammoItem = ForgeRegistries.ITEMS.getValue(TACZ_AMMO_ITEM);
        if (ammoItem == null) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = new ItemStack(ammoItem, count);
        stack.m_41784_().m_128359_("AmmoId", ammoId);
        stack.m_41714_(Component.m_237113_("Cephane: " + ammoId).m_130940_(ChatFormatting.YELLOW));
        return stack;
    }

    private static String defaultFireMode(String gunId) {
        String id = gunId.toLowerCase();
        // Plain substring checks on the whole lowercased id, namespace included. "ww2:dp28"
        // matches "dp28" and gets AUTO, while "ww2:pp19_01" and "ww2:mini_14" match nothing and
        // get SEMI.
        if (id.contains("mp") || id.contains("stg") || id.contains("thompson")
                || id.contains("sten") || id.contains("ppsh") || id.contains("pps")
                || id.contains("mg") || id.contains("dp28") || id.contains("bar")
                || id.contains("bren") || id.contains("fg42") || id.contains("type100")
                || id.contains("m1919")) {
            return "AUTO";
        }
        return "SEMI";
    }

    /**
     * The checks run top to bottom and the first match wins. For example, "ww2:c96" gives 8,
     * "ww2:m1garand" gives 8, "ww2:dp28" gives 20, and "ww2:pp19_01" matches nothing and falls
     * through to 10.
     */
    private static int defaultLoadedAmmo(String gunId) {
        String id = gunId.toLowerCase();
        if (id.contains("tt33") || id.contains("c96")) {
            return 8;
        }
        if (id.contains("kar98k") || id.contains("mosin")) {
            return 5;
        }
        if (id.contains("g43") || id.contains("svt40") || id.contains("m1garand")) {
            return 8;
        }
        if (id.contains("m1a1") || id.contains("m1928") || id.contains("ppsh")) {
            return 30;
        }
        if (id.contains("mp") || id.contains("pps") || id.contains("m3a1") || id.contains("stg44")) {
            return 25;
        }
        if (id.contains("dp28") || id.contains("m1918") || id.contains("fg42")) {
            return 20;
        }
        return 10;
    }

    private static String displayName(String gunId) {
        // Keeps the text after the first colon and turns underscores and hyphens into spaces, with
        // no capitalization. For example, "ww2:mini_14" becomes "mini 14".
        String path = gunId.contains(":") ? gunId.substring(gunId.indexOf(':') + 1) : gunId;
        return path.replace('_', ' ').replace('-', ' ');
    }
}
