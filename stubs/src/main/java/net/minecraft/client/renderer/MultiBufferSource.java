// Stand-in for Minecraft's MultiBufferSource: where rendered vertices go, by render type; the stand-in keeps none.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        /** Draws what was buffered. */
        public void endBatch() {
        }
    }
}
