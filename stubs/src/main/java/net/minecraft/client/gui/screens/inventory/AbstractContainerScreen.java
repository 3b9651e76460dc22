// Stand-in for Minecraft's AbstractContainerScreen: a screen showing a menu's slots in a centred panel.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;
    protected boolean isQuickCrafting;
    protected final Set<Slot> quickCraftSlots = new HashSet<>();
    private boolean skipNextRelease;
    private boolean doubleclick;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = inventory;
    }

    public T getMenu() {
        return menu;
    }

    /** Centres the panel in the screen. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The background, the widgets, then each slot; the slot under the mouse becomes the hovered one. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        for (Slot slot : menu.slots) extractSlot(graphics, slot, mouseX, mouseY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    /** A slot's item and its count. */
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        if (!slot.hasItem()) return;
        graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        graphics.itemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y, null);
    }

    private Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (slot.isActive() && x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    /** A click on a slot picks up or puts down (a shifted click moves the stack); outside the panel it throws the carried stack. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        Slot slot = getHoveredSlot(event.x(), event.y());
        boolean outside = event.x() < leftPos || event.y() < topPos || event.x() >= leftPos + imageWidth || event.y() >= topPos + imageHeight;
        if (slot == null && !outside) return super.mouseClicked(event, doubleClick);
        // Only PICKUP and QUICK_MOVE are ever sent. The game also clones on a middle click and
        // gathers stacks on a double click.
        ContainerInput input = slot != null && (InputConstants.isKeyDown(minecraft.getWindow(), 340) || InputConstants.isKeyDown(minecraft.getWindow(), 344)) ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP;
        slotClicked(slot, slot != null ? slot.index : AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, event.button(), input);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // There is no drag-spreading of the carried stack across slots here. The fields for it are
        // never filled.
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        skipNextRelease = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Hotbar number keys, the drop key and the inventory key get no special handling here. In
        // the game they swap or drop items, or close the screen.
        return super.keyPressed(event);
    }

    /** Sends the click to the game mode, which applies it to the menu. */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null) slotId = slot.index;
        minecraft.gameMode.handleContainerInput(menu.containerId, slotId, button, input, minecraft.player);
    }

    @Override
    public void removed() {
        super.removed();
    }
}
