// Stand-in for Minecraft 1.20.1's client, not the real game: the vanilla pig renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;

public class PigRenderer extends MobRenderer<Pig, EntityModel<Pig>> {
    private static final ResourceLocation PIG_LOCATION = new ResourceLocation("minecraft", "textures/entity/pig/pig.png");

    public PigRenderer(EntityRendererProvider.Context context) {
        // The game uses a pig model and adds a saddle layer; this stub does neither.
        super(context, new EntityModel<>(context.m_174023_(ModelLayers.f_171205_)), 0.7F);
    }

    @Override
    public ResourceLocation m_5478_(Pig entity) {
        return PIG_LOCATION;
    }
}
