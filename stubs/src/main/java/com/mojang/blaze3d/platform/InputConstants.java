// Stand-in for Blaze3D's InputConstants: key names and their GLFW codes, both ways.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    public static final int KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int UNKNOWN_CODE = -1;

    /** Keyboard key names (without the {@code key.keyboard.} prefix) by GLFW key code. */
    private static final Map<Integer, String> KEYBOARD_NAMES = new LinkedHashMap<>();
    /** Display names that are not simply the capitalised name. */
    private static final Map<Integer, String> KEYBOARD_DISPLAY = new HashMap<>();
    /** Mouse button names (without the {@code key.mouse.} prefix) by GLFW button. */
    private static final Map<Integer, String> MOUSE_NAMES = new LinkedHashMap<>();
    /** Every named key, by full name. */
    private static final Map<String, Key> BY_NAME = new HashMap<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) keyboard(GLFW.GLFW_KEY_A + (c - 'a'), String.valueOf(c), null);
        for (int d = 0; d <= 9; d++) keyboard(GLFW.GLFW_KEY_0 + d, String.valueOf(d), null);
        for (int f = 1; f <= 25; f++) keyboard(GLFW.GLFW_KEY_F1 + f - 1, "f" + f, "F" + f);
        for (int d = 0; d <= 9; d++) keyboard(GLFW.GLFW_KEY_KP_0 + d, "keypad." + d, null);
        keyboard(GLFW.GLFW_KEY_SPACE, "space", null);
        keyboard(GLFW.GLFW_KEY_APOSTROPHE, "apostrophe", "'");
        keyboard(GLFW.GLFW_KEY_COMMA, "comma", ",");
        keyboard(GLFW.GLFW_KEY_MINUS, "minus", "-");
        keyboard(GLFW.GLFW_KEY_PERIOD, "period", ".");
        keyboard(GLFW.GLFW_KEY_SLASH, "slash", "/");
        keyboard(GLFW.GLFW_KEY_SEMICOLON, "semicolon", ";");
        keyboard(GLFW.GLFW_KEY_EQUAL, "equal", "=");
        keyboard(GLFW.GLFW_KEY_LEFT_BRACKET, "left.bracket", "[");
        keyboard(GLFW.GLFW_KEY_BACKSLASH, "backslash", "\\");
        keyboard(GLFW.GLFW_KEY_RIGHT_BRACKET, "right.bracket", "]");
        keyboard(GLFW.GLFW_KEY_GRAVE_ACCENT, "grave.accent", "`");
        keyboard(GLFW.GLFW_KEY_WORLD_1, "world.1", null);
        keyboard(GLFW.GLFW_KEY_WORLD_2, "world.2", null);
        keyboard(GLFW.GLFW_KEY_ESCAPE, "escape", null);
        keyboard(GLFW.GLFW_KEY_ENTER, "enter", null);
        keyboard(GLFW.GLFW_KEY_TAB, "tab", null);
        keyboard(GLFW.GLFW_KEY_BACKSPACE, "backspace", null);
        keyboard(GLFW.GLFW_KEY_INSERT, "insert", null);
        keyboard(GLFW.GLFW_KEY_DELETE, "delete", null);
        keyboard(GLFW.GLFW_KEY_RIGHT, "right", "Right Arrow");
        keyboard(GLFW.GLFW_KEY_LEFT, "left", "Left Arrow");
        keyboard(GLFW.GLFW_KEY_DOWN, "down", "Down Arrow");
        keyboard(GLFW.GLFW_KEY_UP, "up", "Up Arrow");
        keyboard(GLFW.GLFW_KEY_PAGE_UP, "page.up", null);
        keyboard(GLFW.GLFW_KEY_PAGE_DOWN, "page.down", null);
        keyboard(GLFW.GLFW_KEY_HOME, "home", null);
        keyboard(GLFW.GLFW_KEY_END, "end", null);
        keyboard(GLFW.GLFW_KEY_CAPS_LOCK, "caps.lock", null);
        keyboard(GLFW.GLFW_KEY_SCROLL_LOCK, "scroll.lock", null);
        keyboard(GLFW.GLFW_KEY_NUM_LOCK, "num.lock", null);
        keyboard(GLFW.GLFW_KEY_PRINT_SCREEN, "print.screen", null);
        keyboard(GLFW.GLFW_KEY_PAUSE, "pause", null);
        keyboard(GLFW.GLFW_KEY_KP_DECIMAL, "keypad.decimal", null);
        keyboard(GLFW.GLFW_KEY_KP_DIVIDE, "keypad.divide", "Keypad /");
        keyboard(GLFW.GLFW_KEY_KP_MULTIPLY, "keypad.multiply", "Keypad *");
        keyboard(GLFW.GLFW_KEY_KP_SUBTRACT, "keypad.subtract", "Keypad -");
        keyboard(GLFW.GLFW_KEY_KP_ADD, "keypad.add", "Keypad +");
        keyboard(GLFW.GLFW_KEY_KP_ENTER, "keypad.enter", null);
        keyboard(GLFW.GLFW_KEY_KP_EQUAL, "keypad.equal", "Keypad =");
        keyboard(GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift", null);
        keyboard(GLFW.GLFW_KEY_LEFT_CONTROL, "left.control", null);
        keyboard(GLFW.GLFW_KEY_LEFT_ALT, "left.alt", null);
        keyboard(GLFW.GLFW_KEY_LEFT_SUPER, "left.win", "Left Win");
        keyboard(GLFW.GLFW_KEY_RIGHT_SHIFT, "right.shift", null);
        keyboard(GLFW.GLFW_KEY_RIGHT_CONTROL, "right.control", null);
        keyboard(GLFW.GLFW_KEY_RIGHT_ALT, "right.alt", null);
        keyboard(GLFW.GLFW_KEY_RIGHT_SUPER, "right.win", "Right Win");
        keyboard(GLFW.GLFW_KEY_MENU, "menu", null);
        MOUSE_NAMES.put(GLFW.GLFW_MOUSE_BUTTON_LEFT, "left");
        MOUSE_NAMES.put(GLFW.GLFW_MOUSE_BUTTON_RIGHT, "right");
        MOUSE_NAMES.put(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "middle");
        for (int b = 3; b <= GLFW.GLFW_MOUSE_BUTTON_LAST; b++) MOUSE_NAMES.put(b, String.valueOf(b + 1));
    }

    /** Not bound to any key: {@code key.keyboard.unknown}, value -1. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(UNKNOWN_CODE);

    static {
        for (int code : KEYBOARD_NAMES.keySet()) Type.KEYSYM.getOrCreate(code);
        for (int button : MOUSE_NAMES.keySet()) Type.MOUSE.getOrCreate(button);
    }

    private static void keyboard(int code, String name, String display) {
        KEYBOARD_NAMES.put(code, name);
        if (display != null) KEYBOARD_DISPLAY.put(code, display);
    }

    /**
     * The key with this name ({@code key.keyboard.h}, {@code key.mouse.left}, {@code key.keyboard.unknown}, ...).
     *
     * @throws IllegalArgumentException when no key has this name
     */
    public static Key getKey(String name) {
        if (name == null) throw new IllegalArgumentException("Unknown key name: null");
        Key key = BY_NAME.get(name);
        if (key != null) return key;
        // Names built from a bare code (a key missing from the table) resolve too.
        for (Type type : Type.values()) {
            String prefix = type.prefix + ".";
            if (name.startsWith(prefix)) {
                try {
                    // Parses the number as the code itself, also for mouse names, while the game's
                    // InputConstants takes one off a mouse button number, since key.mouse names
                    // count from 1; a name like key.mouse.12 gives button 12 here.
                    return type.getOrCreate(Integer.parseInt(name.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    break;
                }
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /** The key of a key event: its key code, or its scancode when GLFW knows no key code. */
    public static Key getKey(KeyEvent event) {
        return event.key() == UNKNOWN_CODE
                ? Type.SCANCODE.getOrCreate(event.scancode())
                : Type.KEYSYM.getOrCreate(event.key());
    }

    /** Asks GLFW whether a key (or, for codes 0 to 7, a mouse button) is held in {@code window}. */
    public static boolean isKeyDown(Window window, int code) {
        if (window == null || code == UNKNOWN_CODE) return false;
        // Codes 0 to GLFW_MOUSE_BUTTON_LAST are read as mouse buttons here and a null window gives
        // false; the game's isKeyDown only asks glfwGetKey.
        if (code >= 0 && code <= GLFW.GLFW_MOUSE_BUTTON_LAST) {
            return GLFW.glfwGetMouseButton(window.handle(), code) == GLFW.GLFW_PRESS;
        }
        return GLFW.glfwGetKey(window.handle(), code) == GLFW.GLFW_PRESS;
    }

    /** The kinds of input a key can come from. */
    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** The one key of this type with this code. */
        public synchronized Key getOrCreate(int code) {
            // Reading a table first makes sure InputConstants has filled its tables before any key is made.
            Map<String, Key> byName = BY_NAME;
            Key key = keys.get(code);
            if (key == null) {
                // Display names here are fixed English text such as "Left Shift", "Not Bound" or
                // "Scancode 38"; the game's keys show translated names, or the name the keyboard
                // layout gives.
                key = new Key(this, code, nameOf(code), displayOf(code));
                keys.put(code, key);
                byName.putIfAbsent(key.getName(), key);
            }
            return key;
        }

        private String nameOf(int code) {
            if (this == KEYSYM && code == UNKNOWN_CODE) return prefix + ".unknown";
            String known = this == KEYSYM ? KEYBOARD_NAMES.get(code) : this == MOUSE ? MOUSE_NAMES.get(code) : null;
            return prefix + "." + (known != null ? known : String.valueOf(code));
        }

        private String displayOf(int code) {
            switch (this) {
                case KEYSYM:
                    if (code == UNKNOWN_CODE) return "Not Bound";
                    if (KEYBOARD_DISPLAY.containsKey(code)) return KEYBOARD_DISPLAY.get(code);
                    return KEYBOARD_NAMES.containsKey(code) ? words(KEYBOARD_NAMES.get(code)) : "Key " + code;
                case MOUSE:
                    return code <= GLFW.GLFW_MOUSE_BUTTON_MIDDLE
                            ? words(MOUSE_NAMES.get(code)) + " Button"
                            : "Button " + (code + 1);
                default:
                    return "Scancode " + code;
            }
        }

        /** {@code left.shift} becomes {@code Left Shift}, {@code h} becomes {@code H}. */
        private static String words(String name) {
            StringBuilder out = new StringBuilder();
            for (String part : name.split("\\.")) {
                if (out.length() > 0) out.append(' ');
                out.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
            return out.toString();
        }
    }

    /** One key: its type, its GLFW code and its name. */
    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;
        private final String displayName;

        private Key(Type type, int value, String name, String displayName) {
            this.type = type;
            this.value = value;
            this.name = name;
            this.displayName = displayName;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public Component getDisplayName() {
            return Component.literal(displayName);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
