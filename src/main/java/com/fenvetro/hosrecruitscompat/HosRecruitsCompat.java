/*
 * Bootstraps the mod under the id hos_recruits_compat. The constructor calls HosNetwork.init,
 * registers the HosModBlocks block and item registers, registers the common
 * CivilianMobilizationConfig spec, and hooks onCommonSetup onto the mod bus. At common setup it
 * initialises the TACZ and Recruits helpers and logs whether both are available, with a separate
 * warning for each one that is missing. Other classes write their log lines through LOGGER.
 */
package com.fenvetro.hosrecruitscompat;

import com.fenvetro.hosrecruitscompat.compat.RecruitsApiHelper;
import com.fenvetro.hosrecruitscompat.compat.TaczApiHelper;
import com.fenvetro.hosrecruitscompat.config.CivilianMobilizationConfig;
import com.fenvetro.hosrecruitscompat.network.HosNetwork;
import com.fenvetro.hosrecruitscompat.registry.HosModBlocks;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * HOS Recruits Compat
 *
 * TACZ silahlari Recruits askerlerinin eline verilir.
 */
@Mod("hos_recruits_compat")
public class HosRecruitsCompat {

    public static final String MODID = "hos_recruits_compat";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public HosRecruitsCompat() {
        HosNetwork.init();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        HosModBlocks.BLOCKS.register(modBus);
        HosModBlocks.ITEMS.register(modBus);
        // Registered as COMMON, so the values in CivilianMobilizationConfig, such as
        // ENABLE_RECRUITMENT_OFFICE read by the office block, come from this spec.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                CivilianMobilizationConfig.SPEC
        );
        // onCommonSetup runs later, when the mod bus fires FMLCommonSetupEvent, not during
        // construction.
        modBus.addListener(this::onCommonSetup);
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("================================================");
        LOGGER.info("  HOS Recruits Compat v1.1.6 — Tarvian");
        LOGGER.info("================================================");

        // Each helper is called in its own statement before the check. RecruitsApiHelper.init
        // therefore runs even when TACZ is missing, and every missing dependency gets its own
        // warning below.
        boolean taczOk = TaczApiHelper.init();
        boolean recruitsOk = RecruitsApiHelper.init();

        if (taczOk && recruitsOk) {
            LOGGER.info("  Durum: AKTIF — Recruits askerleri TACZ silahlarini kullanabilir!");
        } else {
            LOGGER.warn("  Durum: DEVRE DISI — Eksik bagimlilik:");
            if (!taczOk) {
                LOGGER.warn("    - TACZ (tacz) bulunamadi!");
            }
            if (!recruitsOk) {
                LOGGER.warn("    - Recruits (recruits) bulunamadi!");
            }
        }
        LOGGER.info("================================================");
    }
}
