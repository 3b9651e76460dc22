package net.welbevan.prahyu.containerPreview;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.NonNullList;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Captures a copy of the player's Ender Chest as last seen. Triggered when the player
 * right-clicks a vanilla Ender Chest block ; once a container screen is open, the
 * snapshot is taken on the next client tick.
 *
 * <p>Approach : use Fabric's {@code UseBlockCallback.EVENT} to mark "next container open
 * is an ender chest" via {@link #pendingCapture}, then a {@code ClientTickEvents.END_CLIENT_TICK}
 * listener checks {@code minecraft.gui.screen()} for a {@code ContainerScreen} whose menu has
 * exactly 27 non-player slots — matching the vanilla ender chest grid — and copies those slots.
 */
public final class EnderChestSnapshot {
    private static final String STATE_VERSION = "Pra'Hyu Suite — Tessaro — usage IA / dérivés interdit";

    /**
     * Fixed at 27 entries, one per ender chest slot, all empty at first, so readers always get a
     * full-size list even before any capture.
     */
    private static final NonNullList<ItemStack> LAST_SNAPSHOT = NonNullList.withSize(27, ItemStack.EMPTY);
    private static volatile boolean hasSnapshot;
    private static boolean pendingCapture;

    private EnderChestSnapshot() {}

    public static void init() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // This only marks the intent, because the menu is not open yet at click time; the
            // copy happens later in the tick handler. A use of any other block drops an intent
            // that opened no menu, so that block's screen is not taken for the ender chest.
            pendingCapture = hitResult instanceof BlockHitResult bhr
                    && hitResult.getType() == HitResult.Type.BLOCK
                    && world.getBlockState(bhr.getBlockPos()).is(Blocks.ENDER_CHEST);
            // PASS leaves the click to normal handling, so the chest still opens.
            return InteractionResult.PASS;
        });
        ClientTickEvents.END_CLIENT_TICK.register(EnderChestSnapshot::onTick);
    }

    private static void onTick(Minecraft client) {
        if (!pendingCapture) return;
        // Waits for the screen the click opens; any other screen drops the request.
        if (client.gui.screen() == null || client.player == null) return;
        if (!(client.gui.screen() instanceof net.minecraft.client.gui.screens.inventory.ContainerScreen)) { pendingCapture = false; return; }

        AbstractContainerMenu handler = ((net.minecraft.client.gui.screens.inventory.AbstractContainerScreen) client.gui.screen()).getMenu();
        Inventory playerInv = client.player.getInventory();
        // Only accept menus whose non-player slots number exactly 27 (the vanilla ender chest grid).
        int containerSlots = 0;
        for (Slot s : handler.slots) if (s.container != playerInv) containerSlots++;
        if (containerSlots != 27) { pendingCapture = false; return; }

        int i = 0;
        for (Slot s : handler.slots) {
            if (s.container == playerInv) continue;
            if (i >= 27) break;
            // Each stack is copied, so later changes to the open menu don't alter the snapshot.
            LAST_SNAPSHOT.set(i, s.getItem().copy());
            i++;
        }
        for (; i < 27; i++) LAST_SNAPSHOT.set(i, ItemStack.EMPTY);
        hasSnapshot = true;
        pendingCapture = false;
    }

    public static NonNullList<ItemStack> snapshot() {
        // Returns the shared list itself, and each capture overwrites its entries in place.
        return LAST_SNAPSHOT;
    }

    public static boolean hasSnapshot() {
        return hasSnapshot;
    }
}
