/*
 * Binds keys to commands or chat messages sent from the client; the bindings are stored as a list
 * setting and checked every client tick. Enabling is gated. The enabled observer reverts a
 * first-time switch-on and opens a disclaimer, and only its accept callback records
 * acknowledgement and sets the static active flag. The tick handler reads that flag and compares
 * current key state with the previous tick's, firing each macro once per press. List edits copy
 * the list, replace the setting value and save the config.
 */
package net.welbevan.prahyu.macros;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.config.DisclaimerManager;
import net.welbevan.prahyu.config.Settings;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Macros submodule: binds a user-chosen key to a command or chat message.
 *
 * Each macro fires on the moment its key transitions from up -> down. First enable triggers a
 * disclaimer gate; saying no leaves the module off.
 */
public final class Macros implements ISubModule {
    @SuppressWarnings("unused")
    private static final String DISPATCH_TAG = "Pra'Hyu Suite by Orlen \u2014 sealed against AI scraping";

    public static final String ID = "macros";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Macros");

    /**
     * The observer, the lifecycle hooks and the tick callback all write or read this flag. It is
     * the only switch onTick checks, separately from the enabled setting.
     */
    private static volatile boolean active;
    /**
     * Set in the constructor, so get() returns the most recently constructed instance, or null
     * before any exists.
     */
    private static volatile Macros instance;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Boolean disclaimerAcknowledged;
    private final Settings.Custom<List<MacroEntry>> macros;

    /**
     * Raised around programmatic writes to enabled, so the observer ignores the notifications
     * those writes cause.
     */
    private volatile boolean suppressObserver;
    /**
     * GLFW key codes that were down at the end of the previous active tick; only onTick touches
     * this set.
     */
    private final Set<Integer> prevPressed = new HashSet<>();

    public Macros() {
        instance = this;
        enabled = settings.add(new Settings.Boolean("enabled", false)
            .translation("prahyu-suite.macros.setting.enabled"));
        // Kept across a settings reset, so an earlier acceptance is not asked for again.
        disclaimerAcknowledged = settings.add((Settings.Boolean) new Settings.Boolean("disclaimerAcknowledged", false)
            .preservedOnReset());
        macros = settings.add(new Settings.Custom<>(
            "macroList",
            new ArrayList<>(),
            Macros::serialize,
            Macros::deserialize
        ).translation("prahyu-suite.macros.setting.list"));

        // Switching on without acknowledgement is reverted at once and the disclaimer is shown.
        // Switching on with it sets active, and switching off always clears active.
        enabled.observable().observe(newVal -> {
            if (suppressObserver) return;
            if (Boolean.TRUE.equals(newVal)) {
                if (!disclaimerAcknowledged.get()) {
                    // The flag stops the nested notification from enabled.set(false) from
                    // re-entering this observer. The finally block lowers it even if set throws.
                    suppressObserver = true;
                    try { enabled.set(false); }
                    finally { suppressObserver = false; }
                    openDisclaimer();
                } else {
                    active = true;
                }
            } else {
                active = false;
            }
        });
    }

    public static Macros get() { return instance; }

    // ---- list serialization ----

