// Stand-in for Minecraft's Style: the colour and formats of a piece of text (immutable).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Formats are plain booleans here, so false and unset are the same. Minecraft keeps them as
 * nullable Booleans that inherit from the parent style, and also holds click, hover, insertion and
 * font.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    private final TextColor color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(TextColor color, boolean bold, boolean italic, boolean underlined,
                  boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(ChatFormatting formatting) {
        return withColor(TextColor.fromLegacyFormat(formatting));
    }

    /** Applies a colour (replacing the colour), a format (adding it) or RESET (back to EMPTY). */
    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(formatting);
        };
    }

    public Style applyFormats(ChatFormatting... formattings) {
        Style style = this;
        for (ChatFormatting f : formattings) style = style.applyFormat(f);
        return style;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(s.color, color) && s.bold == bold
                && s.italic == italic && s.underlined == underlined
                && s.strikethrough == strikethrough && s.obfuscated == obfuscated;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
