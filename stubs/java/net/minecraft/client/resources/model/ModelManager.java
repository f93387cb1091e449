// Stand-in for Minecraft 1.20.1's client, not the real game: the baked models (none are baked here).
package net.minecraft.client.resources.model;

public class ModelManager {
}
