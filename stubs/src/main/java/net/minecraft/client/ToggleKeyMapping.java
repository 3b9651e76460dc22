// Stand-in for Minecraft's ToggleKeyMapping: the sneak and sprint mappings (the stand-in has no toggle option).
package net.minecraft.client;

public class ToggleKeyMapping extends KeyMapping {
    /**
     * This acts as a plain KeyMapping here, while Minecraft's ToggleKeyMapping takes a supplier
     * and can toggle on press.
     */
    public ToggleKeyMapping(String name, int key, Category category) {
        super(name, key, category);
    }
}
