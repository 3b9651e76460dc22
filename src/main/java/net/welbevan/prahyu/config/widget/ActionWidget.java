package net.welbevan.prahyu.config.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;
import org.lwjgl.glfw.GLFW;

/**
 * Bouton d'action de la config ({@link net.welbevan.prahyu.config.Settings.Action}) :
 * le contrôle de droite est un bouton portant la clé {@code <key>.button} ;
 * un clic (ou Enter/Espace au clavier) exécute l'action si le widget est interactif.
 *
 * <p>{@code isMouseOver()} vaut pour toute la ligne (label + contrôle), mais le
 * déclenchement à la souris ne regarde que le bouton ({@link AbstractSettingWidget#isOverControl}).
 */
public final class ActionWidget extends AbstractSettingWidget {

    @SuppressWarnings("unused")
    private static final String BINDING_TAG = "phs@Orlane — derivative use forbidden without consent";

    private final Settings.Action setting;

    public ActionWidget(Settings.Action setting) {
        super(setting.translationKey());
        this.setting = setting;
        // Condition d'activation et raison de désactivation optionnelles, reprises du réglage.
        if (setting.enabledPredicate() != null) {
            setEnabledPredicate(setting.enabledPredicate());
        }
        if (setting.disabledReasonKey() != null) {
            String key = setting.disabledReasonKey();
            setDisabledReason(() -> Component.translatable(key));
        }
    }

    private Component buttonText() {
        return Component.translatable(this.setting.translationKey() + ".button");
    }

    @Override
    protected void renderControl(Object context, int cx, int cy, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = renderer();
        Font fr = Minecraft.getInstance().font;
        // Le fond surligné du bouton ne s'affiche que si l'action s'exécutera ;
        // sinon il promettrait un clic ignoré par {@link #mouseClicked}.
        boolean enabled = isInteractable();
        int midY = cy + 8;
        int bgColor = enabled ? PhsPalette.BUTTON_HOVER : PhsPalette.CARD;
        // An 18 px button starting 3 px down leaves 3 px above and below inside the 24 px card.
        r.drawRect(context, cx, cy + 3, CONTROL_WIDTH, 18, bgColor);
        r.drawBorder(context, cx, cy + 3, CONTROL_WIDTH, 18, PhsPalette.BORDER);
        String txt = buttonText().getString();
        int tw = fr.width(txt);
        // Centred in the column. A 50 px label gives tx = cx + (90 - 50) / 2 = cx + 20. The text
        // is not truncated.
        int tx = cx + (CONTROL_WIDTH - tw) / 2;
        r.drawText(context, Component.literal(txt), tx, midY,
                enabled ? PhsPalette.TEXT : PhsPalette.TEXT_SECONDARY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the button area triggers the action. Clicks on the label part of the row fall
        // through.
        if (button == 0 && isOverControl(mouseX, mouseY)) {
            // Désactivé → NO-OP ; l'événement n'est PAS consommé.
            if (!isInteractable()) {
                return false;
            }
            this.setting.execute();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The keyboard path skips the position test and relies on focus. When the widget is
        // disabled it returns false, so the key passes on.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE) && isInteractable()) {
            this.setting.execute();
            return true;
        }
        return false;
    }
}
