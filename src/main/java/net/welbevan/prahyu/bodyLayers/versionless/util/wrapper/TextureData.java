package net.welbevan.prahyu.bodyLayers.versionless.util.wrapper;

/**
 * Wraps a texture resource to provide access to pixel data.
 */
public interface TextureData {

    /**
     * Gets the width of the texture data.
     * 
     * @return The width of the texture data.
     */
    default int getWidth() {
        // Both defaults assume a 64 by 64 texture. An implementation backed by any other size must
        // override getWidth and getHeight.
        return 64;
    }

    /**
     * Gets the height of the texture data.
     * 
     * @return The height of the texture data.
     */
    default int getHeight() {
        return 64;
    }

    /**
     * Check if any pixel is present in the texture at the given UV coordinates.
     * 
     * @param uv The UV coordinates to check for a pixel.
     * @return True if any pixel is present at the given UV coordinates.
     */
    boolean isPresent(SolidPixelWrapper.UV uv);

    /**
     * Check if the pixel at the given UV coordinates is solid.
     * 
     * @param uv The UV coordinates to check for a solid pixel.
     * @return True if the pixel at the given UV coordinates is solid.
     */
    boolean isSolid(SolidPixelWrapper.UV uv);
}
