// Stand-in for the game's RenderSystem.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static float[] shaderColor = {1, 1, 1, 1};

    /**
     * Does nothing here, whereas the game enables GL blending.
     */
    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void setShaderColor(float red, float green, float blue, float alpha) { shaderColor = new float[] {red, green, blue, alpha}; }
    public static float[] getShaderColor() { return shaderColor; }
}
