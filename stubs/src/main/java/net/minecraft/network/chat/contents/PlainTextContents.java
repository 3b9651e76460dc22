// Stand-in for Minecraft's plain (literal) text contents.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/**
 * A record here; Minecraft's is an interface.
 */
public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
