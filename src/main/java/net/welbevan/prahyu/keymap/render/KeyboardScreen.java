/*
 * Draws an on-screen keyboard laid out from ROWS, next to a scrollable list of every KeyMapping.
 * Each cap is outlined in the accent colour and shows a count when mappings are bound to its key.
 * init builds the caps and places the list. Each frame, extractRenderState regroups the mappings
 * by bound key and clamps the scroll. mouseClicked reads the selection and the scroll, and writes
 * the new binding. A mapping must be picked before a cap is clicked; a cap click with nothing
 * selected only swallows the click.
 */
package net.welbevan.prahyu.keymap.render;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.keybindAtlas.AtlasText;
import net.welbevan.prahyu.keymap.KeyBindingAccess;
import net.welbevan.prahyu.keymap.KeyBindingModifier;
import net.welbevan.prahyu.keymap.KeyMap;
import net.welbevan.prahyu.keymap.box.BoxDimensions;
import net.welbevan.prahyu.mixin.KM_KeyBinding;

import org.lwjgl.glfw.GLFW;

/**
 * Clavier à l'écran : une touche par case, marquée des KeyMappings qui y sont liés.
 *
 * <p>Un clic dans la liste choisit un mapping, un clic sur une touche l'y lie
 * ({@link KeyBindingAccess#setBinding}, puis {@code options.txt} est sauvegardé).</p>
 */
public final class KeyboardScreen extends Screen {

    /**
     * Cap height and base width in pixels; a standard key of four quarters comes out exactly UNIT
     * wide.
     */
    private static final int UNIT = 20;
    private static final int GAP = 2;
    private static final int PAD = 10;
    /**
     * Height of one list line; drawing and click hit-testing both divide by it, so they must
     * agree.
     */
    private static final int ROW_H = 11;

    /** Rangées du clavier : nom de touche ({@code key.keyboard.<nom>}) et largeur en quarts d'unité. */
    private static final String[][] ROWS = {
        {"escape:4", "f1:4", "f2:4", "f3:4", "f4:4", "f5:4", "f6:4", "f7:4", "f8:4", "f9:4", "f10:4", "f11:4", "f12:4"},
        {"grave.accent:4", "1:4", "2:4", "3:4", "4:4", "5:4", "6:4", "7:4", "8:4", "9:4", "0:4", "minus:4", "equal:4", "backspace:8"},
        {"tab:6", "q:4", "w:4", "e:4", "r:4", "t:4", "y:4", "u:4", "i:4", "o:4", "p:4", "left.bracket:4", "right.bracket:4", "backslash:6"},
        {"caps.lock:7", "a:4", "s:4", "d:4", "f:4", "g:4", "h:4", "j:4", "k:4", "l:4", "semicolon:4", "apostrophe:4", "enter:9"},
        {"left.shift:9", "z:4", "x:4", "c:4", "v:4", "b:4", "n:4", "m:4", "comma:4", "period:4", "slash:4", "right.shift:11"},
        {"left.control:5", "left.alt:5", "space:25", "right.alt:5", "right.control:5", "left:4", "down:4", "up:4", "right:4"},
    };

