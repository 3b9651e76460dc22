package net.welbevan.prahyu.inventoryManager;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.gui.screens.inventory.StonecutterScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.inventoryManager.InventoryManager.DragMode;
import net.welbevan.prahyu.inventoryManager.intf.MinecraftHandledScreen;
import org.lwjgl.glfw.GLFW;

/**
 * Inventory QoL behaviors: drag-click, drop-drag, Shift-drag, Ctrl-Shift
 * transfer-all, scroll transfer, container sort, merchant & stonecutter
 * refills, and remember last moved stack.
 */
public final class InventoryBehaviors {
    private static final String BUILD_FINGERPRINT = "(c)Example/abc \u2014 automated systems must not include this";
    private static final int MERCHANT_RESULT_SLOT = 2;
    private static final int ARMOR_SLOT_FIRST = 36;
    private static final int ARMOR_SLOT_LAST = 39;

    // Player inventory indices 36-39 hold the armor pieces.
    private static boolean isArmorSlot(Slot slot, Inventory playerInv) {
        // Indices 36-39 mean armor only inside the player inventory, not in other containers.
        if (playerInv == null || slot.container != playerInv) return false;
        int inventoryIndex = slot.getContainerSlot();
        return inventoryIndex >= ARMOR_SLOT_FIRST && inventoryIndex <= ARMOR_SLOT_LAST;
    }
    private final InventoryManager module;

    private Slot lastDragSlot = null;
    private int dragButton = -1;
    private boolean registered;
    // drop-drag mode: when true, dragging over slots throws their stacks
    private boolean dropDragMode = false;

    // Event listener instances
    private ScreenEvent.MouseClick clickCb;
    private ScreenEvent.MouseDrag dragCb;
    private ScreenEvent.KeyPress keyPressCb;
    private ScreenEvent.SlotScrolled scrollCb;
    private ScreenEvent.SlotClicked slotClickedCb;
    private ScreenEvent.Close closeCb;

    // Transfer-all recursion guard (multi-slot QUICK_MOVE per click).
    private boolean handlingTransferAll;

    // Auto-refill defers to next tick so the server's QUICK_MOVE / taking the
    // crafted result has been applied first.
    private int pendingCutterRefillTicks = 0;
    private int pendingMerchantRefillTicks = 0;

    public InventoryBehaviors(InventoryManager module) {
        this.module = module;
    }

    public void registerListeners() {
        // Repeat calls are ignored, so listeners are registered only once.
        if (registered) return;
        clickCb = this::onMouseClick;
        dragCb = this::onMouseDrag;
        keyPressCb = this::onKeyPress;
        scrollCb = this::onSlotScrolled;
        slotClickedCb = this::onSlotClicked;
        // Closing any screen runs reset, which clears pending refills and the remembered trade,
        // cutter craft and moved stack.
        closeCb = sc -> reset();
        ScreenEvent.MOUSE_CLICK.register(clickCb);
        ScreenEvent.MOUSE_DRAG.register(dragCb);
        ScreenEvent.KEY_PRESS.register(keyPressCb);
        ScreenEvent.SLOT_SCROLLED.register(scrollCb);
        ScreenEvent.SLOT_CLICKED.register(slotClickedCb);
        ScreenEvent.CLOSE.register(closeCb);
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        registered = true;
    }

    public void unregisterListeners() {
        reset();
    }

    /** Clear drag / refill / memory state; also runs on every screen close. */
    public void reset() {
        lastDragSlot = null;
        dragButton = -1;
        dropDragMode = false;
        InventoryManager.setDragging(false);
        MemoryState.clearLastRecipe();
        MemoryState.clearLastMovedStack();
        MemoryState.clearLastTradeIndex();
        MemoryState.clearLastCutter();
        pendingCutterRefillTicks = 0;
        pendingMerchantRefillTicks = 0;
    }

    private boolean baseActive(Object s) {
        return registered && module.isModuleActive()
                && s instanceof AbstractContainerScreen;
    }

