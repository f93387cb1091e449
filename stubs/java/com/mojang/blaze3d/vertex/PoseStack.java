// Stand-in for Mojang's Blaze3D, not the real thing: the scale a model is drawn at.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;

    /** scale */
    public void m_85841_(float x, float y, float z) {
        scaleX *= x;
        scaleY *= y;
        scaleZ *= z;
    }

    public float[] scale() {
        return new float[] {scaleX, scaleY, scaleZ};
    }
}
