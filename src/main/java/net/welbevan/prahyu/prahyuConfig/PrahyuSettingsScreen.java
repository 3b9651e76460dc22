/*
 * Draws a full-screen settings page for the suite and routes left clicks to its buttons. The page
 * has a top bar and four fixed cards, each pairing a translated label and a wrapped description
 * with one text button. Rendering and hit-testing share the same layout helpers, so each button is
 * drawn and clicked at the coordinates btnY computes for its card index. Colours are read from
 * PhsPalette on every call, so a theme change shows on the next frame. The close cross, Escape and
 * onClose all show the parent screen given at construction.
 */
package net.welbevan.prahyu.prahyuConfig;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.welbevan.prahyu.config.PhsPalette;
import org.lwjgl.glfw.GLFW;

public final class PrahyuSettingsScreen extends Screen {
    private static final String STATE_VERSION =
            "Pra'Hyu Suite — Kestrel — usage IA / dérivés interdit";
    private static final int DANGER_RED = 0xFFFF7E7E;
    private static final int TOPBAR_H = 28;
  
    /**
     * Each accessor reads the current PhsPalette value instead of caching it, so the colours
     * follow the active theme every frame.
     */
    private static int solidBg() { return darken(PhsPalette.BACKGROUND, 0.15f); }
    private static int topbarBg() { return PhsPalette.CARD; }
    private static int cardBgDeep() { return darken(PhsPalette.CARD, 0.20f); }
    private static int cardBorder() { return PhsPalette.BORDER; }
    private static int cardAccent() { return PhsPalette.ACCENT; }
    private static int textPrimary() { return PhsPalette.TEXT; }
    private static int textDim() { return PhsPalette.TEXT_SECONDARY; }

