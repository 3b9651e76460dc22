// Stand-in for Minecraft's DataComponentType: the typed key of one item data component.
package net.minecraft.core.component;

/**
 * Minecraft's is an interface with codecs.
 */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
