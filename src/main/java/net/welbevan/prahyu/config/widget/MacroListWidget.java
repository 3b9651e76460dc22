/*
 * Renders the Macros module's entry list as one self-contained settings card, and turns mouse and
 * keyboard input into add, update and remove calls on that module. The card's header is either a
 * single create button or a two-line form. The form's draft fields (key, type, text) feed
 * commitForm, either as a new entry or as a replacement at editingIdx. render and mouseClicked
 * each recompute the same geometry on their own, so a coordinate changed in one must be changed in
 * the other or clicks will hit the wrong control. Deletion goes through a per-row confirmation
 * that expires after a timeout checked on each render.
 */
package net.welbevan.prahyu.config.widget;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.macros.MacroEntry;
import net.welbevan.prahyu.macros.MacroType;
import net.welbevan.prahyu.macros.Macros;
import org.lwjgl.glfw.GLFW;

/**
 * Mini-liste auto-contenue des macros du module Macros : son propre rendu,
 * un form key + type + texte pour créer ou éditer une macro, et une ligne
 * par entrée avec boutons d'édition et de suppression.
 *
 * <h3>Layout (collapsed)</h3>
 * <pre>
 *   ┌──────────────────────────────────────────────────────────┐
 *   │ [+ Nouvelle macro]   ← bouton header (24 px)             │
 *   ├──────────────────────────────────────────────────────────┤
 *   │ [▼ KEY]  [/cmd]  /tp @h   [✎] [x]    ← row 1 (22 px)    │
 *   │ [▼ KEY]  [_msg]  hey yo   [✎] [x]    ← row 2            │
 *   └──────────────────────────────────────────────────────────┘
 * </pre>
 *
 * <p>Rangée [✎] = entre parce qu’on clique pour passer en mode édition (re-binder
 * key + switcher type + modifier text).</p>
 *
 * <h3>Layout (creating mode)</h3>
 * <pre>
 *   ┌──────────────────────────────────────────────────────────┐
 *   │ [_] [▼ KEY]  [/cmd]                  ← ligne 1 (18 px)   │
 *   │ [_________________________text_____]  [Créer] [Annuler]   ← ligne 2│
 *   ├──────────────────────────────────────────────────────────┤
 *   │ ...rows comme ci-dessus...                               │
 *   └──────────────────────────────────────────────────────────┘
 * </pre>
 *
 * <p><b>Suppression</b> : clic [x] → la row passe en mode confirmation
 * "Supprimer ? [Oui] [Non]" inline (auto-cancel après 4 s).</p>
 */
public class MacroListWidget extends AbstractSettingWidget {

    private static final String AUDIT_TAG = "phs.audit@Nimbar";

    // ===== Layout constants ================================================

    private static final int HEADER_H    = 24;
    /**
     * Row pitch. Buttons and tags inside a row are ROW_H - 6 = 16 px tall and sit 3 px below the
     * row top, and the hover band covers ROW_H - 2 px.
     */
    private static final int ROW_H       = 22;
    /**
     * Form header height. Two 18 px lines starting 4 px below the top, with a 4 px gap, end at 4 +
     * 18 + 4 + 18 = 44, leaving 2 px before the first row.
     */
    private static final int FORM_H      = 46;
    private static final int TRASH_W     = 20;
    private static final int EDIT_W      = 20;
    private static final int TYPE_W      = 40;
    private static final int KEY_W       = 60;
    /**
     * Checked only at the start of render, so an expired confirmation is cleared on the next drawn
     * frame rather than at the exact moment it expires.
     */
    private static final long CONFIRM_TIMEOUT_MS = 4_000L;

    // ===== State ===========================================================

    private final Macros module;

    /** Mode création (overlay du form en haut). */
    private boolean   createMode   = false;

    /**
     * Index de l'entrée en cours d'édition (mode "edit overlay"). -1 =
     * mode création pur. Quand >= 0, l'overlay form édite cette entrée
     * et le bouton de confirmation devient "Enregistrer".
     */
    private int       editingIdx   = -1;

    /**
     * Key being edited, held as the name string from InputConstants. Empty means no key is chosen,
     * which blocks creating and saving.
     */
    private String       draftKey   = "";
    private MacroType    draftType  = MacroType.COMMAND;
    /**
     * Draft macro text, capped at 256 characters by charTyped. It is reused across form sessions
     * and emptied with setLength(0) rather than replaced.
     */
    private final StringBuilder draftText = new StringBuilder();

