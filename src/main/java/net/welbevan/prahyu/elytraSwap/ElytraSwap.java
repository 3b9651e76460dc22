package net.welbevan.prahyu.elytraSwap;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Elytra Swap : one keypress swaps the worn elytra with a chestplate
 * found in the inventory (hotbar + main 36 slots + offhand). Pressing
 * again swaps back to the best-durability elytra.
 *
 * <h3>Detection</h3>
 * <ul>
 *   <li><b>Elytra</b> : {@code stack.get(DataComponents.EQUIPPABLE).slot() == CHEST}
 *       <em>and</em> {@code stack.get(DataComponents.GLIDER) != null}.</li>
 *   <li><b>Chestplate</b> : {@code stack.get(DataComponents.EQUIPPABLE).slot() == CHEST}
 *       <em>and</em> {@code stack.get(DataComponents.GLIDER) == null}. Any
 *       chestplate-shaped equippable counts — leather, iron, anything that sits
 *       in the chest slot.</li>
 * </ul>
 *
 * <h3>Best-slot search</h3>
 * On the relevant direction (currently wearing elytra → find best chestplate;
 * otherwise → find best elytra), the mod scans the main
 * inventory ({@link Inventory#getItem(int)} 0-35) and the offhand slot (40).
 * "Best" is defined by remaining durability
 * ({@code maxDamage - damageValue}) so the fresher option wins. When durability
 * ties, the hotbar wins over the main inventory, which wins over the offhand.
 *
 * <h3>Swap mechanic</h3>
 * Drive a 3-click pickup sequence directly through
 * {@link MultiPlayerGameMode#handleContainerInput}: pick up the source stack,
 * click the chest slot (chest now has the source, cursor has the previous chest
 * gear), then click the source slot again to put the previous gear there.
 */
public final class ElytraSwap implements ISubModule {
    public static final String ID = "elytraSwap";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/ElytraSwap");

    /** Chest armor slot index in the player's inventory menu. */
    private static final int CHEST_SLOT = 6;
    /** Default binding : {@code G} (polled via {@link InputConstants#isKeyDown}). */
    private static final String DEFAULT_KEY = "key.keyboard.g";

    private final Settings settings;
    private final Settings.Boolean enabled;
    private final Settings.Binding swapKey;

    /** Previous-tick held state — for edge-detection (fire only on the down transition). */
    private boolean prevHeld;

    public ElytraSwap() {
        this.settings = new Settings();
        this.enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.elytraSwap.setting.enabled"));
        this.swapKey = settings.add(new Settings.Binding.KeyboardBinding("swapKey", DEFAULT_KEY)
                .translation("prahyu-suite.elytraSwap.setting.swapKey"));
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
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/ElytraSwap] active={}, key={}",
                enabled.get(), swapKey.get());
    }

    @Override
    public void enable() {}

    @Override
    public void disable() {
        prevHeld = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    // ───────────────────────── Per-tick key scan ─────────────────────────

    private void onTick(Minecraft client) {
        if (!enabled.get()) {
            prevHeld = false;
            return;
        }
        // All three are dereferenced by the swap, so the tick is skipped and the edge state
        // cleared when any is missing.
        if (client.player == null || client.level == null || client.gameMode == null) {
            prevHeld = false;
            return;
        }
        // Block the trigger while any GUI is on top (chat, pause, container, sign editor).
        // Without this gate, typing "g" inside the chat would trigger a swap.
        if (client.gui.screen() != null) {
            prevHeld = false;
            return;
        }

        boolean held = isKeyHeld(client);
        // Fires once per press: a key held across ticks triggers only on the tick it first reads
        // down.
        if (held && !prevHeld) triggerSwap(client);
        prevHeld = held;
    }

    // ───────────────────────── Swap logic ─────────────────────────

    private void triggerSwap(Minecraft client) {
        LocalPlayer player = client.player;
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        boolean wearingElytra = isElytra(chest);

        // Wearing anything other than an elytra, whether a chestplate or nothing, leads to a
        // search for an elytra.
        int bestSourceSlot = wearingElytra
                ? findBestChestplateSlot(player)
                : findBestElytraSlot(player);

        // A result of -1 means no candidate was found in slots 0-35 or the offhand, so no clicks
        // are sent.
        if (bestSourceSlot < 0) {
            // Nothing to swap to — tell the user.
            sendFeedback(client,
                    wearingElytra
                            ? "prahyu-suite.elytraSwap.feedback.noChestplate"
                            : "prahyu-suite.elytraSwap.feedback.noElytra",
                    ChatFormatting.YELLOW);
            return;
        }

        // Server-synced swap: 3 PICKUP clicks, the standard left-click; matches what the
        // user would do by hand.
        MultiPlayerGameMode gm = client.gameMode;
        // Clicks target the player's own inventory menu, whose layout is: chest armor 6, main
        // 9-35, hotbar 36-44, offhand 45. If the chest slot was empty, step 2 leaves the cursor
        // empty and step 3 just clicks the now-empty source slot.
        int syncId = player.inventoryMenu.containerId;

        // Step 1: pick up the source (cursor ← source stack, source slot ← ItemStack.EMPTY).
        gm.handleContainerInput(syncId, bestSourceSlot, 0, ContainerInput.PICKUP, player);
        // Step 2: place into chest slot (chest ← source, cursor ← previous chest gear).
        gm.handleContainerInput(syncId, CHEST_SLOT, 0, ContainerInput.PICKUP, player);
        // Step 3: place the previous chest gear (cursor) into the source slot.
        gm.handleContainerInput(syncId, bestSourceSlot, 0, ContainerInput.PICKUP, player);

        sendFeedback(client,
                wearingElytra
                        ? "prahyu-suite.elytraSwap.feedback.swappedToChestplate"
                        : "prahyu-suite.elytraSwap.feedback.swappedToElytra",
                ChatFormatting.GREEN);
        client.getSoundManager().play(SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_GENERIC, 1.0f));
    }

    private static boolean isElytra(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null || eq.slot() != EquipmentSlot.CHEST) return false;
        // A chest-slot equippable counts as an elytra only if it carries the GLIDER component;
        // isChestplate is the exact complement, so no stack counts as both.
        return stack.get(DataComponents.GLIDER) != null;
    }

    private static boolean isChestplate(ItemStack stack) {
        if (stack.isEmpty()) return false;
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null || eq.slot() != EquipmentSlot.CHEST) return false;
        // Exclude elytra — handled separately. A "chestplate" is anything sittable in the
        // chest slot that isn't the elytra glider.
        return stack.get(DataComponents.GLIDER) == null;
    }

    private static int findBestElytraSlot(LocalPlayer player) {
        // Scan main 36 (0-35) + offhand (40) for elytras; pick the most-durable.
        int bestSlot = -1;
        int bestDurability = -1;
        Inventory inv = player.getInventory();
        // Strict > keeps the first match on ties, so the hotbar (0-8) beats the main slots (9-35),
        // and the offhand wins only when strictly more durable.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            if (!isElytra(stack)) continue;
            int durability = stack.getMaxDamage() - stack.getDamageValue();
            if (durability > bestDurability) {
                bestDurability = durability;
                // Stored in menu numbering: inventory slot 0 becomes 36, 8 becomes 44, and 9..35
                // stay the same.
                bestSlot = mainSlotToScreenSlot(i);
            }
        }
        // Offhand
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        if (isElytra(offhand)) {
            int durability = offhand.getMaxDamage() - offhand.getDamageValue();
            if (durability > bestDurability) {
                bestSlot = 45; // offhand container slot index
            }
        }
        return bestSlot;
    }

    private static int findBestChestplateSlot(LocalPlayer player) {
        int bestSlot = -1;
        int bestScore = -1;
        Inventory inv = player.getInventory();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            int score = chestplateScore(stack);
            if (score > bestScore) {
                bestScore = score;
                bestSlot = mainSlotToScreenSlot(i);
            }
        }
        ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
        int offhandScore = chestplateScore(offhand);
        if (offhandScore > bestScore) {
            bestSlot = 45;
        }
        return bestSlot;
    }

    /** Higher = better ; -1 for "not a chestplate". */
    private static int chestplateScore(ItemStack stack) {
        if (!isChestplate(stack)) return -1;
        // Floored at 0, so any chestplate, even one with no durability left, still beats the -1
        // given to non-chestplates.
        return Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
    }

    /** Map a {@link Inventory} main-slot index (0-35) to the matching inventory menu slot. */
    private static int mainSlotToScreenSlot(int mainSlot) {
        // Main 9-35 → screen 9-35 (offset 0). Hotbar 0-8 → screen 36-44.
        return mainSlot < 9 ? mainSlot + 36 : mainSlot;
    }

    // ───────────────────────── Key polling + feedback ─────────────────────────

    private boolean isKeyHeld(Minecraft client) {
        String keyId = swapKey.get();
        // An empty or unset binding never fires.
        if (keyId == null || keyId.isEmpty()) return false;
        com.mojang.blaze3d.platform.InputConstants.Key key;
        try {
            // Key names that getKey rejects are treated as not held instead of failing the tick.
            key = com.mojang.blaze3d.platform.InputConstants.getKey(keyId);
        } catch (IllegalArgumentException ignore) {
            return false;
        }
        int code = key.getValue();
        // A name that resolves to the unknown key is never polled.
        if (code == com.mojang.blaze3d.platform.InputConstants.UNKNOWN.getValue()) return false;
        // Polls the raw window key state each tick, bypassing key mappings; the screen gate in
        // onTick is what keeps typing from triggering a swap.
        return com.mojang.blaze3d.platform.InputConstants.isKeyDown(client.getWindow(), code);
    }

    private static void sendFeedback(Minecraft client, String key, ChatFormatting color) {
        if (client.gui == null) return;
        MutableComponent msg = Component.translatable(key).withStyle(color);
        // Shown as the action-bar overlay message, not in chat.
        client.gui.hud.setOverlayMessage(msg, false);
    }
}
