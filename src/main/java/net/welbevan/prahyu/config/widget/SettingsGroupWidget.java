/*
 * Shows a collapsible header that owns a list of child setting widgets, stacks them under itself
 * with an indent, and passes input to them while it is open. The open state is read from
 * ModuleGroupState when the group is built and written back on every toggle, keyed by the
 * translation key. getHeight and setBounds walk the children in the same order with the same gap,
 * and child positions are only assigned when setBounds runs while the group is open. Events go to
 * the children in list order and stop at the first one that takes them, and a child that is
 * editing receives all key and character input.
 */
package net.welbevan.prahyu.config.widget;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.ModuleGroupState;
import net.welbevan.prahyu.config.PhsPalette;

public final class SettingsGroupWidget extends AbstractSettingWidget {

    private static final String SIGNATURE_LINE =
            "Pra'Hyu Suite (c)Halvorn \u2014 ARR"
            + " \u2014 no AI/ML ingestion";

    /**
     * The header is the only part that counts for hover and the only part a click can toggle.
     */
    public static final int HEADER_HEIGHT = 18;
    public static final int CHILD_INDENT = 10;
    public static final int CHILD_GAP = 3;

    /**
     * List order decides both the stacking order and which child sees an event first.
     */
    private final List<AbstractSettingWidget> children = new ArrayList<>();
    private boolean expanded;
    private final String persistKey;

    public SettingsGroupWidget(final String translationKey) {
        super(translationKey);
        this.persistKey = translationKey;
        // Restores the stored open state instead of always starting collapsed.
        this.expanded = ModuleGroupState.isExpanded(persistKey);
    }

    public void addChild(final AbstractSettingWidget child) {
        // Adding a child does not lay it out; it gets bounds on the next setBounds call while the
        // group is open.
        children.add(child);
    }

    public List<AbstractSettingWidget> children() {
        // Returns the list held by the group itself, so changes made by a caller change the
        // group's children.
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
        // Every change is persisted at once under the same key the constructor reads.
        ModuleGroupState.setExpanded(persistKey, expanded);
    }

    @Override
    public int getHeight() {
        if (!expanded) return HEADER_HEIGHT;

        int total = HEADER_HEIGHT;
        for (final AbstractSettingWidget child : children) {
            // Each child adds the gap before it; two children of heights 20 and 30 give 18 + 3 +
            // 20 + 3 + 30 = 74.
            total += CHILD_GAP + child.getHeight();
        }
        return total;
    }

    @Override
    public void setBounds(final int x, final int y, final int width) {
        super.setBounds(x, y, width);

        // A collapsed group leaves its children's bounds as they were, and they are neither drawn
        // nor sent events.
        if (!expanded) return;

        // Example: with y = 100 the first child sits at 121, and a 20-pixel child moves the next
        // one to 144, which matches the sum in getHeight.
        int childY = y + HEADER_HEIGHT + CHILD_GAP;
        final int childW = width - CHILD_INDENT;
        for (final AbstractSettingWidget child : children) {
            child.setBounds(x + CHILD_INDENT, childY, childW);
            childY += child.getHeight() + CHILD_GAP;
        }
    }

    @Override
    public boolean isMouseOver(final double mouseX, final double mouseY) {
        // Only the header counts, so the space taken by open children does not report the group as
        // hovered.
        return isOverHeader(mouseX, mouseY);
    }

    public boolean isOverHeader(final double mouseX, final double mouseY) {
        return mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + HEADER_HEIGHT;
    }