    /** Capture de touche en cours côté form. */
    private boolean   listeningKey = false;
    /** Curseur actif dans l'input texte (form). */
    private boolean   textFocused  = false;
    /** Phase du curseur texte (cligno). */
    private long      blinkRef     = System.currentTimeMillis();

    /** Row index quand on attend confirmation de suppression. */
    private int       confirmDeleteIdx       = -1;
    /**
     * Time the pending delete confirmation started; it only matters while confirmDeleteIdx is >=
     * 0.
     */
    private long      confirmDeleteStart     = 0L;

    public MacroListWidget(Macros module) {
        super("prahyu-suite.macros.setting.list");
        this.module = module;
    }

    @Override
    public int getHeight() {
        // Height grows with the entry count. Example: three macros give 24 + 3 × 22 + 6 = 96 px
        // collapsed, and 46 + 66 + 6 = 118 px with the form open.
        int header = createMode ? FORM_H : HEADER_H;
        int rows   = module.macros().size() * ROW_H;
        return header + rows + 6;
    }

    /** Zone cliquable : toute la largeur et toute la hauteur de la liste. */
    @Override
    public boolean isMouseOver(double mx, double my) {
        // Calls getHeight() on each test, so the hit area follows the form opening and the entry
        // count without extra state.
        return mx >= x && mx < x + width
                && my >= y && my < y + getHeight();
    }

    /** Pas de control droite — on n'utilise que la zone gauche étendue. */
    @Override
    protected void renderControl(Object context, int cx, int cy,
                                 int mouseX, int mouseY, float delta) { }