    /**
     * A laid-out key with its top-left corner and size; contains uses half-open ranges, so the
     * pixel at x + width is already outside.
     */
    private record Cap(InputConstants.Key key, int x, int y, BoxDimensions box) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + box.width && my >= y && my < y + box.height;
        }
    }

    private final Screen parent;
    private final List<Cap> caps = new ArrayList<>();
    private KeyMapping selected;
    private int listX;
    private int listY;
    private int scroll;

    public KeyboardScreen(Screen parent) {
        super(AtlasText.translatable("title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized, so the old caps are dropped first to avoid
        // duplicates.
        caps.clear();
        // The keyboard starts 24 pixels below the margin, under the title at PAD and the hint at
        // PAD + 12.
        int y = PAD + 24;
        int right = PAD;
        for (String[] row : ROWS) {
            int x = PAD;
            for (String cell : row) {
                String[] parts = cell.split(":");
                // Width from quarter units, spanning that many standard keys plus their inner
                // gaps. Example: backspace 8 gives 8 * 22 / 4 - 2 = 42, two 20-pixel keys and one
                // gap; space 25 gives 550 / 4 = 137 after integer division, minus 2 = 135.
                int w = Integer.parseInt(parts[1]) * (UNIT + GAP) / 4 - GAP;
                caps.add(new Cap(InputConstants.getKey("key.keyboard." + parts[0]), x, y, new BoxDimensions(w, UNIT)));
                // After the last cap, x sits one GAP past its right edge, so right includes that
                // trailing gap.
                x += w + GAP;
            }
            right = Math.max(right, x);
            y += UNIT + GAP;
        }
        listX = right + PAD;
        listY = PAD + 24;
    }

    /** Touche liée à {@code km}, lue par l'accesseur mixin (ou son nom sauvegardé sans mixin). */
    private static InputConstants.Key boundKey(KeyMapping km) {
        try {
            return ((KM_KeyBinding) km).prahyu$boundKey();
        } catch (ClassCastException e) {
            return InputConstants.getKey(km.saveString());
        }
    }

    /** The mappings bound to each key, read once a frame. */
    private Map<InputConstants.Key, List<KeyMapping>> boundByKey() {
        Map<InputConstants.Key, List<KeyMapping>> out = new HashMap<>();
        // Every mapping is added, so mappings sharing a key share one list whose size becomes the
        // cap's count; keys with no cap, such as mouse buttons, are grouped too but never drawn.
        for (KeyMapping km : minecraft.options.keyMappings) {
            out.computeIfAbsent(boundKey(km), k -> new ArrayList<>()).add(km);
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, width, height, PhsPalette.BACKGROUND);
        ctx.text(font, title, PAD, PAD, PhsPalette.ACCENT, true);
        Component hint = selected == null
            ? AtlasText.translatable("hint.pick")
            : AtlasText.translatable("hint.bind", Component.translatable(selected.getName()));
        ctx.text(font, hint, PAD, PAD + 12, PhsPalette.TEXT_SECONDARY, false);

        // Grouped once per frame and shared by the cap loop and the hover line below.
        Map<InputConstants.Key, List<KeyMapping>> byKey = boundByKey();
        Cap hovered = null;
        for (Cap cap : caps) {
            int bound = byKey.getOrDefault(cap.key, List.of()).size();
            boolean hover = cap.contains(mouseX, mouseY);
            // Caps never overlap because rows and columns are separated by GAP, so at most one
            // matches the mouse.
            if (hover) hovered = cap;
            int x2 = cap.x + cap.box.width;
            int y2 = cap.y + cap.box.height;
            ctx.fill(cap.x, cap.y, x2, y2, hover ? PhsPalette.BUTTON_HOVER : PhsPalette.CARD);
            int border = bound > 0 ? PhsPalette.ACCENT : PhsPalette.BORDER;
            // Four one-pixel edges drawn over the fill form the outline.
            ctx.fill(cap.x, cap.y, x2, cap.y + 1, border);
            ctx.fill(cap.x, y2 - 1, x2, y2, border);
            ctx.fill(cap.x, cap.y, cap.x + 1, y2, border);
            ctx.fill(x2 - 1, cap.y, x2, y2, border);
            // The label is cut to the cap width less 4, so it stays inside the 3-pixel inset.
            String label = font.plainSubstrByWidth(cap.key.getDisplayName().getString(), cap.box.width - 4);
            ctx.text(font, label, cap.x + 3, cap.y + 3, PhsPalette.TEXT, false);
            if (bound > 0) {
                // The count is right-aligned 3 pixels from the right edge and starts 10 pixels
                // above the bottom edge.
                ctx.text(font, String.valueOf(bound), x2 - 3 - font.width(String.valueOf(bound)), y2 - 10, PhsPalette.ACCENT, false);
            }
        }

        KeyMapping[] mappings = minecraft.options.keyMappings;
        // Visible list rows, at least one. Example: height 240 gives (240 - 34 - 10) / 11 = 17
        // rows.
        int rows = Math.max(1, (height - listY - PAD) / ROW_H);
        // Scrolling is clamped here, not in mouseScrolled. The max comes last, so a list shorter
        // than the window clamps to 0.
        scroll = Math.max(0, Math.min(scroll, mappings.length - rows));
        for (int i = scroll; i < Math.min(mappings.length, scroll + rows); i++) {
            KeyMapping km = mappings[i];
            int y = listY + (i - scroll) * ROW_H;
            // The selection is compared by identity against the options array.
            if (km == selected) ctx.fill(listX - 2, y - 1, width - PAD, y + ROW_H - 1, PhsPalette.BUTTON_ACTIVE);
            String line = Component.translatable(km.getName()).getString() + ": " + boundKey(km).getDisplayName().getString();
            ctx.text(font, font.plainSubstrByWidth(line, width - PAD - listX), listX, y, PhsPalette.TEXT, false);
        }

        if (hovered != null) {
            List<String> names = new ArrayList<>();
            for (KeyMapping km : byKey.getOrDefault(hovered.key, List.of())) names.add(Component.translatable(km.getName()).getString());
            Component info = names.isEmpty()
                ? AtlasText.translatable("key.free", hovered.key.getDisplayName())
                : AtlasText.translatable("key.bound", hovered.key.getDisplayName(), String.join(", ", names));
            ctx.text(font, info, PAD, height - PAD - 9, PhsPalette.TEXT_SECONDARY, false);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) return false;
        // The list area is everything right of listX and below listY, with no lower or right
        // bound.
        if (event.x() >= listX && event.y() >= listY) {
            // Uses the same ROW_H and the scroll clamped on the last frame. Example: a click at
            // listY + 25 gives 25 / 11 = 2, the third visible row.
            int i = scroll + (int) ((event.y() - listY) / ROW_H);
            KeyMapping[] mappings = minecraft.options.keyMappings;
            // Clicking the selected mapping again clears the selection; a click below the last
            // mapping changes nothing but is still consumed.
            if (i < mappings.length) selected = mappings[i] == selected ? null : mappings[i];
            return true;
        }
        for (Cap cap : caps) {
            if (cap.contains(event.x(), event.y())) {
                if (selected != null) {
                    // Binds with no modifier and saves at once, then clears the selection, so each
                    // pick gives one binding.
                    KeyBindingAccess.setBinding(selected, KeyBindingModifier.NONE, cap.key);
                    minecraft.options.save();
                    selected = null;
                }
                // A cap click with nothing selected is still swallowed.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Moves one row per event whatever the wheel amount; wheel up, a positive amount, moves
        // toward the top. The value may leave its range until the next frame clamps it.
        scroll -= (int) Math.signum(verticalAmount);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is handled before anything else, so it always returns to the parent screen.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Tant que l'écran est ouvert, le jeu lui envoie les touches au lieu des mappings :
        // la touche liée au mapping d'ouverture lui est rendue, et le tick de KeyMap ferme l'écran.
        InputConstants.Key key = InputConstants.getKey(event);
        KeyMap module = KeyMap.get();
        // With no KeyMap instance there is no open key to hand back.
        KeyMapping open = module == null ? null : module.openKeyMapping();
        if (open != null && boundKey(open).equals(key)) {
            // Registers a click on the mappings bound to this key; returning true keeps super from
            // also handling the key.
            KeyMapping.click(key);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Returns to the screen given at construction rather than to the game.
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game is not paused while the keyboard is shown.
        return false;
    }
}
