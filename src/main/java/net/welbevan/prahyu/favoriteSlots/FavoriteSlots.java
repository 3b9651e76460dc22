/*
 * Lets the player mark slots of their own inventory as locked and keeps that set in the
 * sub-module's settings. The constructor creates the settings and installs a FavoriteSlotsBridge
 * hook that reads them live. initialize registers a tick handler that watches the raw toggle key
 * while a container screen is open. On each press it flips the hovered slot's inventory index in
 * the locked set, saves the config, and gives an action-bar message and a sound. The set is saved
 * as a list and reloaded keeping only integers 0 to 40.
 */
package net.welbevan.prahyu.favoriteSlots;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.config.Settings;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Favorite Slots: marks player inventory slots as locked. Pressing {@link #toggleKey} while
 * hovering a player inventory slot in a container screen toggles its lock. Locked slots can be
 * protected against dropping ({@link #blockDrop}) and shift-clicking ({@link #blockShiftClick})
 * and are drawn with a configurable marker.
 *
 * <p>Locked slots are identified by the player inventory index, so they work independently
 * of the screen type, and are persisted via {@link Settings.Custom}.</p>
 */
public final class FavoriteSlots implements ISubModule {

    public static final String ID = "favoriteSlots";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/FavoriteSlots");

    private static final String DEFAULT_KEY = "key.keyboard.v";

    /**
     * Set by the constructor, so get() returns null until a FavoriteSlots has been built. Each new
     * instance replaces the previous one here and in the bridge hook.
     */
    private static FavoriteSlots instance;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Boolean blockDrop;
    private final Settings.Boolean blockShiftClick;
    private final Settings.Custom<Set<Integer>> lockedSlots;
    private final Settings.Binding toggleKey;
    private final Settings.Custom<Integer> markerColor;
    private final Settings.Boolean showStar;
    private final Settings.Enum<MarkerStyle> markerStyle;

    /** Edge detection: key state from the previous tick. */
    private boolean prevKeyHeld;

    public FavoriteSlots() {
        instance = this;
        enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.favoriteSlots.setting.enabled"));
        blockDrop = settings.add(new Settings.Boolean("blockDrop", true)
                .translation("prahyu-suite.favoriteSlots.setting.blockDrop"));
        blockShiftClick = settings.add(new Settings.Boolean("blockShiftClick", true)
                .translation("prahyu-suite.favoriteSlots.setting.blockShiftClick"));
        // The stored set is never mutated in place: toggleSlot copies it, edits the copy and calls
        // set, so readers see either the old set or the new one.
        lockedSlots = settings.add(new Settings.Custom<>("lockedSlots",
                new TreeSet<>(), FavoriteSlots::serializeLockedSlots, FavoriteSlots::deserializeLockedSlots)
                .translation("prahyu-suite.favoriteSlots.setting.lockedSlots"));
        toggleKey = settings.add(new Settings.Binding.KeyboardBinding("toggleKey", DEFAULT_KEY)
                .translation("prahyu-suite.favoriteSlots.setting.toggleKey"));
        // 0xFFFFD700 (signed as ARGB = -10496) = classic gold
        markerColor = settings.add(Settings.Custom.ofColor("markerColor", -10496)
                .translation("prahyu-suite.favoriteSlots.setting.markerColor"));
        showStar = settings.add(new Settings.Boolean("showStar", true)
                .translation("prahyu-suite.favoriteSlots.setting.showStar"));
        // Default = CORNERS
        markerStyle = settings.add(new Settings.Enum<>("markerStyle",
                MarkerStyle.CORNERS, MarkerStyle.class)
                .translation("prahyu-suite.favoriteSlots.setting.markerStyle"));

        // Expose live settings to the bridge so they can be read statically.
        FavoriteSlotsBridge.HOOK = new FavoriteSlotsBridge.Hook() {
            // Each hook method reads its setting at call time, so changes made after construction
            // reach the bridge without installing a new hook.
            @Override
            public boolean isEnabled() {
                return enabled.get();
            }

            @Override
            public boolean isLocked(int playerInventoryIndex) {
                // Receives a player inventory index. The bridge checks isEnabled before calling
                // this.
                return lockedSlots.get().contains(playerInventoryIndex);
            }

            @Override
            public int color() {
                return markerColor.get();
            }

            @Override
            public boolean showStar() {
                return showStar.get();
            }

            @Override
            public MarkerStyle markerStyle() {
                return markerStyle.get();
            }
        };
    }

    public static FavoriteSlots get() {
        return instance;
    }

    // ─────────────────────────── mixin API ───────────────────────────

    public boolean shouldBlockDrop() {
        return blockDrop.get();
    }

    public boolean shouldBlockShiftClick() {
        return blockShiftClick.get();
    }

    // ─────────────────────────── ISubModule ───────────────────────────

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        return "inventory";
    }

    @Override
    public void initialize() {
        // The toggle key does nothing until this runs. Calling it again would register a second
        // handler, which would toggle the same slot twice per press.
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/FavoriteSlots] active={}, {} slot(s) lock\u00e9(s)", enabled.get(), lockedSlots.get().size());
    }

    /**
     * Nothing to do here, because onTick and the bridge check the enabled setting themselves.
     */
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

    // ─────────────────────────── toggle ───────────────────────────

    private void onTick(Minecraft client) {
        // Clearing the edge state here means a key already held when a container screen opens
        // counts as a fresh press on the first tick in that screen.
        if (!enabled.get()) {
            prevKeyHeld = false;
            return;
        }
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            prevKeyHeld = false;
            return;
        }
        // Toggle on the press edge of the raw key state.
        boolean held = isKeyHeld(client);
        if (held && !prevKeyHeld) {
            // Relies on the open screen implementing HandledScreenSlotAccess. A screen that does
            // not makes this cast throw ClassCastException.
            Slot hovered = ((HandledScreenSlotAccess) screen).prahyu$focusedSlot();
            // With no slot under the mouse, the press is used up without any change.
            if (hovered != null) {
                toggleSlot(client, hovered);
            }
        }
        prevKeyHeld = held;
    }

    private void toggleSlot(Minecraft client, Slot hovered) {
        // Only slots of the player's own inventory can be locked.
        if (!(hovered.container instanceof Inventory)) {
            sendFeedback(client, "prahyu-suite.favoriteSlots.feedback.notPlayerSlot", ChatFormatting.YELLOW);
            return;
        }
        // This is the index within the player's Inventory, the numbering the bridge's isLocked and
        // screenSlotToPlayerInventoryIndex use.
        int piIndex = hovered.getContainerSlot();
        Set<Integer> next = new TreeSet<>(lockedSlots.get());
        // add returns false when the index is already present, which turns the call into a toggle.
        // With {3, 7} and slot 7 hovered, add fails, 7 is removed and {3} is stored.
        boolean nowLocked = next.add(piIndex);
        if (!nowLocked) {
            next.remove(piIndex);
        }
        lockedSlots.set(next);
        // Every toggle is written to the config right away.
        SubModuleRegistry.saveConfig();
        sendFeedback(client,
                nowLocked ? "prahyu-suite.favoriteSlots.feedback.locked"
                        : "prahyu-suite.favoriteSlots.feedback.unlocked",
                nowLocked ? ChatFormatting.GOLD : ChatFormatting.GRAY);
        // Higher pitch for lock, lower for unlock.
        client.getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.ARMOR_EQUIP_GOLD.value(), nowLocked ? 1.6F : 0.8F, 0.7F));
    }

    /**
     * Reads the physical key state directly through GLFW on each tick. An empty, unparseable or
     * unknown key name counts as not held.
     */
    private boolean isKeyHeld(Minecraft client) {
        String keyId = toggleKey.get();
        if (keyId == null || keyId.isEmpty()) {
            return false;
        }
        int code;
        try {
            code = InputConstants.getKey(keyId).getValue();
        } catch (IllegalArgumentException ignore) {
            return false;
        }
        // Unknown key
        if (code == GLFW.GLFW_KEY_UNKNOWN) {
            return false;
        }
        // Raw GLFW key state.
        return GLFW.glfwGetKey(client.getWindow().handle(), code)
                == GLFW.GLFW_PRESS;
    }


    private static void sendFeedback(Minecraft client, String key, ChatFormatting color) {
        // Without a player the lock change has still happened; only the message is skipped.
        if (client.player == null) {
            return;
        }
        MutableComponent msg = Component.translatable(key).withStyle(color);
        // Shown in the action bar instead of chat.
        client.gui.hud.setOverlayMessage(msg, false);
    }

    // ─────────────────────────── persistence ───────────────────────────

    private static Object serializeLockedSlots(Set<Integer> set) {
        // Stored as a plain list. For the TreeSets this class creates, the list comes out in
        // ascending order.
        return new ArrayList<>(set);
    }

    /**
     * Anything but a List yields an empty set. Non-number entries are skipped, numbers are
     * truncated by intValue, duplicates collapse and values outside 0..40 are dropped. For example
     * [3, 3, 41, "x", 8.5] becomes {3, 8}.
     */
    private static Set<Integer> deserializeLockedSlots(Object raw) {
        Set<Integer> result = new TreeSet<>();
        if (raw instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Number n) {
                    int v = n.intValue();
                    // 0..40 matches what screenSlotToPlayerInventoryIndex produces: 0..8 hotbar,
                    // 9..35 main, 36..39 armor and 40 offhand.
                    if (v >= 0 && v <= 40) {
                        result.add(v);
                    }
                }
            }
        }
        return result;
    }

    /** Accessor for the slot under the mouse in a container screen. */
    public interface HandledScreenSlotAccess {
        /**
         * Returns the slot under the mouse, or null when none is hovered, which onTick checks for.
         */
        Slot prahyu$focusedSlot();
    }
}
