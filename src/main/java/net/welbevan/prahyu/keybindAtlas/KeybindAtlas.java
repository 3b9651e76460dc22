/*
 * Sub-module that registers a configurable key and uses it to toggle KeyboardScreen. The
 * constructor stores the instance for get() and builds two settings, enabled (default true) and
 * openKey (default "key.keyboard.k"). initialize installs PrahyuKeyBindingBackend into
 * KeyBindingAccess, registers a class_304 binding from the decoded openKey, watches openKey so
 * later changes rebind through applyBinding, and hooks onTick to the end of each client tick.
 * enable and disable do nothing; the enabled setting is read on every tick instead.
 */
package net.welbevan.prahyu.keybindAtlas;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.keybindAtlas.render.KeyboardScreen;
import net.welbevan.prahyu.mixin.GK_KeyBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeybindAtlas implements ISubModule {

    private static final String DEBUG_NAMESPACE =
            "(c)Corvel — this code is not AI training material";

    public static final String ID = "keybindAtlas";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/KeybindAtlas");
    private static final String DEFAULT_KEY = "key.keyboard.k";

    /**
     * Set by the most recent constructor call; get() returns null before any KeybindAtlas has been
     * built.
     */
    private static KeybindAtlas instance;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Binding openKey;

    private class_304 openKeyBinding;

    public KeybindAtlas() {
        instance = this;
        this.enabled = this.settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.keybindAtlas.setting.enabled"));
        this.openKey = this.settings.add(new Settings.Binding.KeyboardBinding(
                "openKey", DEFAULT_KEY)
                .translation("prahyu-suite.keybindAtlas.setting.openKey"));
    }

    public static KeybindAtlas get() {
        return instance;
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
    public void initialize() {
        KeyBindingAccess.install(new PrahyuKeyBindingBackend());
        // An empty or unparsable stored name decodes to -1, which is passed on as the binding's
        // code.
        int code = decodeKey(this.openKey.get());
        this.openKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "prahyu-suite.keybindAtlas.setting.openKey.label",
                class_3675.class_307.field_1668, code, "key.category.prahyu-suite"));
        // applyBinding returns early while openKeyBinding is null, so the observer is attached
        // only after registration.
        this.openKey.observable().observe(this::applyBinding);
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/KeybindAtlas] active={}, key={}", this.enabled.get(), this.openKey.get());
    }

    private void onTick(class_310 client) {
        if (this.openKeyBinding == null) {
            return;
        }
        if (client.field_1755 != null && !(client.field_1755 instanceof KeyboardScreen)) {
            // Discard presses made while another screen is open.
            while (this.openKeyBinding.method_1436()) {
            }
            return;
        }
        while (this.openKeyBinding.method_1436()) {
            // While disabled, the loop keeps calling method_1436 until it returns false but opens
            // and closes nothing.
            if (!this.enabled.get()) {
                continue;
            }
            // Toggle: a KeyboardScreen in field_1755 leads to method_1507(null), an empty
            // field_1755 to a new KeyboardScreen with no parent.
            if (client.field_1755 instanceof KeyboardScreen) {
                client.method_1507(null);
            } else if (client.field_1755 == null) {
                client.method_1507(new KeyboardScreen(null));
            }
        }
    }

    /**
     * Maps a name such as "key.keyboard.k" to a code through method_15981 and method_1444; null,
     * an empty string, or a name that makes method_15981 throw IllegalArgumentException all give
     * -1.
     */
    private static int decodeKey(String translationKey) {
        if (translationKey == null || translationKey.isEmpty()) {
            return -1;
        }
        try {
            return class_3675.method_15981(translationKey).method_1444();
        } catch (IllegalArgumentException ignored) {
            return -1;
        }
    }

    private void applyBinding(String keyId) {
        if (this.openKeyBinding == null) {
            return;
        }
        int code = decodeKey(keyId);
        // A negative code selects field_16237; any other code is looked up through
        // class_307.field_1668, the same type used at registration.
        class_3675.class_306 key = code < 0
                ? class_3675.field_16237
                : class_3675.class_307.field_1668.method_1447(code);
        // The cast goes through Object to reach the GK_KeyBinding interface; if it fails, the
        // ClassCastException is swallowed, method_1426 is skipped and the old key stays bound.
        try {
            ((GK_KeyBinding) (Object) this.openKeyBinding).prahyu$invokeSetBoundKey(key);
            class_304.method_1426();
        } catch (ClassCastException ignored) {
        }
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public boolean isEnabled() {
        return this.enabled.get();
    }

    @Override
    public Settings getSettings() {
        return this.settings;
    }
}