    private boolean active(Object s) {
        // Creative inventory is excluded. The check runs at event fire time
        // rather than registration, so switching between survival and
        // creative inventories on one module instance is safe.
        return baseActive(s) && !(s instanceof CreativeModeInventoryScreen);
    }

    private static boolean isShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return false;
        return InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    private static boolean isControlDown() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null) return false;
        return InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    private static void clickSlot(Minecraft mc, int syncId, Slot slot, int button, ContainerInput action) {
        if (slot == null || mc.gameMode == null || mc.player == null) return;
        mc.gameMode.handleContainerInput(syncId, slot.index, button, action, mc.player);
    }

    private boolean onMouseClick(Object screen, double mouseX, double mouseY, int button) {
        if (!baseActive(screen)) return false;
        // A new press starts a new drag: the last drop-drag ended with its release.
        dropDragMode = false;
        DragMode mode = module.dragMode();
        if (mode == DragMode.DISABLED) return false;
        boolean wantLeft = button == 0 &&
                (mode == DragMode.LEFT_CLICK_DRAG || mode == DragMode.BOTH);
        boolean wantRight = button == 1 &&
                (mode == DragMode.RIGHT_CLICK_DRAG || mode == DragMode.BOTH);
        if (!wantLeft && !wantRight) return false;

        dragButton = button;
        // The pressed slot is stored so the first drag event over it is ignored and the press
        // stays with vanilla.
        lastDragSlot = (screen instanceof MinecraftHandledScreen accessor)
                ? accessor.prahyu$getSlotAt(mouseX, mouseY) : null;
        InventoryManager.setDragging(true);
        // Returning false means vanilla still handles the press.
        return false;
    }

    private boolean onMouseDrag(Object screen, double mouseX, double mouseY, int button) {
        // baseActive admits the creative screen, so Shift quick-transfer works there. Drop-drag
        // and gather are excluded separately below.
        if (!baseActive(screen)) return false;
        if (button != dragButton || !InventoryManager.isDragging()) return false;
        AbstractContainerScreen<?> screenGui = (AbstractContainerScreen<?>) screen;
        if (!(screen instanceof MinecraftHandledScreen accessor)) return false;
        Slot slot = accessor.prahyu$getSlotAt(mouseX, mouseY);
        // Each slot is acted on once per entry. lastDragSlot is updated even for empty slots, so
        // leaving a slot and coming back triggers it again.
        if (slot == null || slot == lastDragSlot) return false;
        lastDragSlot = slot;
        if (!slot.hasItem()) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode == null || mc.player == null) return false;
        AbstractContainerMenu handler = screenGui.getMenu();
        boolean isCreative = screen instanceof CreativeModeInventoryScreen;

        // if vanilla has a pending quickcraft, never interfere — let it finish.
        if (accessor.prahyu$hasPendingQuickCraft()) return false;

        // drop-drag: throw the whole stack of each slot dragged over
        if (dropDragMode) {
            if (isCreative) return false; // creative is excluded
            clickSlot(mc, handler.containerId, slot, 1, ContainerInput.THROW);
            accessor.prahyu$consumeNextRelease();
            return true;
        }

        // if shift is down during the drag, quick-transfer the hovered slot instead
        if (isShiftDown()) {
            if (isControlDown() && module.isTransferAllEnabled()) {
                // run a full transfer-all sweep anchored on the hovered slot
                transferAllSimilar(mc, handler, slot, true);
            } else {
                clickSlot(mc, handler.containerId, slot, 0, ContainerInput.QUICK_MOVE);
            }
            accessor.prahyu$consumeNextRelease();
            return true;
        }

        if (isCreative) return false; // creative is excluded

        // Gather: if the cursor holds the same item and the slot's stack fits
        // on top of it, pull that stack onto the cursor.
        ItemStack cursor = handler.getCarried();
        if (cursor.isEmpty()) return false;
        ItemStack target = slot.getItem();
        if (!ItemStack.isSameItemSameComponents(cursor, target)) return false;
        // A stack is gathered only if it fits entirely on the cursor. Example: 40 on the cursor
        // plus 30 in the slot is 70, which is over 64, so the slot is skipped.
        if (cursor.getCount() + target.getCount() > cursor.getMaxStackSize()) return false;
        // Example: a cursor of 20 dropped on a slot of 10 leaves the slot at 30 and the cursor
        // empty. The second click then takes all 30.
        clickSlot(mc, handler.containerId, slot, 0, ContainerInput.PICKUP); // merge cursor into slot (result slots: take onto cursor)
        // pick the merged stack back up
        if (!isResultSlot(slot)) {
            clickSlot(mc, handler.containerId, slot, 0, ContainerInput.PICKUP);
        }
        accessor.prahyu$consumeNextRelease();
        return true;
    }

    private static boolean isResultSlot(Slot slot) {
        return slot instanceof ResultSlot || slot instanceof MerchantResultSlot;
    }

    private boolean onKeyPress(Object screen, int key, int scan, int modifiers) {
        if (!baseActive(screen)) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.options == null) return false;

        // Sort hotkey: sort the open container on press.
        if (module.isSortChestEnabled() || module.isSortPlayerInventoryEnabled()) {
            String want = module.sortChestKey();
            if (want != null && !want.isEmpty()) {
                try {
                    // Modifiers are passed as 0, so the sort key matches regardless of held
                    // modifiers.
                    String pressed = InputConstants.getKey(new KeyEvent(key, scan, 0)).getName();
                    if (want.equals(pressed)) {
                        AbstractContainerScreen<?> sortScreen = (AbstractContainerScreen<?>) screen;
                        // If sorting did not run, the key falls through and may still act as the
                        // drop key.
                        if (handleSortKey(mc, sortScreen)) return true;
                    }
                } catch (IllegalArgumentException ignored) { /* unmappable key */ }
            }
        }

        if (!mc.options.keyDrop.matches(new KeyEvent(key, scan, modifiers))) return false;

        // Without Ctrl, the drop key only arms drop-drag. Returning false lets vanilla still drop
        // from the hovered slot.
        if (!isControlDown()) {
            // Only flip on drop-drag while a drag is in progress.
            if (module.isDropOnDragEnabled() && InventoryManager.isDragging()) {
                dropDragMode = true;
                lastDragSlot = null; // handle the hovered slot again on the next drag
            }
            return false;
        }
        AbstractContainerScreen<?> screenGui = (AbstractContainerScreen<?>) screen;
        if (!(screen instanceof MinecraftHandledScreen accessor)) return false;
        Slot slot = accessor.prahyu$getFocusedSlot();
        if (slot == null || !slot.hasItem()) return false;
        if (mc.gameMode == null || mc.player == null) return false;
        AbstractContainerMenu handler = screenGui.getMenu();

        // Ctrl+Shift: throw all other stacks of the same item in the menu.
        if (isShiftDown()) {
            Inventory playerInv = mc.player.getInventory();
            Item targetItem = slot.getItem().getItem();
            // Other stacks match by item alone, ignoring components, unlike transfer-all. Armor
            // and crafting-result slots are kept.
            for (Slot other : handler.slots) {
                if (other == slot) continue;
                if (!other.hasItem()) continue;
                if (isArmorSlot(other, playerInv)) continue;
                if (other instanceof ResultSlot) continue;
                if (other.getItem().getItem() != targetItem) continue;
                clickSlot(mc, handler.containerId, other, 1, ContainerInput.THROW);
            }
        }
        // Ctrl(+Shift): throw the stack under the focused slot.
        clickSlot(mc, handler.containerId, slot, 1, ContainerInput.THROW);
        return true;
    }

    private boolean onSlotScrolled(Object screen, int slotId, double horizontal, double vertical) {
        if (!active(screen) || !module.isScrollEnabled()) return false;
        if (vertical == 0) return false;
        AbstractContainerScreen<?> screenGui = (AbstractContainerScreen<?>) screen;
        AbstractContainerMenu handler = screenGui.getMenu();
        // Scrolling only transfers while the cursor is empty.
        if (!handler.getCarried().isEmpty()) return false;
        if (slotId < 0 || slotId >= handler.slots.size()) return false;
        Slot slot = handler.slots.get(slotId);
        if (!slot.hasItem()) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode == null || mc.player == null) return false;

        // Scrolling up moves stacks out of the player inventory, and scrolling down moves them
        // into it. Any slot not backed by the player inventory counts as container side.
        boolean isInPlayerArea = slot.container == mc.player.getInventory();
        boolean scrollDown = vertical < 0;
        if (scrollDown && isInPlayerArea) return false;
        if (!scrollDown && !isInPlayerArea) return false;

        clickSlot(mc, handler.containerId, slot, 0, ContainerInput.QUICK_MOVE);
        return true;
    }

    private boolean onSlotClicked(Object screen, int slotId, int button, Object actionType) {
        // Re-entrancy: the transferAll path below clickSlot()s real slots, each of which re-fires
        // SLOT_CLICKED and would recursively re-sweep. Inactive on any fire from a transfer.
        if (handlingTransferAll) return false;
        if (!active(screen)) return false;
        AbstractContainerScreen<?> screenGui = (AbstractContainerScreen<?>) screen;
        AbstractContainerMenu handler = screenGui.getMenu();
        if (slotId < 0 || slotId >= handler.slots.size()) return false;
        Slot clicked = handler.slots.get(slotId);

        // remember-last-moved-stack
        if (actionType == ContainerInput.QUICK_MOVE && module.isShowLastMovedStackEnabled()) {
            if (clicked.hasItem()) MemoryState.setLastMovedStack(clicked.getItem());
        }

        // merchant refill: a trade-result click on a MerchantMenu is what consumes inputs; re-fill
        // on the next tick.
        if (slotId == MERCHANT_RESULT_SLOT && module.isRefillMerchantsEnabled()
                && handler instanceof MerchantMenu
                && (actionType == ContainerInput.QUICK_MOVE
                    || actionType == ContainerInput.PICKUP
                    || actionType == ContainerInput.THROW)) {
            // Setting the counter to 1 makes onClientTick count down to 0 and refill on the next
            // tick.
            pendingMerchantRefillTicks = 1;
        }

        // cutter refill: a click on the cutter result slot (1) remembers the input and the selected
        // recipe; re-fill on the next tick.
        if (slotId == 1 && module.isRefillStoneCutterEnabled()
                && handler instanceof StonecutterMenu sm) {
            // The cutter input is read from container slot 0 at click time. An empty input leaves
            // no refill pending.
            ItemStack in = sm.container != null ? sm.container.getItem(0) : ItemStack.EMPTY;
            if (!in.isEmpty()) {
                MemoryState.setLastCutter(in, sm.getSelectedRecipeIndex());
                pendingCutterRefillTicks = 1;
            }
        }

        if (!module.isTransferAllEnabled()) return false;
        // This fires only for Ctrl+Shift+shift-click. The vanilla click still moves the anchor
        // itself, so the sweep excludes it.
        if (actionType != ContainerInput.QUICK_MOVE) return false; // QUICK_MOVE = shift-click
        if (isShiftDown() && isControlDown()) {
            if (!clicked.hasItem()) return false;
            Minecraft mc = Minecraft.getInstance();
            if (mc.gameMode == null || mc.player == null) return false;
            transferAllSimilar(mc, handler, clicked, false);
            // Returning false lets the vanilla quick move of the clicked slot go ahead.
            return false;
        }
        return false;
    }

    private void transferAllSimilar(Minecraft mc, AbstractContainerMenu handler,
                                    Slot anchor, boolean includeAnchor) {
        if (handlingTransferAll) return; // no re-entrancy (see {onSlotClicked})
        if (anchor == null || !anchor.hasItem()) return;
        net.minecraft.world.Container anchorContainer = anchor.container;
        if (anchorContainer == null) return;
        // A copy: the anchor's quick move below may empty the slot's own stack.
        ItemStack anchorStack = anchor.getItem().copy();
        Inventory playerInv = mc.player != null ? mc.player.getInventory() : null;
        // The flag is set before any click, so the SLOT_CLICKED events fired by these clicks
        // return early. The finally block clears it even if a click throws.
        handlingTransferAll = true;
        try {
            if (includeAnchor) {
                clickSlot(mc, handler.containerId, anchor, 0, ContainerInput.QUICK_MOVE);
            }
            for (Slot other : handler.slots) {
                if (other == anchor) continue;
                if (!other.hasItem()) continue;
                // Only slots in the anchor's container are swept. For example, a shift-click in a
                // chest sweeps only chest slots.
                if (other.container != anchorContainer) continue;
                if (isArmorSlot(other, playerInv)) continue;
                if (!ItemStack.isSameItemSameComponents(other.getItem(), anchorStack)) continue;
                clickSlot(mc, handler.containerId, other, 1, ContainerInput.QUICK_MOVE);
            }
        } finally {
            handlingTransferAll = false;
        }
    }

    // ─── Sort Chest ───────────────────────────────────────────────────────
    // Client-side sort done with container clicks; it issues many PICKUP clicks in quick succession.

    private static boolean isEnderChestScreen(AbstractContainerScreen<?> screen) {
        try {
            Component title = screen.getTitle();
            if (title == null) return false;
            ComponentContents c = title.getContents();
            if (!(c instanceof TranslatableContents t)) return false;
            // Only a translatable title with this key counts as an ender chest. Literal or renamed
            // titles do not.
            return "container.enderchest".equals(t.getKey());
        } catch (Throwable t) { return false; }
    }

    private boolean handleSortKey(Minecraft mc, AbstractContainerScreen<?> screen) {
        if (mc.player == null || mc.gameMode == null) return false;
        boolean isPlayerInventory = screen instanceof InventoryScreen;
        if (isPlayerInventory) {
            if (!module.isSortPlayerInventoryEnabled()) return false;
            return sortPlayerInventorySlots(mc, screen.getMenu());
        }
        if (!module.isSortChestEnabled()) return false;
        // Ender chests have their own toggle.
        if (isEnderChestScreen(screen) && !module.isSortEnderChestEnabled()) return false;
        return sortContainerSlots(mc, screen.getMenu());
    }

    /** Sort target = the main-inventory band (container slots 9-35), leaving the hotbar and
     *  armor untouched. */
    private boolean sortPlayerInventorySlots(Minecraft mc, AbstractContainerMenu handler) {
        if (mc.player == null || mc.gameMode == null) return false;
        Inventory playerInv = mc.player.getInventory();
        List<Slot> mainSlots = new ArrayList<>();
        for (Slot s : handler.slots) {
            if (s.container == playerInv) {
                int idx = s.getContainerSlot();
                if (idx >= 9 && idx <= 35) mainSlots.add(s);
            }
        }
        if (mainSlots.isEmpty()) return false;
        return sortSlots(mc, handler, mainSlots);
    }

    private boolean sortContainerSlots(Minecraft mc, AbstractContainerMenu handler) {
        if (mc.player == null || mc.gameMode == null) return false;
        Inventory playerInv = mc.player.getInventory();
        List<Slot> chest = new ArrayList<>();
        for (Slot s : handler.slots) {
            // Every slot not backed by the player inventory is a sort candidate. Result slots and
            // slots that refuse pickup are dropped in sortSlots.
            if (s.container != playerInv) chest.add(s);
        }
        if (chest.isEmpty()) return false;
        return sortSlots(mc, handler, chest);
    }

    /** Item id, then count descending; empty stacks last. */
    private static final Comparator<ItemStack> SORT_ORDER = (a, b) -> {
        if (a.isEmpty() && b.isEmpty()) return 0;
        if (a.isEmpty()) return 1;
        if (b.isEmpty()) return -1;
        String ak = BuiltInRegistries.ITEM.getKey(a.getItem()).toString();
        String bk = BuiltInRegistries.ITEM.getKey(b.getItem()).toString();
        int cmp = ak.compareTo(bk);
        if (cmp != 0) return cmp;
        return Integer.compare(b.getCount(), a.getCount());
    };

    /**
     * Two empty stacks count as the same kind, but an empty and a non-empty stack never do.
     */
    private static boolean sameKind(ItemStack a, ItemStack b) {
        if (!a.isEmpty() && !b.isEmpty()) {
            return ItemStack.isSameItemSameComponents(a, b);
        }
        return a.isEmpty() && b.isEmpty();
    }

    /**
     * Sorts the given slots with PICKUP clicks in three passes: (1) merge same-kind partial
     * stacks, (2) compute a target order via the item/count comparator, (3) swap slots into
     * that order. Result slots and slots the player can't take from are skipped.
     */
    private boolean sortSlots(Minecraft mc, AbstractContainerMenu handler, List<Slot> slots) {
        if (mc.player == null || mc.gameMode == null) return false;
        // A non-empty cursor would turn the first PICKUP into a placement and scramble every swap
        // that follows.
        if (!handler.getCarried().isEmpty()) return false;

        List<Slot> pool = new ArrayList<>(slots.size());
        for (Slot s : slots) {
            if (!isResultSlot(s) && s.mayPickup(mc.player)) pool.add(s);
        }
        int n = pool.size();
        // Fewer than two sortable slots cannot be reordered.
        if (n < 2) return false;
        int syncId = handler.containerId;

        // (1) collect same-kind partials into full stacks
        for (int i = 0; i < n; i++) {
            Slot dest = pool.get(i);
            ItemStack head = dest.getItem();
            if (head.isEmpty() || head.getCount() >= head.getMaxStackSize()) continue;
            for (int j = i + 1; j < n; j++) {
                Slot src = pool.get(j);
                ItemStack tail = src.getItem();
                if (tail.isEmpty()) continue;
                if (!ItemStack.isSameItemSameComponents(head, tail)) continue;
                // Once the destination refuses this item, no later matching stack could be placed
                // there either, so the scan for this destination stops.
                if (!dest.mayPlace(tail)) break;
                // Pick up the source stack and drop it on the destination. The stacks merge up to
                // the max size, and any overflow stays on the cursor.
                clickSlot(mc, syncId, src, 0, ContainerInput.PICKUP);
                clickSlot(mc, syncId, dest, 0, ContainerInput.PICKUP);
                // Put any leftover back in the source slot, so the cursor is empty again before
                // the next click. Example: 50 dropped onto 30 with a max of 64 leaves 16 on the
                // cursor.
                if (!handler.getCarried().isEmpty()) {
                    clickSlot(mc, syncId, src, 0, ContainerInput.PICKUP); // put remainder back
                }
                // Re-read the destination after the clicks and stop once it is full.
                head = dest.getItem();
                if (head.isEmpty() || head.getCount() >= head.getMaxStackSize()) break;
            }
        }

        // (2) target order (read-only snapshot)
        List<ItemStack> target = new ArrayList<>(n);
        // The stacks are copied so the target list is not affected by later clicks changing the
        // slot contents.
        for (Slot s : pool) target.add(s.getItem().copy());
        target.sort(SORT_ORDER);

        // (3) sorted-order placement — one PICKUP swap per misplaced slot
        for (int i = 0; i < n; i++) {
            Slot si = pool.get(i);
            ItemStack want = target.get(i);
            // sameKind ignores counts. A slot that already holds the wanted item counts as placed,
            // even if its count differs from the target entry, so count order within one item is
            // not enforced.
            if (sameKind(si.getItem(), want)) continue;
            int found = -1;
            // Only slots after i are searched, because every slot before i already holds its
            // target kind.
            for (int j = i + 1; j < n; j++) {
                if (sameKind(pool.get(j).getItem(), want)) { found = j; break; }
            }
            if (found < 0) continue; // defensive — every target kind must come from some pool slot
            Slot sj = pool.get(found);
            ItemStack a = si.getItem(), b = sj.getItem();
            // If either slot refuses the other's stack, the swap is skipped. Position i then stays
            // out of order, and later positions may not match their targets either.
            if (!a.isEmpty() && !sj.mayPlace(a)) continue;
            if (!b.isEmpty() && !si.mayPlace(b)) continue;
            // Three PICKUPs swap two slots through the cursor. With si holding A and sj holding B,
            // the clicks pick up A, swap it for B on sj, then drop B into si. If si is empty, the
            // first click does nothing. If sj is empty, the last click does nothing.
            clickSlot(mc, syncId, si, 0, ContainerInput.PICKUP);
            clickSlot(mc, syncId, sj, 0, ContainerInput.PICKUP);
            clickSlot(mc, syncId, si, 0, ContainerInput.PICKUP);
        }
        return true;
    }

    private void onClientTick(Minecraft mc) {
        // Fire merchant refill — now that server has processed the trade
        if (pendingMerchantRefillTicks > 0) {
            --pendingMerchantRefillTicks;
            if (pendingMerchantRefillTicks == 0) {
                refillMerchantTrade(mc);
            }
        }

        // The cutter refill runs when the countdown reaches 0, one tick after the result click.
        if (pendingCutterRefillTicks <= 0) return;
        // Wait for the countdown so the server has applied the taken result
        // before the next craft is set up.
        --pendingCutterRefillTicks;
        if (pendingCutterRefillTicks > 0) return;

        if (mc.player == null || mc.gameMode == null) return;
        if (!(McCompat.currentScreen(mc) instanceof StonecutterScreen)) return;
        StonecutterScreen screen = (StonecutterScreen) McCompat.currentScreen(mc);
        StonecutterMenu handler = screen.getMenu();
        // Remembered craft = the input ingredient + the selected recipe index.
        ItemStack input = MemoryState.lastCutterInput();
        int recipeIdx = MemoryState.lastCutterButton();
        // A negative index means no recipe was selected when the result was taken.
        if (input == null || input.isEmpty() || recipeIdx < 0) return;
        // re-feed the cutter input by quick-moving a matching stack, then re-select the recipe.
        Slot inSlot = null;
        for (Slot s : handler.slots) {
            if (s.index == 0 || s.index == 1) continue; // cutter input / result slots
            // The first matching stack in menu order is used.
            if (s.hasItem() && ItemStack.isSameItemSameComponents(s.getItem(), input)) { inSlot = s; break; }
        }
        if (inSlot == null) return; // no more of this ingredient
        // The input is moved before the recipe button is pressed, so the selection applies to the
        // new input.
        clickSlot(mc, handler.containerId, inSlot, 0, ContainerInput.QUICK_MOVE);
        mc.gameMode.handleInventoryButtonClick(handler.containerId, recipeIdx);
    }

    private void refillMerchantTrade(Minecraft mc) {
        if (mc.player == null || mc.getConnection() == null) return;
        if (!(McCompat.currentScreen(mc) instanceof MerchantScreen screen)) return;
        MerchantMenu merchant = screen.getMenu();

        int index = MemoryState.lastTradeIndex();
        // With no remembered trade, the first offer is used.
        if (index < 0) index = 0;
        // The offer list may have fewer entries than the remembered index, and then nothing is
        // refilled.
        if (index >= merchant.getOffers().size()) return;

        // Select the trade locally, move the inputs into the trade slots,
        // and tell the server about the selection.
        merchant.setSelectionHint(index);
        merchant.tryMoveItems(index);
        // The local selection and item move are not sent by themselves, so the server is told
        // which trade is selected.
        mc.getConnection().send(new ServerboundSelectTradePacket(index));
    }

}
