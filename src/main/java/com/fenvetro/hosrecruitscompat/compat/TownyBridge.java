/*
 * Looks up which Towny town owns a block by reaching Bukkit and the Towny plugin through
 * reflection, for servers where both run beside the mod. init runs once, gated by the Towny
 * integration config entry, and caches the plugin manager, the TownyAPI instance and the method
 * and constructor handles; isAvailable and statusText trigger it lazily. townNameAt chains these
 * handles from world to location, town block, town and name, returning empty at any missing link
 * or failure.
 */
package com.fenvetro.hosrecruitscompat.compat;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;
import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;

public final class TownyBridge {

    /**
     * initialized stops init from running twice, including after failure or when the config
     * disables the integration; townyAvailable gates townNameAt, and bukkitAvailable only feeds
     * statusText.
     */
    private static boolean initialized;
    private static boolean bukkitAvailable;
    private static boolean townyAvailable;

    private static Object bukkitPluginManager;
    private static Object townyApi;
    private static Method bukkitGetWorld;
    private static Method townyGetTownBlock;
    private static Method townBlockGetTown;
    private static Method townGetName;
    private static java.lang.reflect.Constructor<?> locationConstructor;

    private TownyBridge() {
    }

    public static void init() {
        if (initialized) return;
        initialized = true;
        if (!CivilianMobilizationConfig.ENABLE_TOWNY_INTEGRATION.get()) {
            HosRecruitsCompat.LOGGER.info("[HOS] Towny integration disabled by config.");
            return;
        }

        try {
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
            Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
            Object townyPlugin = pluginManager.getClass().getMethod("getPlugin", String.class).invoke(pluginManager, "Towny");
            // Bukkit counts as found as soon as the plugin manager answers, before Towny is
            // checked, so statusText reports the middle state when Towny is absent or a later
            // lookup throws.
            bukkitAvailable = true;
            bukkitPluginManager = pluginManager;
            if (townyPlugin == null) {
                HosRecruitsCompat.LOGGER.info("[HOS] Towny integration unavailable: Towny plugin missing.");
                return;
            }

            Class<?> worldClass = Class.forName("org.bukkit.World");
            Class<?> locationClass = Class.forName("org.bukkit.Location");
            bukkitGetWorld = bukkitClass.getMethod("getWorld", String.class);
            locationConstructor = locationClass.getConstructor(worldClass, double.class, double.class, double.class);

            Class<?> townyApiClass = Class.forName("com.palmergames.bukkit.towny.TownyAPI");
            townyApi = townyApiClass.getMethod("getInstance").invoke(null);
            townyGetTownBlock = townyApiClass.getMethod("getTownBlock", locationClass);
            Class<?> townBlockClass = Class.forName("com.palmergames.bukkit.towny.object.TownBlock");
            townBlockGetTown = townBlockClass.getMethod("getTown");
            Class<?> townClass = Class.forName("com.palmergames.bukkit.towny.object.Town");
            townGetName = townClass.getMethod("getName");

            townyAvailable = true;
            HosRecruitsCompat.LOGGER.info("[HOS] Towny integration active.");
        } catch (Exception e) {
            townyAvailable = false;
            HosRecruitsCompat.LOGGER.info("[HOS] Towny integration unavailable: {}", e.getMessage());
        }
    }

    public static boolean isAvailable() {
        if (!initialized) init();
        return townyAvailable;
    }

    public static String statusText() {
        if (!initialized) init();
        if (townyAvailable) return "active";
        if (bukkitAvailable) return "fallback: Bukkit found, Towny unavailable";
        return "fallback: Bukkit/Towny unavailable";
    }

    public static Optional<String> townNameAt(ServerLevel level, net.minecraft.core.BlockPos pos) {
        if (!isAvailable() || level == null || pos == null) return Optional.empty();
        try {
            Object world = resolveBukkitWorld(level);
            if (world == null) return Optional.empty();
            // The location uses the block's x and z shifted by 0.5 to the block centre with y
            // unchanged: block 10, 64, -3 becomes 10.5, 64.0, -2.5.
            Object location = locationConstructor.newInstance(world, pos.m_123341_() + 0.5D, (double) pos.m_123342_(), pos.m_123343_() + 0.5D);
            Object townBlock = townyGetTownBlock.invoke(townyApi, location);
            if (townBlock == null) return Optional.empty();
            Object town = townBlockGetTown.invoke(townBlock);
            if (town == null) return Optional.empty();
            Object name = townGetName.invoke(town);
            return name == null ? Optional.empty() : Optional.of(name.toString());
        } catch (Exception e) {
            HosRecruitsCompat.LOGGER.debug("[HOS] Towny town lookup failed: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Tries several names for the Bukkit world and returns the first non-null hit, ignoring
     * failures per name. For a level whose key is minecraft:overworld with path overworld the
     * candidates are minecraft:overworld, overworld, minecraft:overworld and world; any other path
     * repeats itself as the last candidate.
     */
    private static Object resolveBukkitWorld(ServerLevel level) {
        String dimension = level.m_46472_().m_135782_().toString();
        String path = level.m_46472_().m_135782_().m_135815_();
        String[] candidates = {dimension, path, "minecraft:" + path, path.equals("overworld") ? "world" : path};
        for (String candidate : candidates) {
            try {
                Object world = bukkitGetWorld.invoke(null, candidate);
                if (world != null) return world;
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