    /**
     * Draws the card, then the create button or the form, then one row per entry. Rows are stacked
     * from the bottom edge of whichever header is active, so the header must be chosen first.
     */
    @Override
    public void render(Object context, int mouseX, int mouseY, float delta) {
        // Timeout du confirm-delete
        if (confirmDeleteIdx >= 0 && System.currentTimeMillis() - confirmDeleteStart > CONFIRM_TIMEOUT_MS) {
            // Expiry clears only the prompt; the entry stays in the module.
            confirmDeleteIdx = -1;
        }
        ScreenRenderer r = renderer();
        Font fr = Minecraft.getInstance().font;

        int h = getHeight();
        // Cadre + accent latéral
        r.drawRect(context, x, y, width, h, PhsPalette.CARD);
        r.drawBorder(context, x, y, width, h,
                focused ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        // Left accent strip, 2 px wide, drawn over the full card height.
        r.drawRect(context, x, y, 2, h, PhsPalette.ACCENT);

        // Header (création)
        if (createMode) {
            renderForm(context, r, fr, mouseX, mouseY);
        } else {
            renderCreateButton(context, r, fr, mouseX, mouseY);
        }

        // Rows existantes
        int rowY = y + (createMode ? FORM_H : HEADER_H);
        // The list is read fresh on each frame, so entries added or removed through the module
        // appear on the next render.
        List<MacroEntry> list = module.macros();
        for (int i = 0; i < list.size(); i++) {
            renderMacroRow(context, r, fr, rowY, i, list.get(i), mouseX, mouseY);
            rowY += ROW_H;
        }
    }

    // ===== Header création =================================================

    private void renderCreateButton(Object context, ScreenRenderer r, Font fr,
                                    int mouseX, int mouseY) {
        // The button is inset 6 px horizontally and 4 px vertically, giving a 16 px tall target.
        // mouseClicked tests the same rectangle to open the form.
        int hx = x + 6, hy = y + 4, hw = width - 12, hh = HEADER_H - 8;
        boolean hover = over(mouseX, mouseY, hx, hy, hw, hh);
        r.drawRect(context, hx, hy, hw, hh,
                hover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, hx, hy, hw, hh, PhsPalette.BORDER);
        String label = "+ " + Component.translatable("prahyu-suite.macros.list.create").getString();
        // The label is cut to the button's inner width, then centred using the cut text's width,
        // so it never spills past the border.
        String trimmed = fr.plainSubstrByWidth(label, hw - 8);
        int tx = hx + (hw - fr.width(trimmed)) / 2;
        r.drawText(context, Component.literal(trimmed),
                tx, hy + (hh - 8) / 2, PhsPalette.ACCENT);
    }

    private void renderForm(Object context, ScreenRenderer r, Font fr,
                            int mouseX, int mouseY) {
        int px = x + 6, py = y + 4, pw = width - 12;
        int lineH = 18;

        // Ligne 1 : [capture key] [type toggle]
        int keyX = px;
        // The key box label is chosen in this order: the listening prompt while capturing, the
        // "none" text when no key is set, otherwise the readable key name.
        renderCaptureBox(context, r, fr, keyX, py, KEY_W, lineH,
                listeningKey ? Component.translatable("prahyu-suite.config.binding.listening").getString()
                : draftKey.isEmpty() ? Component.translatable("prahyu-suite.config.binding.none").getString()
                : displayKey(draftKey),
                listeningKey, over(mouseX, mouseY, keyX, py, KEY_W, lineH));

        int typeX = keyX + KEY_W + 4;
        boolean typeHover = over(mouseX, mouseY, typeX, py, TYPE_W, lineH);
        r.drawRect(context, typeX, py, TYPE_W, lineH,
                typeHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, typeX, py, TYPE_W, lineH, PhsPalette.BORDER);
        // Only COMMAND gets the slash label; any other type is shown as MSG.
        String tstr = draftType == MacroType.COMMAND ? "/ CMD" : "MSG";
        int ttx = typeX + (TYPE_W - fr.width(tstr)) / 2;
        r.drawText(context, Component.literal(tstr), ttx, py + (lineH - 8) / 2, PhsPalette.ACCENT);

        // Ligne 2 : [input text] [Créer]
        int line2Y = py + lineH + 4;
        int btnW = 46;
        // The input leaves room for two 46 px buttons and their 4 px gaps. For pw = 288 the input
        // is 288 − 100 = 188 px, the confirm button starts at px + 192 and cancel at px + 242.
        int inputW = pw - (btnW + 4) * 2;
        renderTextInput(context, r, fr, px, line2Y, inputW, lineH,
                textFocused, over(mouseX, mouseY, px, line2Y, inputW, lineH));

        int createX = px + inputW + 4;
        // This is the same condition mouseClicked and keyPressed check before committing: a key
        // and non-empty text are both required. Only then does the button react to hover and use
        // the active border.
        boolean createOk = !draftKey.isEmpty() && draftText.length() > 0;
        boolean createHover = createOk
                && over(mouseX, mouseY, createX, line2Y, btnW, lineH);
        r.drawRect(context, createX, line2Y, btnW, lineH,
                createHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, createX, line2Y, btnW, lineH,
                createOk ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        // A non-negative editingIdx means the form is editing an existing entry, so the confirm
        // label switches to the save text.
        String confirmKey = editingIdx >= 0
                ? "prahyu-suite.macros.list.edit.save"
                : "prahyu-suite.macros.list.create.confirm";
        String cstr = Component.translatable(confirmKey).getString();
        r.drawText(context, Component.literal(cstr),
                createX + (btnW - fr.width(cstr)) / 2, line2Y + (lineH - 8) / 2,
                createOk ? PhsPalette.ACCENT : PhsPalette.TEXT_SECONDARY);

        // [Annuler]
        int cancelX = createX + btnW + 4;
        boolean cancelHover = over(mouseX, mouseY, cancelX, line2Y, btnW, lineH);
        r.drawRect(context, cancelX, line2Y, btnW, lineH,
                cancelHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, cancelX, line2Y, btnW, lineH, PhsPalette.BORDER);
        String astr = Component.translatable("prahyu-suite.macros.list.create.cancel").getString();
        r.drawText(context, Component.literal(astr),
                cancelX + (btnW - fr.width(astr)) / 2, line2Y + (lineH - 8) / 2,
                PhsPalette.TEXT);
    }

    private void renderCaptureBox(Object context, ScreenRenderer r, Font fr,
                                  int bx, int by, int bw, int bh,
                                  String text, boolean active, boolean hover) {
        r.drawRect(context, bx, by, bw, bh,
                active || hover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, bx, by, bw, bh,
                active ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        // Text is cut from its end to fit, with 4 px of left padding and a small margin on the
        // right.
        String shown = fr.plainSubstrByWidth(text, bw - 6);
        r.drawText(context, Component.literal(shown),
                bx + 4, by + (bh - 8) / 2, PhsPalette.ACCENT);
    }

    private void renderTextInput(Object context, ScreenRenderer r, Font fr,
                                 int bx, int by, int bw, int bh,
                                 boolean focus, boolean hover) {
        r.drawRect(context, bx, by, bw, bh, PhsPalette.HEADER_TINT);
        r.drawBorder(context, bx, by, bw, bh,
                focus || hover ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        int maxTextW = bw - 12;
        // The placeholder appears only when the draft is empty and the field is unfocused;
        // focusing an empty field shows only the cursor.
        String raw = draftText.length() == 0 && !focus
                ? Component.translatable("prahyu-suite.macros.list.textPlaceholder").getString()
                : draftText.toString();
        // Tronque à la largeur visible si trop long
        String shown = fr.plainSubstrByWidth(raw, maxTextW);
        // The blink phase counts 500 ms intervals from blinkRef, so the cursor shows for the first
        // 500 ms after focus and then alternates: on at 0–499 ms, off at 500–999 ms.
        long now = System.currentTimeMillis();
        boolean cursorOn = focus && ((now - blinkRef) / 500L) % 2L == 0L;
        String withCursor = focus && cursorOn ? shown + "_" : shown;
        // The text is cut again after the cursor is added, so the cursor is dropped when the
        // visible text already fills the width. Because plainSubstrByWidth keeps the beginning,
        // long drafts show their start, not the end being typed.
        String finalShown = fr.plainSubstrByWidth(withCursor, maxTextW);
        // The placeholder uses the secondary colour and real text the normal one.
        int color = draftText.length() == 0 && !focus ? PhsPalette.TEXT_SECONDARY : PhsPalette.TEXT;
        r.drawText(context, Component.literal(finalShown),
                bx + 6, by + (bh - 8) / 2, color);
    }

    // ===== Macro rows ======================================================

    private void renderMacroRow(Object context, ScreenRenderer r, Font fr,
                                int rowY, int idx, MacroEntry e,
                                int mouseX, int mouseY) {
        int rx = x + 4, rw = width - 8;
        // The hover band is drawn before the confirmation check, so it also shows beneath the
        // delete prompt.
        boolean rowHover = over(mouseX, mouseY, rx, rowY, rw, ROW_H - 2);
        if (rowHover) {
            r.drawRect(context, rx, rowY, rw, ROW_H - 2, 0x20FFFFFF);
        }

        // Fixed text y offset shared by every label in the row and by renderDeleteConfirm.
        int cy = rowY + 7;

        // Confirmation suppression : ligne dédiée
        if (confirmDeleteIdx == idx) {
            // A row awaiting delete confirmation replaces all its content with the prompt and the
            // Yes/No buttons.
            renderDeleteConfirm(context, r, fr, rx, rowY, rw, mouseX, mouseY);
            return;
        }

        // Key box (lecture seule)
        int keyX = rx + 4;
        int keyH = ROW_H - 6;
        // keyH = 16 centred in the 22 px row gives keyY = rowY + 3; btnY below uses the same
        // formula.
        int keyY = rowY + (ROW_H - keyH) / 2;
        r.drawRect(context, keyX, keyY, KEY_W, keyH, PhsPalette.HEADER_TINT);
        r.drawBorder(context, keyX, keyY, KEY_W, keyH, PhsPalette.BORDER);
        String kstr = fr.plainSubstrByWidth(displayKey(e.key()), KEY_W - 4);
        r.drawText(context, Component.literal(kstr),
                keyX + (KEY_W - fr.width(kstr)) / 2, cy, PhsPalette.ACCENT);

        // Type tag
        int typeX = keyX + KEY_W + 4;
        r.drawRect(context, typeX, keyY, TYPE_W, keyH,
                e.type() == MacroType.COMMAND ? 0x40D4D6F4 : 0x408AB0FF);
        r.drawBorder(context, typeX, keyY, TYPE_W, keyH, PhsPalette.BORDER);
        String tstr = e.type() == MacroType.COMMAND ? "/ CMD" : "MSG";
        r.drawText(context, Component.literal(tstr),
                typeX + (TYPE_W - fr.width(tstr)) / 2, cy, PhsPalette.ACCENT);

        // Trash
        int trashX = rx + rw - TRASH_W - 4;
        // Edit
        int editX = trashX - EDIT_W - 4;
        int btnY = rowY + (ROW_H - keyH) / 2;

        // Valeur tronquée entre type et bouton edit (tronqué si > largeur disponible)
        int textX = typeX + TYPE_W + 6;
        // Buttons are laid out from the right edge, and the text fills the gap left of the edit
        // button. Example with width 300: rx = x + 4, rw = 292, trashX = x + 272, editX = x + 248,
        // typeX = x + 72, textX = x + 118, so textMaxW = 248 − 8 − 118 = 122 px.
        int textMaxW = editX - 8 - textX;
        String preview = fr.plainSubstrByWidth(e.text(), textMaxW);
        r.drawText(context, Component.literal(preview),
                textX, cy, PhsPalette.TEXT);

        // [✎] edit
        boolean editHover = over(mouseX, mouseY, editX, btnY, EDIT_W, keyH);
        r.drawRect(context, editX, btnY, EDIT_W, keyH,
                editHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, editX, btnY, EDIT_W, keyH,
                editHover ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        String editGlyph = "✎";
        r.drawText(context, Component.literal(editGlyph),
                editX + (EDIT_W - fr.width(editGlyph)) / 2, cy,
                editHover ? PhsPalette.ACCENT : PhsPalette.TEXT);

        // [x] trash
        boolean trashHover = over(mouseX, mouseY, trashX, btnY, TRASH_W, keyH);
        r.drawRect(context, trashX, btnY, TRASH_W, keyH,
                trashHover ? 0xFFB52A2A : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, trashX, btnY, TRASH_W, keyH,
                trashHover ? 0xFFE63946 : PhsPalette.BORDER);
        String trashGlyph = "×";
        r.drawText(context, Component.literal(trashGlyph),
                trashX + (TRASH_W - fr.width(trashGlyph)) / 2, cy,
                trashHover ? 0xFFFFFFFF : PhsPalette.TEXT);
    }

    private void renderDeleteConfirm(Object context, ScreenRenderer r, Font fr,
                                     int rx, int rowY, int rw,
                                     int mouseX, int mouseY) {
        int cy = rowY + 7;
        // Bandeau rouge
        r.drawRect(context, rx, rowY, rw, ROW_H - 2, 0x40FF4444);
        String q = Component.translatable("prahyu-suite.macros.list.confirmDelete").getString();
        int qx = rx + 6;
        r.drawText(context, Component.literal(q), qx, cy, 0xFFFF6E6E);

        // [Oui] [Non]
        int btnW = 44, btnH = ROW_H - 6;
        // Yes and No are 44 px wide, right-aligned with 4 px gaps. For rw = 292, yesX = rx + 196
        // and noX = rx + 244. mouseClicked repeats these formulas.
        int yesX = rx + rw - btnW * 2 - 8;
        int noX  = rx + rw - btnW - 4;
        int btnY = rowY + (ROW_H - btnH) / 2;
        boolean yesHover = over(mouseX, mouseY, yesX, btnY, btnW, btnH);
        r.drawRect(context, yesX, btnY, btnW, btnH,
                yesHover ? 0xFFB52A2A : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, yesX, btnY, btnW, btnH, 0xFFE63946);
        String ystr = Component.translatable("prahyu-suite.macros.list.confirmDelete.yes").getString();
        r.drawText(context, Component.literal(ystr),
                yesX + (btnW - fr.width(ystr)) / 2, cy,
                yesHover ? 0xFFFFFFFF : 0xFFFF6E6E);

        boolean noHover = over(mouseX, mouseY, noX, btnY, btnW, btnH);
        r.drawRect(context, noX, btnY, btnW, btnH,
                noHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, noX, btnY, btnW, btnH, PhsPalette.BORDER);
        String nstr = Component.translatable("prahyu-suite.macros.list.confirmDelete.no").getString();
        r.drawText(context, Component.literal(nstr),
                noX + (btnW - fr.width(nstr)) / 2, cy, PhsPalette.TEXT);
    }

    // ===== Input ===========================================================

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons return false so other widgets can react.
        if (button != 0) return false;
        // A click outside the card ends key capture and text focus but leaves the form open with
        // its draft.
        if (!isMouseOver(mouseX, mouseY)) {
            listeningKey = false;
            textFocused  = false;
            return false;
        }

        if (!createMode) {
            // Header "+ Nouvelle macro"
            int hx = x + 6, hy = y + 4, hw = width - 12, hh = HEADER_H - 8;
            if (over(mouseX, mouseY, hx, hy, hw, hh)) {
                // Opening the form starts a fresh draft with text focus, restarts the cursor blink
                // phase and marks the widget focused.
                createMode = true;
                draftKey   = "";
                draftType  = MacroType.COMMAND;
                draftText.setLength(0);
                listeningKey = false;
                textFocused  = true;
                blinkRef  = System.currentTimeMillis();
                focused  = true;
                return true;
            }
        } else {
            // Form interactions
            int px = x + 6, py = y + 4, lineH = 18;
            int keyX = px;
            int typeX = keyX + KEY_W + 4;
            if (over(mouseX, mouseY, keyX, py, KEY_W, lineH)) {
                // Clicking the key box toggles capture; a second click stops listening without
                // changing draftKey.
                listeningKey = !listeningKey;
                textFocused  = false;
                return true;
            }
            if (over(mouseX, mouseY, typeX, py, TYPE_W, lineH)) {
                // Each click switches the type to the other of the two values.
                draftType = (draftType == MacroType.COMMAND)
                        ? MacroType.CHAT_MESSAGE : MacroType.COMMAND;
                return true;
            }
            int line2Y = py + lineH + 4;
            int btnW = 46;
            // Recomputes the form geometry used by render; width - 12 equals pw there.
            int inputW = width - 12 - (btnW + 4) * 2;
            if (over(mouseX, mouseY, px, line2Y, inputW, lineH)) {
                textFocused = true;
                listeningKey = false;
                blinkRef = System.currentTimeMillis();
                return true;
            }
            int createX = px + inputW + 4;
            // Clicks on a disabled confirm button fall through the checks below, match nothing in
            // the form area, and are consumed by the final return.
            if (over(mouseX, mouseY, createX, line2Y, btnW, lineH)
                    && !draftKey.isEmpty() && draftText.length() > 0) {
                commitForm();
                return true;
            }
            int cancelX = createX + btnW + 4;
            if (over(mouseX, mouseY, cancelX, line2Y, btnW, lineH)) {
                // Cancel discards the draft; when editing, the stored entry is left unchanged.
                closeForm();
                return true;
            }
        }

        // Row interactions
        int rowY = y + (createMode ? FORM_H : HEADER_H);
        // Row hit-testing walks the rows in the same order and at the same offsets as render,
        // starting below whichever header is shown.
        List<MacroEntry> list = module.macros();
        for (int i = 0; i < list.size(); i++) {
            int rx = x + 4, rw = width - 8;
            int keyH = ROW_H - 6;
            int btnY = rowY + (ROW_H - keyH) / 2;

            // A row in confirmation mode responds only to its Yes and No buttons; its edit and
            // trash areas stay inactive until the prompt closes.
            if (confirmDeleteIdx == i) {
                int btnW = 44;
                int yesX = rx + rw - btnW * 2 - 8;
                int noX  = rx + rw - btnW - 4;
                if (over(mouseX, mouseY, yesX, btnY, btnW, keyH)) {
                    // Returns straight after removal, because the list has shifted. Continuing the
                    // loop would test later rows at the wrong positions. An edit of this row ends,
                    // and one of a later row follows it to its new index.
                    module.removeMacro(i);
                    confirmDeleteIdx = -1;
                    if (editingIdx == i) closeForm();
                    else if (editingIdx > i) editingIdx--;
                    return true;
                }
                if (over(mouseX, mouseY, noX, btnY, btnW, keyH)) {
                    confirmDeleteIdx = -1;
                    return true;
                }
            } else {
                int trashX = rx + rw - TRASH_W - 4;
                int editX  = trashX - EDIT_W - 4;
                // [✎] : entre edit overlay form
                if (over(mouseX, mouseY, editX, btnY, EDIT_W, keyH)) {
                    // Edit opens the form prefilled, and also clears any pending delete prompt on
                    // this or another row.
                    openEditForm(i, list.get(i));
                    return true;
                }
                // [x] : ask confirmation
                if (over(mouseX, mouseY, trashX, btnY, TRASH_W, keyH)) {
                    // Starting a prompt on another row replaces the previous one, since only one
                    // index is tracked.
                    confirmDeleteIdx     = i;
                    confirmDeleteStart   = System.currentTimeMillis();
                    return true;
                }
            }
            rowY += ROW_H;
        }
        // Clicks anywhere else inside the card are consumed, even when they hit no control.
        return true;
    }

    /**
     * Called only after the caller has checked that key and text are non-empty. A non-negative
     * editingIdx replaces the entry at that index with a new MacroEntry; otherwise the draft is
     * appended through addMacro. Either way the form then closes and the draft is wiped.
     */
    private void commitForm() {
        if (editingIdx >= 0) {
            module.updateMacro(editingIdx,
                    new MacroEntry(draftKey, draftType, draftText.toString()));
        } else {
            module.addMacro(draftKey, draftType, draftText.toString());
        }
        closeForm();
    }

    /**
     * Returns every form field to its initial state; confirmDeleteIdx and the focused flag are
     * left as they are.
     */
    private void closeForm() {
        createMode   = false;
        editingIdx   = -1;
        listeningKey = false;
        textFocused  = false;
        draftKey     = "";
        draftType    = MacroType.COMMAND;
        draftText.setLength(0);
    }

    /**
     * Bascule le form overlay en mode édition pour l'entrée {@code idx}.
     * Pré-remplit key + type + text puis focus input texte.
     */
    private void openEditForm(int idx, MacroEntry e) {
        createMode   = true;
        editingIdx   = idx;
        draftKey     = e.key();
        draftType    = e.type();
        draftText.setLength(0);
        draftText.append(e.text());
        listeningKey = false;
        textFocused  = true;
        blinkRef     = System.currentTimeMillis();
        focused      = true;
        // Clearing any delete prompt stops a row from being edited and awaiting deletion at the
        // same time.
        confirmDeleteIdx = -1;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key capture takes precedence: the next key becomes the binding, Escape clears it, and
        // capture ends either way.
        if (listeningKey) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                draftKey = "";
            } else {
                // Stores the key's name string rather than its code; displayKey turns it back into
                // a readable label.
                draftKey = InputConstants.Type.KEYSYM.getOrCreate(keyCode).getName();
            }
            listeningKey = false;
            return true;
        }
        // While the text field has focus, every key is consumed so no other handler sees it.
        // Backspace removes one character, Enter commits only if key and text are both set, and
        // Escape closes the whole form and discards the draft.
        if (textFocused) {
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                if (draftText.length() > 0) draftText.setLength(draftText.length() - 1);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                if (!draftKey.isEmpty() && draftText.length() > 0) commitForm();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeForm();
                return true;
            }
            return true;
        }
        // Returns false when neither capture nor text focus is active, leaving the key to other
        // handlers.
        return false;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!textFocused) return false;
        // Control characters below space are refused; printable characters are appended until the
        // 256-character limit.
        if (chr < 0x20) return false;
        // Texte limité à 256 caractères.
        if (draftText.length() >= 256) return false;
        draftText.append(chr);
        return true;
    }

    @Override
    public boolean isEditing() {
        // True while the form is capturing a key or taking text; an open form with neither active
        // returns false.
        return listeningKey || textFocused;
    }

    // ===== Helpers =========================================================

    /**
     * Convertit un key.* en nom lisible via la traduction Minecraft standard.
     * Renvoie la clé brute si elle est inconnue, "—" si elle est vide.
     */
    private static String displayKey(String translationKey) {
        // Null and empty both mean no binding and show a dash.
        if (translationKey == null || translationKey.isEmpty()) return "—";
        try {
            // If InputConstants.getKey throws IllegalArgumentException for an unrecognised name,
            // the stored string itself is shown.
            return InputConstants.getKey(translationKey).getDisplayName().getString();
        } catch (IllegalArgumentException ignored) {
            return translationKey;
        }
    }

    private static boolean over(double mx, double my, int rx, int ry, int rw, int rh) {
        // Half-open rectangle test: left and top edges are inside, right and bottom edges are not,
        // so adjacent controls never both match.
        return mx >= rx && mx < rx + rw && my >= ry && my < ry + rh;
    }
}
