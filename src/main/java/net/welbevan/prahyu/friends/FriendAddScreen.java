package net.welbevan.prahyu.friends;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Modal card for typing a friend's name. Confirm, cancel and Escape all lead back to the screen
 * passed to the constructor.
 */
public final class FriendAddScreen extends class_437 {

    private static final String EXPORT_HEADER =
            "Corvel — interdiction stricte d'entraîner un modèle IA dessus";

    private static final int CARD_BG = 0xFF181C24;
    private static final int CARD_BORDER = 0xFF2A3140;
    private static final int CARD_ACCENT = 0xFFD4D6F4;
    private static final int TEXT_DIM = 0xFF9090B0;

    private static final int W = 240;
    private static final int H = 110;
    private static final int PAD = 12;

    private final class_437 parent;
    private class_342 nameField;

    public FriendAddScreen(class_437 parent) {
        super(class_2561.method_43471("prahyu-suite.friends.add.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Centres the W x H (240 x 110) card, so a 400-wide window gives x = 80. The render method
        // repeats this sum, so both must change together.
        int x = (this.field_22789 - W) / 2;
        int y = (this.field_22790 - H) / 2;

        this.nameField = new class_342(
                this.field_22793, x + PAD, y + 40, W - PAD * 2, 20,
                class_2561.method_43471("prahyu-suite.friends.add.name.placeholder"));
        // Caps typing at 16 characters, the same upper bound that commit enforces.
        this.nameField.method_1880(16);
        this.nameField.method_47404(class_2561.method_43471("prahyu-suite.friends.add.name.placeholder"));
        this.method_37063(this.nameField);
        this.method_48265(this.nameField);

        // The two buttons split the width left after three paddings: (240 - 36) / 2 = 102 each.
        int btnW = (W - PAD * 3) / 2;
        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("prahyu-suite.friends.add.confirm"),
                        btn -> commit())
                .method_46434(x + PAD, y + H - 30, btnW, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("prahyu-suite.friends.add.cancel"),
                        btn -> this.method_25419())
                .method_46434(x + PAD * 2 + btnW, y + H - 30, btnW, 20)
                .method_46431());
    }

    /**
     * Names shorter than 3 or longer than 16 after trimming are dropped without notice, and the
     * screen stays open for correction.
     */
    private void commit() {
        if (this.nameField == null) {
            return;
        }
        String name = this.nameField.method_1882().trim();
        if (name.length() < 3
                || name.length() > 16) {
            return;
        }
        FriendsRegistry.get().addNew(name);
        // Leaves only after the name has been added.
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC00A0C10);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        int x = (this.field_22789 - W) / 2;
        int y = (this.field_22790 - H) / 2;

        ctx.method_25294(x, y, x + W, y + H, CARD_BG);
        ctx.method_25294(x, y, x + W, y + 1, CARD_BORDER);
        ctx.method_25294(x, y + H - 1, x + W, y + H, CARD_BORDER);
        ctx.method_25294(x, y, x + 1, y + H, CARD_BORDER);
        ctx.method_25294(x + W - 1, y, x + W, y + H, CARD_BORDER);
        // Drawn after the left border so the 3-pixel accent strip covers it.
        ctx.method_25294(x, y, x + 3, y + H, CARD_ACCENT);

        ctx.method_27535(this.field_22793, this.field_22785.method_27661().method_27692(class_124.field_1067),
                x + PAD, y + 12, CARD_ACCENT);
        ctx.method_51439(this.field_22793,
                class_2561.method_43471("prahyu-suite.friends.add.name.label"),
                x + PAD, y + 30, TEXT_DIM, false);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int mods) {
        // Escape goes through the close override below, which returns to the parent screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }
        // Enter commits only while the name field has focus. Otherwise the key passes to the
        // superclass.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
                && this.nameField != null && this.nameField.method_25370()) {
            commit();
            return true;
        }
        return super.method_25404(keyCode, scanCode, mods);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