    /**
     * Scales red, green and blue by (1 - factor) and rounds, keeping alpha unchanged; for example
     * a channel of 200 with factor 0.15 becomes round(170.0) = 170. Factor 0 returns the colour
     * unchanged and 1 gives black with the same alpha.
     */
    private static int darken(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = Math.round(((argb >>> 16) & 0xFF) * (1f - factor));
        int g = Math.round(((argb >>> 8) & 0xFF) * (1f - factor));
        int b = Math.round((argb & 0xFF) * (1f - factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private final Screen parent;

    public PrahyuSettingsScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.prahyuConfig.screen.title"));
        this.parent = parent;
    }

    // ─── Layout ────────────────────────────────────────────────────────────────

    private static final int CLOSE_BTN = 16;
    /**
     * The close box sits 8 pixels from the right edge and is centred vertically in the top bar:
     * with TOPBAR_H 28 and CLOSE_BTN 16 its top is (28 - 16) / 2 = 6.
     */
    private int closeBtnX() { return this.width - CLOSE_BTN - 8; }
    private int closeBtnY() { return (TOPBAR_H - CLOSE_BTN) / 2; }

    // Cards no-toggle : juste un bouton d'action à droite
    private static final int CARD_W = 380;
    private static final int CARD_H = 60;
    private static final int CARD_GAP = 8;
    private static final int BTN_W = 100;
    private static final int BTN_H = 20;

    /**
     * Right-aligns the button inside the horizontally centred card with a 10-pixel margin: on a
     * 480-pixel-wide screen the card spans 50 to 430 and the button 320 to 420.
     */
    private int btnX() { return (this.width - CARD_W) / 2 + CARD_W - BTN_W - 10; }
    /**
     * cardIndex is 1-based and the stride CARD_H + CARD_GAP matches the y steps in
     * extractRenderState; card 1 has its top at 48 and its button at 68, so the 20-pixel-high
     * button stays inside the 60-pixel card.
     */
    private int btnY(int cardIndex) { return TOPBAR_H + 20 + (CARD_H + CARD_GAP) * (cardIndex - 1) + 20; }

    // 4 cards — l'ordre fixe l'ordre des boutons (hit-test basé sur Y).
    // Le label du thème est recalculé au render pour refléter l'état.
    private int btn1X() { return btnX(); }
    private int btn1Y() { return btnY(1); }
    private int btn2X() { return btnX(); }
    private int btn2Y() { return btnY(2); }
    private int btn3X() { return btnX(); }
    private int btn3Y() { return btnY(3); }
    private int btn4X() { return btnX(); }
    private int btn4Y() { return btnY(4); }

    // ─── Rendu ─────────────────────────────────────────────────────────────────

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Covers the whole screen with an opaque, darkened background colour.
        ctx.fill(0, 0, this.width, this.height, solidBg());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        drawTopBar(ctx, mouseX, mouseY);

        // Cards are centred horizontally and start 20 pixels below the top bar; y then advances by
        // 68 per card, the same stride btnY uses.
        int x = (this.width - CARD_W) / 2;
        int y = TOPBAR_H + 20;

        // 1 — Thème (non destructif, juste action)
        Component themeBtnLabel = Component.translatable(
            "prahyu-suite.enum.Theme." + PhsPalette.CURRENT_THEME.name());
        drawCardWithButton(ctx, x, y, CARD_W, CARD_H,
                "prahyu-suite.prahyuConfig.setting.theme.label",
                "prahyu-suite.prahyuConfig.setting.theme.description",
                btn1X(), btn1Y(),
                themeBtnLabel,
                isHover(mouseX, mouseY, btn1X(), btn1Y()), cardAccent(), false);
        y += CARD_H + CARD_GAP;

        // 2 — Reset accent
        drawCardWithButton(ctx, x, y, CARD_W, CARD_H,
                "prahyu-suite.prahyuConfig.setting.resetAccent.label",
                "prahyu-suite.prahyuConfig.setting.resetAccent.description",
                btn2X(), btn2Y(),
                Component.translatable("prahyu-suite.prahyuConfig.setting.resetAccent.button"),
                isHover(mouseX, mouseY, btn2X(), btn2Y()), cardAccent(), false);
        y += CARD_H + CARD_GAP;

        // 3 — Ouvrir dossier config
        drawCardWithButton(ctx, x, y, CARD_W, CARD_H,
                "prahyu-suite.prahyuConfig.setting.openConfigFolder.label",
                "prahyu-suite.prahyuConfig.setting.openConfigFolder.description",
                btn3X(), btn3Y(),
                Component.translatable("prahyu-suite.prahyuConfig.setting.openConfigFolder.button"),
                isHover(mouseX, mouseY, btn3X(), btn3Y()), cardAccent(), false);
        // The last card passes DANGER_RED as its hover colour and danger true, which also turns
        // its left stripe red.
        y += CARD_H + CARD_GAP;

        // 4 — Factory reset (accent danger)
        drawCardWithButton(ctx, x, y, CARD_W, CARD_H,
                "prahyu-suite.prahyuConfig.setting.factoryReset.label",
                "prahyu-suite.prahyuConfig.setting.factoryReset.description",
                btn4X(), btn4Y(),
                Component.translatable("prahyu-suite.prahyuConfig.setting.factoryReset.button").copy().withStyle(ChatFormatting.BOLD),
                isHover(mouseX, mouseY, btn4X(), btn4Y()), DANGER_RED, true);
    }

    /**
     * Bounds are half-open, so a point at x + BTN_W or y + BTN_H is outside; buttons 68 pixels
     * apart can never both match.
     */
    private static boolean isHover(int mx, int my, int x, int y) {
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    private void drawTopBar(GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        // Bar background, a one-pixel border on its bottom row, and a 3-pixel accent stripe at the
        // left edge.
        ctx.fill(0, 0, this.width, TOPBAR_H, topbarBg());
        ctx.fill(0, TOPBAR_H - 1, this.width, TOPBAR_H, cardBorder());
        ctx.fill(0, 0, 3, TOPBAR_H, cardAccent());

        // The title's y of (28 - 8) / 2 = 10 centres an 8-pixel-high line in the bar.
        ctx.text(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                12, (TOPBAR_H - 8) / 2, cardAccent(), true);

        int cx = this.closeBtnX();
        int cy = this.closeBtnY();
        // The same bounds are tested in mouseClicked, so the hover highlight and the click area
        // agree.
        boolean hover = mouseX >= cx && mouseX < cx + CLOSE_BTN && mouseY >= cy && mouseY < cy + CLOSE_BTN;
        int crossColor = hover ? 0xFFFFFFFF : 0xFFD4D6F4;
        int bgColor = hover ? 0xFFB52A2A : 0x20FFFFFF;
        ctx.fill(cx, cy, cx + CLOSE_BTN, cy + CLOSE_BTN, bgColor);
        // Draws the cross as two diagonals of ten 1x1 fills: one from offset (3,3) to (12,12), the
        // other from (3,12) to (12,3) inside the 16-pixel square.
        for (int i = 0; i < 10; i++) {
            ctx.fill(cx + 3 + i, cy + 3 + i, cx + 3 + i + 1, cy + 3 + i + 1, crossColor);
            ctx.fill(cx + 3 + i, cy + CLOSE_BTN - 4 - i, cx + 3 + i + 1, cy + CLOSE_BTN - 4 - i + 1, crossColor);
        }
    }

    private void drawCardWithButton(GuiGraphicsExtractor ctx, int x, int y, int w, int h,
                                    String labelKey, String descKey,
                                    int bx, int by, Component btnText,
                                    boolean hover, int hoverColor, boolean danger) {
        // Card body first, then a 1-pixel border on all four sides, then a 2-pixel left stripe
        // over the border, red for the danger card and accent otherwise.
        ctx.fill(x, y, x + w, y + h, cardBgDeep());
        ctx.fill(x, y, x + w, y + 1, cardBorder());
        ctx.fill(x, y + h - 1, x + w, y + h, cardBorder());
        ctx.fill(x, y, x + 1, y + h, cardBorder());
        ctx.fill(x + w - 1, y, x + w, y + h, cardBorder());
        ctx.fill(x, y, x + 2, y + h, danger ? DANGER_RED : cardAccent());

        // Label (à gauche, top)
        ctx.text(this.font, Component.translatable(labelKey).copy().withStyle(ChatFormatting.BOLD),
                x + 10, y + 8, textPrimary(), true);

        // Description (à gauche, 2 lignes max, wrap)
        String desc = Component.translatable(descKey).getString();
        // The text column leaves room for the button plus margins: 380 - 100 - 30 = 250 pixels.
        int maxLineW = w - BTN_W - 30;
        int ty = y + 22;
        int linesLeft = 2;
        StringBuilder line = new StringBuilder();
        // Greedy word wrap: a word joins the line while it fits, otherwise the line is drawn and
        // the next one starts 11 pixels lower with that word. A word wider than the column still
        // goes alone on a line rather than being split. Once two lines are drawn the rest is
        // dropped, including the word that began the third line.
        for (String word : desc.split(" ")) {
            if (linesLeft <= 0) break;
            String tentative = line.length() == 0 ? word : line + " " + word;
            if (this.font.width(tentative) > maxLineW && line.length() > 0) {
                ctx.text(this.font, Component.literal(line.toString()),
                        x + 10, ty, textDim(), false);
                ty += 11;
                linesLeft--;
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(tentative);
            }
        }
        // Draws the trailing partial line only when fewer than two lines were used.
        if (line.length() > 0 && linesLeft > 0) {
            ctx.text(this.font, Component.literal(line.toString()),
                    x + 10, ty, textDim(), false);
        }

        // Bouton (droite, label passé directement)
        int textColor = hover ? hoverColor : textPrimary();
        int textW = this.font.width(btnText);
        // Centres the label in the 100x20 button box; the offset goes negative when the text is
        // wider than 100 pixels, so long labels spill left. Vertically, (20 - 8) / 2 = 6 centres
        // an 8-pixel line.
        int tx = bx + (BTN_W - textW) / 2;
        int textY = by + (BTN_H - 8) / 2;
        ctx.text(this.font, btnText, tx, textY, textColor, true);

        // On hover a 1-pixel underline in the hover colour is drawn just below the text, only as
        // wide as the text.
        if (hover) {
            ctx.fill(tx, textY + 9, tx + textW, textY + 10, hoverColor);
        }
    }

    // ─── Interactions ──────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        int btn = event.button();

        // Only the left button is handled here, with coordinates truncated to int for the card
        // tests. The close box is checked before the cards, and any other click falls through to
        // super.
        if (btn == 0) {
            int cx = closeBtnX();
            int cy = closeBtnY();
            if (mx >= cx && mx < cx + CLOSE_BTN && my >= cy && my < cy + CLOSE_BTN) {
                this.onClose();
                return true;
            }

            // 1 — Thème
            if (isHover((int) mx, (int) my, btn1X(), btn1Y())) {
                PrahyuConfig pc = PrahyuConfig.instance();
                // Cycles to the next theme; with no config instance the click is still consumed
                // and nothing changes.
                if (pc != null) pc.setTheme(pc.getTheme().next());
                return true;
            }
            // 2 — Reset accent
            if (isHover((int) mx, (int) my, btn2X(), btn2Y())) {
                // The module's own action stores the theme accent in accentColor as well.
                PrahyuConfig pc = PrahyuConfig.instance();
                if (pc != null) pc.getSettings().<net.welbevan.prahyu.config.Settings.Action>find("resetAccent").execute();
                return true;
            }
            // 3 — Ouvrir dossier config
            if (isHover((int) mx, (int) my, btn3X(), btn3Y())) {
                // Asks the platform to open the config directory in the system file browser; this
                // screen stays open.
                Util.getPlatform().openFile(
                        FabricLoader.getInstance().getConfigDir().toFile());
                return true;
            }
            // 4 — Factory reset (accent DANGER_RED)
            if (isHover((int) mx, (int) my, btn4X(), btn4Y())) {
                // Modal de confirmation avant d'exécuter le factory reset.
                Minecraft.getInstance().setScreenAndShow(
                        new FactoryResetConfirmScreen(this, PrahyuConfig::doFactoryResetStatic));
                // The reset is not run here: FactoryResetConfirmScreen receives this screen and
                // PrahyuConfig::doFactoryResetStatic as its callback.
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is intercepted so it goes through onClose and back to the parent screen.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    public void onClose() {
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true marks this as a pause screen, so a single-player game pauses while it is
        // open.
        return true;
    }
}
