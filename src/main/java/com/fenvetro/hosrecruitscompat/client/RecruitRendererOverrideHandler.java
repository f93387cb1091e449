/*
 * Client-side mod-bus subscriber that, while entity renderers are being registered, replaces the
 * renderers of Recruits mod entities with this mod's WWII player-model renderers. Each helper
 * looks up one recruits:<path> id in the Forge entity-type registry. A null result logs a warning
 * and skips only that entity; a hit registers the renderer and logs an info line. The helpers do
 * not depend on each other, so one missing type never stops the rest. The trench-assault renderer
 * is tried for two ids, and the handler ends by registering the vanilla PigRenderer for
 * EntityType.f_20510_.
 */
package com.fenvetro.hosrecruitscompat.client;

import com.fenvetro.hosrecruitscompat.HosRecruitsCompat;
import com.fenvetro.hosrecruitscompat.client.render.Ww2CavalryReconRenderer;
import com.fenvetro.hosrecruitscompat.client.render.Ww2FieldMarksmanRenderer;
import com.fenvetro.hosrecruitscompat.client.render.Ww2InfantryRenderer;
import com.fenvetro.hosrecruitscompat.client.render.Ww2PartisanSkirmisherRenderer;
import com.fenvetro.hosrecruitscompat.client.render.Ww2QuartermasterNobleRenderer;
import com.fenvetro.hosrecruitscompat.client.render.Ww2SharpshooterRenderer;
import com.fenvetro.hosrecruitscompat.client.render.Ww2TrenchAssaultRenderer;

import net.minecraft.client.renderer.entity.PigRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = HosRecruitsCompat.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RecruitRendererOverrideHandler {
    private RecruitRendererOverrideHandler() {
    }

    /**
     * Runs once per RegisterRenderers event, and the pig registration comes after every Recruits
     * override.
     */
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        registerInfantryRenderer(event);
        // The same renderer is tried for recruits:recruit_shieldman and recruits:shieldman; each
        // lookup is separate, so if one id is missing the other can still register.
        registerTrenchAssaultRenderer(event, "recruit_shieldman");
        registerTrenchAssaultRenderer(event, "shieldman");
        registerFieldMarksmanRenderer(event);
        registerPartisanSkirmisherRenderer(event);
        registerCavalryReconRenderer(event);
        registerSharpshooterRenderer(event);
        registerQuartermasterNobleRenderer(event);
        restoreVanillaPigRenderer(event);
    }

    /**
     * Unlike the other helpers, this one does no registry lookup, so it always registers and
     * always logs.
     */
    private static void restoreVanillaPigRenderer(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityType.f_20510_, PigRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Vanilla pig renderer korundu: minecraft:pig -> default pig model/skin.");
    }

    /**
     * Maps recruits:recruit to Ww2InfantryRenderer; on a null lookup it only warns and returns.
     */
    private static void registerInfantryRenderer(EntityRenderersEvent.RegisterRenderers event) {
        EntityType<?> recruitType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", "recruit")
        );
        if (recruitType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:recruit entity type bulunamadi; Infantry player-model renderer atlandi.");
            return;
        }
        // The raw EntityType cast drops the wildcard, so the registry result can be paired with
        // the renderer's constructor reference.
        event.registerEntityRenderer((EntityType) recruitType, Ww2InfantryRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Infantry Rifleman renderer override aktif: recruits:recruit -> player model + WWII skin.");
    }

    /**
     * Shared by both shieldman ids; entityPath is used in the lookup and in both log messages.
     */
    private static void registerTrenchAssaultRenderer(EntityRenderersEvent.RegisterRenderers event, String entityPath) {
        EntityType<?> shieldmanType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", entityPath)
        );
        if (shieldmanType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:{} entity type bulunamadi; Trench Assault Trooper renderer atlandi.", entityPath);
            return;
        }
        event.registerEntityRenderer((EntityType) shieldmanType, Ww2TrenchAssaultRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Trench Assault Trooper renderer override aktif: recruits:{} -> player model + historical trench-assault skin.", entityPath);
    }

    /**
     * Maps recruits:bowman to Ww2FieldMarksmanRenderer, with the same warn-and-return handling of
     * a null lookup as the infantry helper.
     */
    private static void registerFieldMarksmanRenderer(EntityRenderersEvent.RegisterRenderers event) {
        EntityType<?> bowmanType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", "bowman")
        );
        if (bowmanType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:bowman entity type bulunamadi; Field Marksman renderer atlandi.");
            return;
        }
        event.registerEntityRenderer((EntityType) bowmanType, Ww2FieldMarksmanRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Field Marksman renderer override aktif: recruits:bowman -> player model + historical marksman skin.");
    }

    /**
     * Maps recruits:nomad to Ww2PartisanSkirmisherRenderer; a null lookup warns and returns.
     */
    private static void registerPartisanSkirmisherRenderer(EntityRenderersEvent.RegisterRenderers event) {
        EntityType<?> nomadType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", "nomad")
        );
        if (nomadType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:nomad entity type bulunamadi; Partisan Skirmisher renderer atlandi.");
            return;
        }
        event.registerEntityRenderer((EntityType) nomadType, Ww2PartisanSkirmisherRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Partisan Skirmisher renderer override aktif: recruits:nomad -> player model + partisan skin.");
    }

    /**
     * Maps recruits:horseman to Ww2CavalryReconRenderer; a null lookup warns and returns.
     */
    private static void registerCavalryReconRenderer(EntityRenderersEvent.RegisterRenderers event) {
        EntityType<?> horsemanType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", "horseman")
        );
        if (horsemanType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:horseman entity type bulunamadi; Cavalry Recon Trooper renderer atlandi.");
            return;
        }
        event.registerEntityRenderer((EntityType) horsemanType, Ww2CavalryReconRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Cavalry Recon Trooper renderer override aktif: recruits:horseman -> player model + cavalry recon skin.");
    }

    /**
     * Maps recruits:crossbowman to Ww2SharpshooterRenderer; a null lookup warns and returns.
     */
    private static void registerSharpshooterRenderer(EntityRenderersEvent.RegisterRenderers event) {
        EntityType<?> crossbowmanType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", "crossbowman")
        );
        if (crossbowmanType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:crossbowman entity type bulunamadi; Sharpshooter renderer atlandi.");
            return;
        }
        event.registerEntityRenderer((EntityType) crossbowmanType, Ww2SharpshooterRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Sharpshooter renderer override aktif: recruits:crossbowman -> player model + sharpshooter skin.");
    }

    /**
     * Maps recruits:villager_noble to Ww2QuartermasterNobleRenderer; a null lookup warns and
     * returns.
     */
    private static void registerQuartermasterNobleRenderer(EntityRenderersEvent.RegisterRenderers event) {
        EntityType<?> nobleType = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.fromNamespaceAndPath("recruits", "villager_noble")
        );
        if (nobleType == null) {
            HosRecruitsCompat.LOGGER.warn("[HOS] recruits:villager_noble entity type bulunamadi; Quartermaster Noble renderer atlandi.");
            return;
        }
        event.registerEntityRenderer((EntityType) nobleType, Ww2QuartermasterNobleRenderer::new);
        HosRecruitsCompat.LOGGER.info("[HOS] Quartermaster Noble renderer override aktif: recruits:villager_noble -> player model + quartermaster skin.");
    }
}
