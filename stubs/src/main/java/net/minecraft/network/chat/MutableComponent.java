// Stand-in for Minecraft's MutableComponent: a Component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * toString gives the translated plain text here, while Minecraft's prints the contents' debug form
 * with style and siblings; the game's constructor is not public.
 */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        this.style = style.applyFormat(formatting);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formattings) {
        this.style = style.applyFormats(formattings);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.contents.equals(contents)
                && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(contents, style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
