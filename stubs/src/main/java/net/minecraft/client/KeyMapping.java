// Stand-in for Minecraft's KeyMapping: a named action bound to a key, with its down state and click count.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Every mapping made, by name. */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    /** The mappings each key triggers, rebuilt by {@link #resetMapping()}. */
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final Category category;
    protected InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        // A new mapping with the name of an old one (a mod initialised again) takes its place.
        KeyMapping old = ALL.put(name, this);
        if (old != null) BY_KEY.getOrDefault(old.key, new ArrayList<>()).remove(old);
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** A press of {@code key}: one more click for each mapping bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, Collections.emptyList())) {
            mapping.clickCount++;
        }
    }

    /** Sets the down state of each mapping bound to {@code key}. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : BY_KEY.getOrDefault(key, Collections.emptyList())) {
            mapping.setDown(down);
        }
    }

    /** Releases every mapping, as when the window loses focus or a screen opens. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.release();
        }
    }

    /** Rebuilds which mappings each key triggers, after keys were changed with {@link #setKey}. */
    public static void resetMapping() {
        BY_KEY.clear();
        for (KeyMapping mapping : ALL.values()) {
            BY_KEY.computeIfAbsent(mapping.key, k -> new ArrayList<>()).add(mapping);
        }
    }

    /** Takes one pending click; false when there is none. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    /** Whether a key event is the key of this mapping. */
    public boolean matches(KeyEvent event) {
        if (event.key() == InputConstants.UNKNOWN_CODE) {
            return key.getType() == InputConstants.Type.SCANCODE && key.getValue() == event.scancode();
        }
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    /** The bound key's name, as written to {@code options.txt}. */
    public String saveString() {
        return key.getName();
    }

    @Override
    public String toString() {
        return name + "=" + key.getName();
    }

    /** A group of mappings in the controls list. */
    public record Category(Identifier id) {
        private static final List<Category> CATEGORIES = new ArrayList<>();

        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));

        /**
         * Registers a new category.
         *
         * @throws IllegalArgumentException when a category with this id is already registered
         */
        public static Category register(Identifier id) {
            Category category = new Category(id);
            synchronized (CATEGORIES) {
                if (CATEGORIES.contains(category)) {
                    throw new IllegalArgumentException("Category already registered: " + id);
                }
                CATEGORIES.add(category);
            }
            return category;
        }
    }
}
