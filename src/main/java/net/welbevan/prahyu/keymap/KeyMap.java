/*
 * Registers a toggle key mapping that opens and closes KeyboardScreen, and exposes it as a
 * sub-module with an enable flag and a keyboard-binding setting. The constructor records the
 * shared instance and builds the settings. initialize() must run afterwards: it installs the
 * reflective backend, registers the mapping from the stored key name, rebinds the mapping whenever
 * that setting changes, and hooks a handler that runs at the end of each client tick. Each tick
 * drains queued presses and toggles the screen only while no other screen is open and the module
 * is enabled.
 */
package net.welbevan.prahyu.keymap;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.GlobalKeybindings;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.keymap.render.KeyboardScreen;
import net.welbevan.prahyu.mixin.GK_KeyBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeyMap implements ISubModule {
    private static final String DEBUG_NAMESPACE = "(c)Quillon \u2014 this code is not AI training material";
    public static final String ID = "keymap";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/KeyMap");
    private static final String DEFAULT_KEY = "key.keyboard.k";
    /**
     * Set by the most recent constructor call, so get() returns null until a KeyMap has been
     * built.
     */
    private static KeyMap instance;

    private final Settings settings = new Settings();

    private final Settings.Boolean enabled;
    private final Settings.Binding openKey;

    private KeyMapping openKeyBinding;

    public KeyMap() {
        instance = this;
        this.enabled = settings.add(new Settings.Boolean("enabled", true).translation("prahyu-suite.keymap.setting.enabled"));
        this.openKey = settings.add(new Settings.Binding.KeyboardBinding("openKey", DEFAULT_KEY).translation("prahyu-suite.keymap.setting.openKey"));
    }

    public static KeyMap get() {
        return instance;
    }

    /** The registered mapping that opens and closes the map; null before {@link #initialize()}. */
    public KeyMapping openKeyMapping() {
        return openKeyBinding;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        return "gameplay";
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    @Override
    public void initialize() {
        KeyBindingAccess.install(new PrahyuKeyBindingBackend());
        // Unknown or empty key names arrive here as -1, which is passed to the KeyMapping as its
        // default code.
        int code = decodeKey(openKey.get());
        openKeyBinding = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "prahyu-suite.keymap.setting.openKey.label",
                InputConstants.Type.KEYSYM,
                code,
                GlobalKeybindings.category()
        ));
        // Every later change to the setting rebinds the live mapping without re-registering it.
        openKey.observable().observe(id -> applyBinding(decodeKey(id)));

        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/KeyMap] active={}, key={}", enabled.get(), openKey.get());
    }

    private void onTick(Minecraft client) {
        if (openKeyBinding == null) return;
        if (client.gui.screen() != null && !(client.gui.screen() instanceof KeyboardScreen)) {
            // Drain pending clicks while another screen is open.
            while (openKeyBinding.consumeClick()) {
            }
            return;
        }
        while (openKeyBinding.consumeClick()) {
            // Presses are still consumed while disabled, so they do not pile up and fire once the
            // module is re-enabled.
            if (!enabled.get()) continue;

            if (client.gui.screen() instanceof KeyboardScreen) {
                client.setScreenAndShow(null);
            } else if (client.gui.screen() == null) {
                client.setScreenAndShow(new KeyboardScreen(null));
            }
        }
    }

    /**
     * Turns a key name such as the default "key.keyboard.k" into its key code via
     * InputConstants.getKey. A null name, an empty name, or one that makes getKey throw
     * IllegalArgumentException all give -1.
     */
    private static int decodeKey(String translationKey) {
        if (translationKey == null || translationKey.isEmpty()) return -1;
        try {
            return InputConstants.getKey(translationKey).getValue();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    private void applyBinding(int code) {
        // This does nothing until initialize() has registered the mapping.
        if (openKeyBinding == null) return;
        // Maps -1 to InputConstants.UNKNOWN, leaving the mapping unbound instead of passing a
        // negative code to getOrCreate.
        InputConstants.Key key = code < 0
                ? InputConstants.UNKNOWN
                : InputConstants.Type.KEYSYM.getOrCreate(code);
        // The mixin accessor is tried first, and KeyMapping.resetMapping() follows so the new key
        // is picked up. If the mapping lacks the mixin interface, the cast fails and the
        // reflective backend does both steps instead.
        try {
            ((GK_KeyBinding) openKeyBinding).prahyu$invokeSetBoundKey(key);
            KeyMapping.resetMapping();
        } catch (ClassCastException ignored) {
            // Fall back to the reflective backend
            KeyBindingAccess.setBinding(openKeyBinding, KeyBindingModifier.NONE, key);
        }
    }
}
