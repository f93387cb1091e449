// Stand-in for the TACZ gun mod, not the real thing: sends a gun sound to the players near its
// source; with no client speakers here, each sound sent is logged.
package com.tacz.guns.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SoundManager {
    private static final Logger LOGGER = LogManager.getLogger("tacz");

    private SoundManager() {
    }

    public static void sendSoundToNearby(LivingEntity source, int distance, ResourceLocation gunId, ResourceLocation gunDisplayId,
            String soundName, float volume, float pitch) {
        LOGGER.debug("sound {} of {} from entity {} within {} blocks", soundName, gunId, source.m_19879_(), distance);
    }
}
