// Stand-in for Minecraft 1.20.1's client, not the real game: draws a living entity with its model,
// scale, texture and layers; drawing here is working out what would be drawn.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    /** scale */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTickTime) {
    }

    /** render: scales the pose and gives the texture the model is drawn with. */
    public ResourceLocation render(T entity, PoseStack poseStack, float partialTick) {
        m_7546_(entity, poseStack, partialTick);
        return m_5478_(entity);
    }
}
