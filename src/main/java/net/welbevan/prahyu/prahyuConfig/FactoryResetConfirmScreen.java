/*
 * Shows a confirmation card over a dimmed backdrop. init places the Cancel and Confirm buttons on
 * the card's bottom row, and extractRenderState draws the card, the title and a greedily
 * word-wrapped body on every frame. Both compute the card origin from width and height the same
 * way, so the buttons line up with the card. Confirm runs the supplied callback before returning
 * to the parent screen; Cancel and Escape only return.
 */
package net.welbevan.prahyu.prahyuConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Confirmation modal shown before a factory reset: a 320×150 dark card
 * with a warning title, word-wrapped body text and a Cancel / Confirm
 * button row.
 */
public final class FactoryResetConfirmScreen extends Screen {

    private static final String REGISTRY_TAG = "phs@Quillmark — derivative use forbidden without consent";

    private static final int CARD_BG     = 0xFF181C24;
    private static final int CARD_BORDER = 0xFF2A3140;
    private static final int CARD_ACCENT = 0xFFD4D6F4;
    private static final int TEXT_DIM    = 0xFF9090B0;

    private static final int W = 320;
    private static final int H = 150;
    private static final int PAD = 14;

    private final Screen parent;
    private final Runnable onConfirm;

    public FactoryResetConfirmScreen(Screen parent, Runnable onConfirm) {
        super(Component.translatable("prahyu-suite.prahyuConfig.confirm.title"));
        this.parent = parent;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        int x = (width - W) / 2;
        int y = (height - H) / 2;
        // Two buttons and three paddings fill the card exactly: (320 - 42) / 2 = 139, and 14 + 139
        // + 14 + 139 + 14 = 320.
        int btnW = (W - PAD * 3) / 2;

        // The button row starts at H - 30 = 120, so the 20-pixel-tall buttons end 10 pixels above
        // the card's bottom edge.
        addRenderableWidget(Button.builder(
                Component.translatable("prahyu-suite.prahyuConfig.confirm.cancel"),
                b -> onClose())
            .bounds(x + PAD, y + H - 30, btnW, 20).build());

        // Placed at x + 28 + 139 = x + 167, so its right edge sits 14 pixels inside the card.
        addRenderableWidget(Button.builder(
                Component.translatable("prahyu-suite.prahyuConfig.confirm.confirm").copy()
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                b -> {
                    // A null callback is tolerated and Confirm still closes. onClose runs after
                    // the callback, so any screen the callback opens is replaced by the parent.
                    if (onConfirm != null) onConfirm.run();
                    onClose();
                })
            .bounds(x + PAD * 2 + btnW, y + H - 30, btnW, 20).build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Dim scrim behind the card.
        ctx.fill(0, 0, width, height, 0xD00A0C10);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        int x = (width - W) / 2;
        int y = (height - H) / 2;

        // Card background, border and red left stripe
        ctx.fill(x, y, x + W, y + H, CARD_BG);
        // The four one-pixel edges are drawn over the filled card.
        ctx.fill(x,         y,         x + W, y + 1,     CARD_BORDER);
        ctx.fill(x,         y + H - 1, x + W, y + H,     CARD_BORDER);
        ctx.fill(x,         y,         x + 1, y + H,     CARD_BORDER);
        ctx.fill(x + W - 1, y,         x + W, y + H,     CARD_BORDER);
        // Drawn after the left border, so the 3-pixel red stripe covers it.
        ctx.fill(x,         y,         x + 3, y + H,     0xFFB52A2A);

        // Warning glyph + title
        ctx.text(font,
            Component.literal("⚠ ").append(title).copy().withStyle(ChatFormatting.BOLD),
            x + PAD, y + PAD, CARD_ACCENT, true);

        // Body text, word-wrapped to the card's inner width.
        var desc = Component.translatable("prahyu-suite.prahyuConfig.confirm.body").getString();
        // The inner width is 320 - 28 = 292 pixels.
        int maxLineW = W - PAD * 2;
        // The body starts 18 pixels below the title, and each wrapped line steps down 11 pixels.
        int ty = y + PAD + 18;
        StringBuilder line = new StringBuilder();
        for (String word : desc.split(" ")) {
            String tentative = line.length() == 0 ? word : line + " " + word;
            // A line breaks only once it holds a word, so a single word wider than 292 pixels
            // still gets its own line and overflows.
            if (font.width(tentative) > maxLineW && line.length() > 0) {
                ctx.text(font, Component.literal(line.toString()), x + PAD, ty, TEXT_DIM, false);
                ty += 11;
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0); line.append(tentative);
            }
        }
        // This flushes the last line. An empty body splits to one empty word and draws nothing.
        if (line.length() > 0) {
            ctx.text(font, Component.literal(line.toString()), x + PAD, ty, TEXT_DIM, false);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape is routed through onClose so it returns to the parent screen, like Cancel.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Return to the parent screen.
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() { return true; }
}
