// Stand-in for Blaze3D's RenderSystem: the render state the mod sets (fog range and shape, shader colour, blending), kept in fields.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.shaders.FogShape;

public final class RenderSystem {
    public static float fogStart;
    public static float fogEnd;
    public static FogShape fogShape = FogShape.SPHERE;
    public static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static boolean blend;

    private RenderSystem() {}

    public static void setShaderFogStart(float start) {
        fogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        fogEnd = end;
    }

    public static void setShaderFogShape(FogShape shape) {
        fogShape = shape;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void enableBlend() {
        blend = true;
    }
}
