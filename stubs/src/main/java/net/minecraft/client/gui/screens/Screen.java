// Stand-in for Minecraft's Screen: the base of every screen; the client routes input here while it is open.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by the client when the screen is shown or resized. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    /** The background, then the widgets added with {@link #addRenderableWidget}. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : List.copyOf(widgets)) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The screen, then the deferred elements (tooltips) on top, as the game renderer draws it. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.extractDeferredElements(mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Gives the click to the first widget that takes it, which then gets the focus. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubleClick)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    /**
     * This always returns false. The game's Screen passes a release on to its child widgets.
     */
    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    /**
     * This always returns false, so no widget sees a drag. The game's Screen forwards drags to the
     * focused child.
     */
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    /**
     * This always returns false. The game's Screen gives the scroll to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** Escape closes the screen, as the game does; other keys go to the focused widget. */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // Unlike the game, Tab and the arrow keys never move the focus between widgets here.
        return focused != null && focused.keyPressed(event);
    }

    public boolean keyReleased(KeyEvent event) {
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    /** Called by the client when another screen replaces this one. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
        focused = null;
    }

    /** The widgets added to this screen, in order. */
    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    /** The tooltip lines of an item stack: here only its name. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        return stack.isEmpty() ? List.of() : List.of(stack.getHoverName());
    }
}
