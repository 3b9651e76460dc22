/*
 * Names the six faces of a voxel, with no tie to Minecraft's own direction type.
 */
package net.welbevan.prahyu.bodyLayers.versionless.util;

/**
 * Les six faces d'un voxel, indépendantes de la version de Minecraft.
 */
public enum Direction {
    UP, DOWN, NORTH, SOUTH, EAST, WEST
}
