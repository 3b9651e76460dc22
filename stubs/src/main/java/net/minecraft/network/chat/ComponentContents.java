// Stand-in for Minecraft's ComponentContents: what a component says (a literal text or a translation).
package net.minecraft.network.chat;

/**
 * Minecraft's has visit methods instead of text.
 */
public interface ComponentContents {
    /** The plain text of these contents, translation applied. */
    String text();
}
