/*
 * Non-instantiable holder whose only member here is the UV record, a pixel position in texture
 * space.
 */
package net.welbevan.prahyu.bodyLayers.versionless.util.wrapper;

/**
 * Construction des couches voxel à partir des pixels d'une texture ({@link TextureData}) vers un
 * {@link ModelBuilder}. Seules les coordonnées de texture sont fournies dans ce build : la
 * construction elle-même vient des libs de rendu requises.
 */
public final class SolidPixelWrapper {

    private SolidPixelWrapper() {}

    /** Coordonnées d'un pixel de texture, en pixels depuis le coin haut-gauche. */
    public record UV(int u, int v) {}
}
