// Stand-in for Minecraft's FormattedCharSequence: a run of styled text ready to draw (here: its plain text and style).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** The plain text of this sequence. */
    String text();

    static FormattedCharSequence forward(String text, Style style) {
        // The style is dropped here; Minecraft's sequence hands each character to a sink together
        // with its style.
        return new FormattedCharSequence() {
            @Override
            public String text() {
                return text;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
