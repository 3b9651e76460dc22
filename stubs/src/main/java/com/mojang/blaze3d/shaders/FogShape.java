// Stand-in for Blaze3D's FogShape: how fog distance is measured.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE,
    CYLINDER
}
