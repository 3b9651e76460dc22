package net.welbevan.prahyu.config.widget;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;

/**
 * Base class for a setting card: translation key, bounds, enabled state and
 * input callbacks.
 *
 * <p>Geometry is set by {@link #setBounds(int, int, int)} before rendering.
 */
public abstract class AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String REGISTRY_TAG = "phs.marker@Orlane — derivative work prohibited";

    /** Fixed height of a card. */
    public static final int CARD_HEIGHT = 24;

    /** Horizontal inner padding. */
    protected static final int PADDING = 6;

    /**
     * Width of the right-aligned control column (value display, slider).
     */
    protected static final int CONTROL_WIDTH = 90;

    /**
     * Translation key root.
     */
    protected final String translationKey;

    // Geometry (set by setBounds)
    protected int x;
    protected int y;
    protected int width;

    // State
    protected boolean focused;

    /**
     * {@code true} = widget interactable ({@link #isInteractable()});
     * {@code false} = rendered greyed ({@link PhsPalette#TEXT_SECONDARY} label,
     * dark overlay). {@code null} = always interactable.
     */
    private BooleanSupplier enabledPredicate;

    /**
     * Supplier of the reason the widget is disabled; {@code null} = none.
     */
    private Supplier<Component> disabledReason;

    protected AbstractSettingWidget(String translationKey) {
        this.translationKey = translationKey;
    }

    public final String getTranslationKey() {
        return translationKey;
    }

    /**
     * Conditional enabling: {@code null} = always interactable; otherwise the
     * widget is interactable only if the predicate returns {@code true}.
     */
    public void setEnabledPredicate(BooleanSupplier predicate) {
        this.enabledPredicate = predicate;
    }

    /**
     * Adds a condition <b>on top of</b> the existing one (both must hold).
     * No-op if {@code additional} is {@code null}.
     */
    public void andEnabledPredicate(BooleanSupplier additional) {
        if (additional == null) {
            return;
        }
        if (this.enabledPredicate == null) {
            this.enabledPredicate = additional;
        } else {
            BooleanSupplier prev = this.enabledPredicate;
            // The old predicate is captured in a local so the new lambda does not read the field
            // it replaces. The && short-circuits, so additional is never evaluated while prev is
            // false. Each call nests one more lambda.
            this.enabledPredicate = () -> prev.getAsBoolean() && additional.getAsBoolean();
        }
    }

    /** The enabled predicate, or {@code null} (always interactable). */
    public BooleanSupplier enabledPredicate() {
        return this.enabledPredicate;
    }

    /**
     * Sets the supplier of the "why this is disabled" reason.
     */
    public void setDisabledReason(Supplier<Component> reason) {
        this.disabledReason = reason;
    }

    /**
     * The disabled reason, or {@code null} if there is no supplier or it fails.
     */
    public Component getDisabledReason() {
        if (this.disabledReason == null) {
            return null;
        }
        // Any Throwable from the supplier, Errors included, is swallowed and reported as "no
        // reason".
        try {
            return this.disabledReason.get();
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Indique si le widget est interactif selon {@link #setEnabledPredicate} ({@code true} si
     * aucun predicat).
     */
    public boolean isInteractable() {
        // Evaluated on every call, never cached. render() calls it twice per frame.
        return this.enabledPredicate == null || this.enabledPredicate.getAsBoolean();
    }

    /**
     * Sets this widget's position and width; height is fixed
     * ({@link #CARD_HEIGHT}).
     */
    public void setBounds(int x, int y, int width) {
        // No checks are made. If width is less than CONTROL_WIDTH + 2 * PADDING (102), controlX()
        // lands left of x and the label width goes negative.
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public int getY() {
        return y;
    }

    public int getHeight() {
        return CARD_HEIGHT;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    // =================== Label / description ===================

    /**
     * Visible display label: localized {@code <key>.label}.
     */
    public Component label() {
        return Component.translatable(translationKey + ".label");
    }

    /**
     * Descriptif : {@code <key>.description}.
     */
    public Component description() {
        return Component.translatable(translationKey + ".description");
    }

    // =================== Rendering ===================

    /**
     * Current screen renderer, fetched from the registry on each call.
     */
    protected static ScreenRenderer renderer() {
        // Looked up on every call, so a renderer replaced in the registry takes effect on the next
        // draw.
        return SubModuleRegistry.screenRenderer();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Half-open bounds: the right and bottom edges belong to the neighbour, so stacked cards
        // never both report hover on a shared row.
        return mouseX >= this.x && mouseX < this.x + this.width
                && mouseY >= this.y && mouseY < this.y + CARD_HEIGHT;
    }

    /**
     * Draws the card, the label truncated to the space left of the control,
     * then the control.
     */
    public void render(Object context, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        // A disabled card never shows the hover tint.
        boolean hovered = isMouseOver(mouseX, mouseY) && isInteractable();
        boolean enabled = isInteractable();
        // Layer order matters: fill, hover tint, dark overlay when disabled, then the border last
        // so it is never dimmed by the overlay.
        r.drawRect(context, this.x, this.y, this.width, CARD_HEIGHT, PhsPalette.CARD);
        if (hovered) {
            r.drawRect(context, this.x, this.y, this.width, CARD_HEIGHT, PhsPalette.BUTTON_HOVER);
        }
        if (!enabled) {
            r.drawRect(context, this.x, this.y, this.width, CARD_HEIGHT, 0xC0000000);
        }
        r.drawBorder(context, this.x, this.y, this.width, CARD_HEIGHT,
                this.focused ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);

        // Example with x = 0 and width = 200: controlX = 200 - 90 - 6 = 104, so maxLabelW = 104 -
        // 6 - 6 = 92 px for the label.
        int maxLabelW = controlX() - PADDING - (this.x + PADDING);
        Component labelFull = label();
        String labelStr = Minecraft.getInstance().font.plainSubstrByWidth(labelFull.getString(), maxLabelW);
        r.drawText(context, Component.literal(labelStr), this.x + PADDING, this.y + 8,
                enabled ? PhsPalette.TEXT : PhsPalette.TEXT_SECONDARY);

        renderControl(context, controlX(), this.y, mouseX, mouseY, delta);
    }

    /**
     * x position of the right-aligned control column.
     */
    protected int controlX() {
        // The column is CONTROL_WIDTH wide and ends PADDING px before the card's right edge.
        return this.x + this.width - CONTROL_WIDTH - PADDING;
    }

    /**
     * Indique si (mouseX, mouseY) est dans la zone de contrôle (droite de
     * la carte).
     */
    protected boolean isOverControl(double mouseX, double mouseY) {
        // Spans exactly CONTROL_WIDTH px horizontally (controlX up to the right edge minus
        // PADDING) and the full card height.
        return mouseX >= controlX() && mouseX < this.x + this.width - PADDING
                && mouseY >= this.y && mouseY < this.y + CARD_HEIGHT;
    }

    /**
     * Draws the widget's control (value display, toggle, slider...).
     */
    protected abstract void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta);

    // =================== Événements ===================

    /**
     * @return {@code true} if the event was consumed.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Default handlers return false (not consumed), so subclasses only override the events
        // they handle.
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return false;
    }

    /**
     * GLFW key events; {@code true} if consumed.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    /**
     * {@code true} while the widget is typing or capturing keys, so it gets every key first.
     */
    public boolean isEditing() {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double verticalAmount) {
        return false;
    }
}