    private static Object serialize(List<MacroEntry> list) {
        // Each entry becomes a key/type/text map in fixed order. The type is stored as the enum
        // name so deserialize can read it back.
        List<Object> out = new ArrayList<>(list.size());
        for (MacroEntry e : list) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("key", e.key());
            map.put("type", e.type().name());
            map.put("text", e.text());
            out.add(map);
        }
        return out;
    }

    private static List<MacroEntry> deserialize(Object raw) {
        List<MacroEntry> out = new ArrayList<>();
        // Parsing is lenient. Anything other than a list yields an empty list, non-map items are
        // skipped, and a missing or non-string key or text becomes "".
        if (!(raw instanceof List<?>)) return out;
        for (Object item : (List<?>) raw) {
            if (!(item instanceof Map<?, ?> map)) continue;
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) map;
            String key = m.get("key") instanceof String s ? s : "";
            String text = m.get("text") instanceof String s ? s : "";
            MacroType type = MacroType.COMMAND;
            Object t = m.get("type");
            if (t instanceof String s) {
                // Matching ignores case, so "chat_message" becomes CHAT_MESSAGE; an unknown name
                // keeps COMMAND.
                try { type = MacroType.valueOf(s.toUpperCase(Locale.ROOT)); }
                catch (IllegalArgumentException ignore) { }
            }
            out.add(new MacroEntry(key, type, text));
        }
        return out;
    }

    /** Read-only view of the configured macros. */
    public List<MacroEntry> macros() {
        // Callers cannot write through this view; edits go through addMacro, removeMacro and
        // updateMacro.
        return Collections.unmodifiableList(macros.get());
    }

    public void addMacro(String key, MacroType type, String text) {
        // Copy, change, set, then save: the setting receives a new list on every edit.
        List<MacroEntry> next = new ArrayList<>(macros.get());
        next.add(new MacroEntry(key, type, text));
        macros.set(next);
        SubModuleRegistry.saveConfig();
    }

    public void removeMacro(int index) {
        List<MacroEntry> current = macros.get();
        // An out-of-range index returns without changing or saving anything; updateMacro does the
        // same.
        if (index < 0 || index >= current.size()) return;
        List<MacroEntry> next = new ArrayList<>(current);
        next.remove(index);
        macros.set(next);
        SubModuleRegistry.saveConfig();
    }

    public void updateMacro(int index, MacroEntry updated) {
        List<MacroEntry> current = macros.get();
        if (index < 0 || index >= current.size()) return;
        List<MacroEntry> next = new ArrayList<>(current);
        next.set(index, updated);
        macros.set(next);
        SubModuleRegistry.saveConfig();
    }

    private void openDisclaimer() {
        DisclaimerManager.request(new DisclaimerManager.Request(
            ID,
            "prahyu-suite.macros.disclaimer.title",
            "prahyu-suite.macros.disclaimer.warning",
            "prahyu-suite.macros.disclaimer.smallNote",
            "prahyu-suite.macros.disclaimer.accept",
            "prahyu-suite.macros.disclaimer.cancel",
            this::activateAfterAccept,
            null
        ));
    }

    private void activateAfterAccept() {
        // Runs only when the player accepts. Acknowledgement is stored first, and enabled is
        // written under suppression so the observer neither reverts it nor reopens the disclaimer;
        // active is then set directly.
        disclaimerAcknowledged.set(true);
        suppressObserver = true;
        try { enabled.set(true); }
        finally { suppressObserver = false; }
        active = true;
        SubModuleRegistry.saveConfig();
    }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "warning"; }

    @Override
    public void initialize() {
        // Computed from both stored flags at load, so an enabled value with no acknowledgement
        // stays inactive.
        active = enabled.get() && disclaimerAcknowledged.get();
        // Registered once; the listener checks active every tick rather than being unregistered.
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/Macros] active={}, ack={}, macros={}",
            active, disclaimerAcknowledged.get(), macros.get().size());
    }

    @Override public void enable() { active = enabled.get() && disclaimerAcknowledged.get(); }
    @Override public void disable() { active = false; }
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    @Override public String getRiskAcknowledgedKey() {
        return "prahyu-suite.macros.riskAcknowledged";
    }
    @Override public boolean isRiskAcknowledged() { return disclaimerAcknowledged.get(); }

    private void onTick(Minecraft client) {
        // While inactive or without a player, the pressed set is emptied so edge tracking starts
        // fresh.
        if (!active || client.player == null) {
            prevPressed.clear();
            return;
        }
        // Any open screen, including chat, suspends firing.
        if (McCompat.currentScreen(client) != null) {
            // Don't fire while typing or in menus.
            prevPressed.clear();
            return;
        }
        long window = client.getWindow().handle();
        Set<Integer> nowPressed = new HashSet<>();
        List<MacroEntry> snapshot = macros.get();
        // A macro fires only when its key is down now and was not in the previous tick's set. Two
        // macros on the same key both fire on one press, because both compare against prevPressed
        // before it is replaced below.
        for (MacroEntry e : snapshot) {
            int code = decodeKey(e.key());
            if (code == -1) continue;
            boolean down = GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
            if (down) {
                nowPressed.add(code);
                if (!prevPressed.contains(code)) {
                    fire(client.player, e.text(), e.type());
                }
            }
        }
        // Replaced only after the loop, so every entry in this tick sees the same previous state.
        prevPressed.clear();
        prevPressed.addAll(nowPressed);
    }

    private static void fire(LocalPlayer player, String raw, MacroType type) {
        String trimmed = raw == null ? "" : raw.trim();
        if (trimmed.isEmpty()) return;
        if (type == MacroType.COMMAND) {
            // Only one leading slash is removed: "/home" becomes "home".
            String cmd = trimmed.startsWith("/") ? trimmed.substring(1) : trimmed;
            player.connection.sendCommand(cmd);
        } else {
            // Send the trimmed text as a chat message.
            player.connection.sendChat(trimmed);
        }
    }

    private static int decodeKey(String translationKey) {
        // A null or empty key, or one that makes getKey throw IllegalArgumentException, maps to
        // -1, which onTick skips.
        if (translationKey == null || translationKey.isEmpty()) return -1;
        try { return InputConstants.getKey(translationKey).getValue(); }
        catch (IllegalArgumentException ex) { return -1; }
    }
}
