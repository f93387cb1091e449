/*
 * Draws any Mob as a player-shaped figure wearing one fixed skin, adds armor and held-item layers,
 * and shrinks the pose uniformly before the base renderer takes over.
 */
package com.fenvetro.hosrecruitscompat.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class Ww2QuartermasterNobleRenderer<T extends Mob> extends MobRenderer<T, PlayerModel<T>> {
    
    /**
     * Built in the recruits namespace, so the file has to exist under that namespace's textures
     * for the skin to appear.
     */
    private static final ResourceLocation QUARTERMASTER_NOBLE_TEXTURE = ResourceLocation.fromNamespaceAndPath("recruits", "textures/entity/quartermaster_noble.png");
    
    public Ww2QuartermasterNobleRenderer(EntityRendererProvider.Context context) {
        // false selects the wide-armed player model instead of the slim one, and 0.5f is the
        // shadow radius.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        
        // Add armor layer
        this.m_115326_(new HumanoidArmorLayer<>(this, 
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel<>(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()));
            
        // Add held item layer
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }
    
    @Override
    public ResourceLocation m_5478_(T entity) {
        // Returned for every entity regardless of its state.
        return QUARTERMASTER_NOBLE_TEXTURE;
    }
    
    @Override
    protected void m_7546_(T entity, PoseStack poseStack, float partialTickTime) {
        // Render the model slightly smaller than full size
        poseStack.m_85841_(0.95f, 0.95f, 0.95f);
        // The pose stack is scaled first, so all the base method adds is drawn at 95 percent; a
        // 32-pixel-tall body ends up 30.4 pixels tall.
        super.m_7546_(entity, poseStack, partialTickTime);
    }
}