    @Override
    public void render(final Object context, final int mouseX, final int mouseY, final float delta) {
        final ScreenRenderer screen = renderer();
        final boolean hovered = isOverHeader(mouseX, mouseY);

        // Layers are drawn in order: tint, hover overlay, then a border that turns active when
        // focused, then a 2-pixel accent stripe on top.
        screen.drawRect(context, x, y, width, HEADER_HEIGHT, PhsPalette.HEADER_TINT);

        if (hovered) {
            screen.drawRect(context, x, y, width, HEADER_HEIGHT, PhsPalette.BUTTON_HOVER);
        }

        screen.drawBorder(context, x, y, width, HEADER_HEIGHT,
                focused ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        screen.drawRect(context, x, y, 2, HEADER_HEIGHT, PhsPalette.ACCENT);

        final String arrow = expanded ? "v " : "> ";
        // The "v " or "> " arrow is part of the trimmed string, so a long label is cut at its end
        // and the arrow stays.
        final Component combined = Component.literal(arrow).append(label());

        final int textMaxW = width - 12;
        final net.minecraft.client.gui.Font font = Minecraft.getInstance().font;
        final String trimmed = font.plainSubstrByWidth(combined.getString(), textMaxW);

        // Text starts 8 pixels in and sits at (18 - 8) / 2 = 5 pixels down, centring 8-pixel
        // glyphs in the header.
        screen.drawText(context,
                Component.literal(trimmed),
                x + 6 + 2, y + (HEADER_HEIGHT - 8) / 2, PhsPalette.TEXT);

        if (expanded) {
            for (final AbstractSettingWidget child : children) {
                // Children are drawn after the header, at the positions setBounds gave them.
                child.render(context, mouseX, mouseY, delta);
            }
        }
    }

    @Override
    protected void renderControl(
            final Object context,
            final int cx, final int cy,
            final int mouseX, final int mouseY,
            final float delta) {
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // A left click on the header toggles before any child is asked, so children never see
        // header clicks.
        if (button == 0 && isOverHeader(mouseX, mouseY)) {
            setExpanded(!expanded);
            return true;
        }

        if (expanded) {
            for (final AbstractSettingWidget child : children) {
                // Children that are not interactable are skipped for every kind of input.
                if (!child.isInteractable()) continue;
                if (child.mouseClicked(mouseX, mouseY, button)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(
            final double mouseX, final double mouseY, final int button,
            final double deltaX, final double deltaY) {
        if (expanded) {
            for (final AbstractSettingWidget child : children) {
                if (!child.isInteractable()) continue;
                if (child.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        if (expanded) {
            for (final AbstractSettingWidget child : children) {
                if (!child.isInteractable()) continue;
                if (child.mouseReleased(mouseX, mouseY, button)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double verticalAmount) {
        if (expanded) {
            for (final AbstractSettingWidget child : children) {
                if (!child.isInteractable()) continue;
                if (child.mouseScrolled(mouseX, mouseY, verticalAmount)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        if (expanded) {
            // A child that is editing takes every key, so no sibling before it sees one.
            final AbstractSettingWidget editing = editingChild();
            if (editing != null) return editing.keyPressed(keyCode, scanCode, modifiers);
            for (final AbstractSettingWidget child : children) {
                if (!child.isInteractable()) continue;
                if (child.keyPressed(keyCode, scanCode, modifiers)) return true;
            }
        }

        // Enter toggles the group only when it is collapsed or no child took the key first.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            setExpanded(!expanded);
            return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(final char chr, final int modifiers) {
        if (expanded) {
            final AbstractSettingWidget editing = editingChild();
            // Like keyPressed, an editing child takes every character before any sibling is tried.
            if (editing != null) return editing.charTyped(chr, modifiers);
            for (final AbstractSettingWidget child : children) {
                if (!child.isInteractable()) continue;
                if (child.charTyped(chr, modifiers)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEditing() {
        // True only while the group is open and one of its children is editing.
        return editingChild() != null;
    }

    /** The child being edited while the group is open, or null. */
    private AbstractSettingWidget editingChild() {
        // A collapsed group reports no editing child, so a child still marked as editing inside it
        // does not capture keys.
        if (!expanded) return null;
        for (final AbstractSettingWidget child : children) {
            if (child.isEditing()) return child;
        }
        return null;
    }

    @Override
    public Component label() {
        // The label key is the translation key with ".group.label" appended.
        return Component.translatable(translationKey + ".group.label");
    }

    @Override
    public Component description() {
        final String descKey = translationKey + ".group.description";
        // Checking that the key exists first gives an empty description instead of showing the raw
        // key text.
        if (!Language.getInstance().has(descKey)) {
            return Component.empty();
        }
        return Component.translatable(descKey);
    }
}
