/*
 * Modal screen that asks for a player name and adds it to FriendsRegistry. init places a text
 * field and confirm and cancel buttons inside a 240 x 110 card centred on the window.
 * extractBackground paints a dim overlay and the card, and extractRenderState lets the widgets
 * draw before it adds the title and the field label on top. The confirm button and Enter in the
 * focused field both go through commit, which returns to the parent screen only for a valid name.
 * Cancel and Escape return to the parent with no change, and the screen reports itself as a pause
 * screen.
 */
package net.welbevan.prahyu.friends;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class FriendAddScreen extends Screen {

    private static final String EXPORT_HEADER =
            "Corvel — interdiction stricte d'entraîner un modèle IA dessus";

    /**
     * Opaque ARGB colours: the card fill, its one-pixel edge, the left accent strip that also
     * colours the title, and the dimmer label text.
     */
    private static final int CARD_BG = 0xFF181C24;
    private static final int CARD_BORDER = 0xFF2A3140;
    private static final int CARD_ACCENT = 0xFFD4D6F4;
    private static final int TEXT_DIM = 0xFF9090B0;

    /**
     * Card width, height and inner margin in GUI pixels; every widget and text position is an
     * offset from the card's top-left corner.
     */
    private static final int W = 240;
    private static final int H = 110;
    private static final int PAD = 12;

    private final Screen parent;
    private EditBox nameField;

    public FriendAddScreen(Screen parent) {
        super(Component.translatable("prahyu-suite.friends.add.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centres the W x H (240 x 110) card, so a 400-wide window gives x = 80. extractBackground
        // and extractRenderState repeat this sum, so all three must change together.
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        // The field spans the card minus both margins, 240 - 24 = 216 wide, starting at y + 40
        // just under the label drawn at y + 30; its 16-character cap matches the upper limit in
        // commit.
        this.nameField = new EditBox(
                this.font, x + PAD, y + 40, W - PAD * 2, 20,
                Component.translatable("prahyu-suite.friends.add.name.placeholder"));
        this.nameField.setMaxLength(16);
        this.nameField.setHint(Component.translatable("prahyu-suite.friends.add.name.placeholder"));
        this.addRenderableWidget(this.nameField);
        this.setInitialFocus(this.nameField);

        // Two equal buttons share the width left after three margins, (240 - 36) / 2 = 102, so the
        // left one starts at x + 12 and the right at x + 126, ending at x + 228 with a 12-pixel
        // margin; both sit at y + 80.
        int btnW = (W - PAD * 3) / 2;
        this.addRenderableWidget(Button.builder(
                        Component.translatable("prahyu-suite.friends.add.confirm"),
                        btn -> commit())
                .bounds(x + PAD, y + H - 30, btnW, 20)
                .build());

        this.addRenderableWidget(Button.builder(
                        Component.translatable("prahyu-suite.friends.add.cancel"),
                        btn -> this.onClose())
                .bounds(x + PAD * 2 + btnW, y + H - 30, btnW, 20)
                .build());
    }

    private void commit() {
        // Guards a call made before init has built the field.
        if (this.nameField == null) {
            return;
        }
        String name = this.nameField.getValue().trim();
        // The name is trimmed first, so "  ab " becomes "ab", fails the three-character minimum
        // and leaves the screen open with no feedback.
        if (name.length() < 3
                || name.length() > 16) {
            return;
        }
        // An existing friend is kept as is, with its sound and tag, as in the friends screen.
        if (!FriendsRegistry.get().contains(name)) FriendsRegistry.get().addNew(name);
        Minecraft.getInstance().setScreenAndShow(this.parent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // Translucent near-black wash (alpha 0xC0) over the whole window, drawn before the card.
        ctx.fill(0, 0, this.width, this.height, 0xC00A0C10);

        // The card belongs to the background, so the name field and buttons are drawn over it.
        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        // Fill first, then four one-pixel border lines, then a three-pixel accent strip that
        // paints over the left border.
        ctx.fill(x, y, x + W, y + H, CARD_BG);
        ctx.fill(x, y, x + W, y + 1, CARD_BORDER);
        ctx.fill(x, y + H - 1, x + W, y + H, CARD_BORDER);
        ctx.fill(x, y, x + 1, y + H, CARD_BORDER);
        ctx.fill(x + W - 1, y, x + W, y + H, CARD_BORDER);
        ctx.fill(x, y, x + 3, y + H, CARD_ACCENT);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);

        int x = (this.width - W) / 2;
        int y = (this.height - H) / 2;

        // Drawn after super so the text lands over the widgets; the bold title has a shadow and
        // the label has none.
        ctx.text(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                x + PAD, y + 12, CARD_ACCENT, true);
        ctx.text(this.font,
                Component.translatable("prahyu-suite.friends.add.name.label"),
                x + PAD, y + 30, TEXT_DIM, false);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.onClose();
            return true;
        }
        // Enter commits only while the field has focus, so with a button focused the key falls
        // through to super.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
                && this.nameField != null && this.nameField.isFocused()) {
            commit();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Escape and the cancel button both end here and show the stored parent, as commit does
        // after a valid name.
        Minecraft.getInstance().setScreenAndShow(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
