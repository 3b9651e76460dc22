package net.welbevan.prahyu.stackRefill;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auto-refills depleted hotbar and offhand slots from the main inventory.
 *
 * <p>Tick-driven: every client tick we diff the hotbar + offhand contents
 * against the previous tick. When a tracked slot transitions from "had item X"
 * to "empty", we search the main inventory for another X stack and swap it into
 * the slot; if none is found, the slot's cached item is cleared. While any
 * screen is open the diff loop is paused; once the screen closes, the first
 * tick snapshots the current state and the next tick resumes normal diffing.
 *
 * <p>Creative and spectator modes are ignored.
 *
 * <h2>Swap mechanism</h2>
 *
 * Uses {@code gameMode.handleContainerInput(..., ContainerInput.SWAP, ...)}
 * with {@code button}=hotbar-slot index (0-8) or 40 for the offhand —
 * vanilla's quick-swap-with-hotbar pathway.
 *
 * <p>The diff loop tracks a dedicated 10th cache entry (index 9) for the
 * offhand; {@link #refillOffhand} gates whether that slot participates at all.
 */
public final class StackRefill implements ISubModule {

    public static final String ID = "stackRefill";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/StackRefill");

    /** 9 hotbar slots + 1 offhand. */
    private static final int CACHE_SIZE = 10;
    private static final int OFFHAND_CACHE_INDEX = 9;
    private static final int OFFHAND_SWAP_BUTTON = 40;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Boolean refillOffhand;

    /**
     * Index 0-8 mirrors hotbar slots and index 9 the offhand. A null entry means the slot was
     * empty, so nothing is refilled.
     */
    private final Item[] previousItem = new Item[CACHE_SIZE];
    private boolean screenOpenLastTick;

    public StackRefill() {
        this.enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.stackRefill.setting.enabled"));
        this.refillOffhand = settings.add(new Settings.Boolean("refillOffhand", true)
                .translation("prahyu-suite.stackRefill.setting.refillOffhand"));
    }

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
        // Registered once. Each tick checks enabled itself, so enable() needs no work.
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        LOGGER.info("[PraHyu/StackRefill] active={}", enabled.get());
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
        // Without clearing, a stale entry from before disabling would look like a slot that just
        // emptied on the first enabled tick.
        for (int i = 0; i < CACHE_SIZE; i++) previousItem[i] = null;
    }

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }

    // -------------------------------------------------------------------------
    // Internals
    // -------------------------------------------------------------------------

    private void onTick(Minecraft client) {
        if (!enabled.get()) return;
        if (client.player == null || client.gameMode == null) return;

        GameType mode = client.gameMode.getPlayerMode();
        // These modes return before the cache is touched, so the entries keep the state from the
        // last survival or adventure tick.
        if (mode == GameType.CREATIVE || mode == GameType.SPECTATOR) return;

        // Any screen open? Pause diffing; after it closes, the next tick takes
        // a fresh snapshot.
        if (client.gui.screen() != null) {
            screenOpenLastTick = true;
            return;
        }

        LocalPlayer player = client.player;
        Inventory inv = player.getInventory();

        // The snapshot tick never refills, so a slot emptied while a screen was open is not
        // refilled.
        if (screenOpenLastTick) {
            screenOpenLastTick = false;
            for (int i = 0; i < Inventory.SELECTION_SIZE; i++) {
                ItemStack s = inv.getItem(i);
                previousItem[i] = s.isEmpty() ? null : s.getItem();
            }
            ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
            previousItem[OFFHAND_CACHE_INDEX] = offhand.isEmpty() ? null : offhand.getItem();
            return;
        }

        for (int hotbar = 0; hotbar < Inventory.SELECTION_SIZE; hotbar++) {
            ItemStack current = inv.getItem(hotbar);
            Item currentItem = current.isEmpty() ? null : current.getItem();
            Item prev = previousItem[hotbar];

            if (prev != null && currentItem == null) {
                int sourceSlot = findInventorySource(inv, prev);
                // The cached item stays set. If the swap has not landed by the next tick, the slot
                // is still empty and the search runs again.
                if (sourceSlot >= 0) {
                    // Keep the cached item so the refilled slot is compared
                    // against it on the next tick.
                    swapToHotbar(client, sourceSlot, hotbar);
                } else {
                    previousItem[hotbar] = currentItem;
                }
            } else {
                previousItem[hotbar] = currentItem;
            }
        }

        // While this is off, index 9 is not updated, so the first tick after switching it on
        // compares against the last item cached.
        if (refillOffhand.get()) {
            ItemStack offhand = inv.getItem(Inventory.SLOT_OFFHAND);
            Item currentItem = offhand.isEmpty() ? null : offhand.getItem();
            Item prev = previousItem[OFFHAND_CACHE_INDEX];

            if (prev != null && currentItem == null) {
                int sourceSlot = findInventorySource(inv, prev);
                if (sourceSlot >= 0) {
                    // Same as the hotbar branch: the cached item is kept.
                    swapToOffhand(client, sourceSlot);
                } else {
                    previousItem[OFFHAND_CACHE_INDEX] = currentItem;
                }
            } else {
                previousItem[OFFHAND_CACHE_INDEX] = currentItem;
            }
        }
    }

    /**
     * Finds a main-inventory slot (9-35) containing {@code target}.
     * Prefers the smallest-count stack.
     */
    private static int findInventorySource(Inventory inv, Item target) {
        int bestSlot = -1;
        int bestCount = Integer.MAX_VALUE;
        // Only main-inventory slots 9-35 are searched; the hotbar is never used as a source.
        for (int i = Inventory.SELECTION_SIZE; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            // Strict < keeps the lowest slot on ties. Example: 64 at slot 12 and 5 at slot 20
            // picks slot 20.
            if (!stack.isEmpty() && stack.getItem() == target && stack.getCount() < bestCount) {
                bestCount = stack.getCount();
                bestSlot = i;
            }
        }
        return bestSlot;
    }

    private static void swapToHotbar(Minecraft client, int sourceSlot, int hotbarIndex) {
        int syncId = client.player.inventoryMenu.containerId;
        // The inventory index is passed as a menu slot id; in the player inventory menu, slots
        // 9-35 are the same main-inventory slots.
        client.gameMode.handleContainerInput(syncId, sourceSlot, hotbarIndex,
                ContainerInput.SWAP, client.player);
    }

    private static void swapToOffhand(Minecraft client, int sourceSlot) {
        int syncId = client.player.inventoryMenu.containerId;
        client.gameMode.handleContainerInput(syncId, sourceSlot, OFFHAND_SWAP_BUTTON,
                ContainerInput.SWAP, client.player);
    }
}
