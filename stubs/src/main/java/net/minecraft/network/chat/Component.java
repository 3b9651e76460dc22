// Stand-in for Minecraft's Component: a piece of chat/GUI text (contents, style and appended siblings).
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Unlike Minecraft's, this interface extends neither Message nor FormattedText and has no visit
 * methods.
 */
public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text: these contents (translated) followed by every sibling's text. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component sibling : getSiblings()) sb.append(sibling.getString());
        return sb.toString();
    }

    /** A mutable copy with the same contents, style and siblings. */
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents());
        copy.setStyle(getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling.copy());
        return copy;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, null));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY);
    }
}
