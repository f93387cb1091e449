// Stand-in for Minecraft 1.20.1's client, not the real game: a baked model layer (no geometry here).
package net.minecraft.client.model.geom;

public record ModelPart(ModelLayerLocation layer) {
}
