// Stand-in for the game's MultiBufferSource: the vertex consumers handed to the label method FH_EntityRenderer hooks.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
