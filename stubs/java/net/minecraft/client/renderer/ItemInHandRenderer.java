// Stand-in for Minecraft 1.20.1's client, not the real game: draws held items (nothing is drawn here).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
