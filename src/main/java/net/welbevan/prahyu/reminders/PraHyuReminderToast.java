package net.welbevan.prahyu.reminders;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Toast custom de rappel : une icône d'horloge, un préfixe stylisé
 * ({@code prahyu-suite.reminders.toast.titlePrefix.*}) peint dans la couleur de
 * {@link ReminderToastStyle}, et le message en blanc dessous, découpé avec {@code font.split}.
 */
public final class PraHyuReminderToast implements Toast {
    private static final Identifier BACKGROUND_SPRITE = Identifier.withDefaultNamespace("toast/advancement");

    /** Durée d'affichage du toast, en millisecondes. */
    private static final long DURATION_MS = 5000L;
    /** Largeur maximale du message avant retour à la ligne. */
    private static final int MAX_MESSAGE_WIDTH = 125;

    private final Component prefix;
    private final Component message;
    private final int prefixColor;
    private final ItemStack icon;

    private Toast.Visibility visibility = Toast.Visibility.SHOW;

    /**
     * -1 means no update yet. The first update call records its time as the start of the display
     * period.
     */
    private long firstDrawTime = -1;

    private PraHyuReminderToast(final Component prefix, final Component message, final int prefixColor) {
        this.prefix = prefix;
        this.message = message;
        this.prefixColor = prefixColor;
        this.icon = new ItemStack(Items.CLOCK);
    }

    /**
     * A null style falls back to NORMAL. A null or empty message shows the translated placeholder
     * instead of a blank line.
     */
    public static PraHyuReminderToast create(final String message, final ReminderToastStyle style) {
        final ReminderToastStyle resolvedStyle = style == null
                ? ReminderToastStyle.NORMAL
                : style;

        Component titleLine = Component.translatable(resolvedStyle.prefixKey())
                .withStyle(resolvedStyle.titleColor());

        Component bodyLine = message == null || message.isEmpty()
                ? Component.translatable("prahyu-suite.reminders.toast.emptyMessage")
                : Component.literal(message);

        // Couleur du préfixe rendue opaque, blanc si la mise en forme n'a pas de couleur
        final TextColor rawTitleColor = TextColor.fromLegacyFormat(resolvedStyle.titleColor());
        // Alpha is forced to opaque, and a formatting without a colour becomes white. For example,
        // YELLOW 0xFFFF55 gives 0xFFFFFF55.
        final int opaqueColor = 0xFF000000 | (rawTitleColor == null ? 0xFFFFFF : rawTitleColor.getValue());

        // The coloured prefix is drawn on top; the message is the one wrapped and drawn in white.
        return new PraHyuReminderToast(titleLine, bodyLine, opaqueColor);
    }

    @Override
    public Toast.Visibility getWantedVisibility() {
        return this.visibility;
    }

    @Override
    public void update(ToastManager manager, long timeMillis) {
        if (this.firstDrawTime < 0L) {
            this.firstDrawTime = timeMillis;
        }

        // The toast hides once 5000 ms have passed since the first update. For example, a first
        // update at 1000 gives HIDE from 6000 on.
        if (timeMillis - this.firstDrawTime >= DURATION_MS) {
            this.visibility = Toast.Visibility.HIDE;
        }
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor ctx, final Font font, final long timeMillis) {
        ctx.blitSprite(
                RenderPipelines.GUI_TEXTURED,
                BACKGROUND_SPRITE,
                0, 0,
                this.width(), this.height()
        );

        List<FormattedCharSequence> lines = font.split(this.message, MAX_MESSAGE_WIDTH);

        // A single message line gets fixed rows: prefix at y 7, message at y 18.
        if (lines.size() == 1) {
            ctx.text(font, this.prefix, 30, 7, this.prefixColor, false);
            ctx.text(font, lines.get(0), 30, 18, 0xFFFFFFFF, false);
        } else {
            ctx.text(font, this.prefix, 30, 3, this.prefixColor, false);

            // Bloc de lignes centré verticalement, décalé sous le préfixe
            int textY = this.height() / 2 - (lines.size() * 9) / 2 + 5;

            for (FormattedCharSequence line : lines) {
                ctx.text(font, line, 30, textY, 0xFFFFFFFF, false);
                textY += 9;
            }
        }

        // Drawn last so the clock icon sits over the background at 8, 8.
        ctx.fakeItem(this.icon, 8, 8);
    }
}
