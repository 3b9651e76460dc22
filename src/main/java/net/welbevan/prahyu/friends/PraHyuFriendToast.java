package net.welbevan.prahyu.friends;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Pra'Hyu-branded toast for friend lifecycle events.
 *
 * <p>Uses the vanilla {@code toast/advancement} sprite, with the player head
 * rendered via {@link GuiGraphicsExtractor#fakeItem} and the subtitle tinted
 * with the event's accent colour.</p>
 *
 * <p>Verb text and accent colour are resolved by the caller, so this class
 * stays oblivious of the "default vs custom" rule.</p>
 */
public final class PraHyuFriendToast implements Toast {

    private static final Identifier BACKGROUND_SPRITE = Identifier.withDefaultNamespace("toast/advancement");
    private static final long DURATION_MS = 5_000L;
    private static final int MAX_WIDTH = 125;

    private final Component subtitle;
    private final Component title;
    private final int subtitleColor;
    private final ItemStack icon;
    private Visibility visibility = Visibility.SHOW;
    /**
     * -1 means not drawn yet. The 5 s timer starts at the first update, so time spent waiting in
     * the toast queue does not count.
     */
    private long firstDrawTime = -1L;

    private PraHyuFriendToast(Component subtitle, Component title, int subtitleColor, ItemStack icon) {
        this.subtitle = subtitle;
        this.title = title;
        this.subtitleColor = subtitleColor;
        this.icon = icon;
    }

    /** Build a toast for a friend who joined. */
    public static PraHyuFriendToast arrived(String friendName, String verbText, int accentColor) {
        // arrived and left build the same toast; only the caller's text and colour differ.
        return build(friendName, verbText, accentColor);
    }

    /** Build a toast for a friend who left. */
    public static PraHyuFriendToast left(String friendName, String verbText, int accentColor) {
        return build(friendName, verbText, accentColor);
    }

    private static PraHyuFriendToast build(String friendName, String verbText, int accentColor) {
        // A null name shows "?" and a null verb shows an empty title.
        Component subtitle = Component.literal(friendName == null ? "?" : friendName);
        Component title = Component.literal(verbText == null ? "" : verbText);

        ItemStack icon = new ItemStack(Items.PLAYER_HEAD);
        // The head gets a skin only for a non-empty name; if binding fails, it keeps the default
        // skin.
        if (friendName != null && !friendName.isEmpty()) {
            try {
                icon.set(
                    DataComponents.PROFILE,
                    ResolvableProfile.createUnresolved(friendName)
                );
            } catch (Throwable ignored) {
                // Keep the plain PLAYER_HEAD without skin binding
                // (renders with the default skin).
            }
        }

        return new PraHyuFriendToast(subtitle, title, accentColor, icon);
    }

    @Override
    public Visibility getWantedVisibility() {
        return visibility;
    }

    @Override
    public void update(ToastManager manager, long time) {
        if (firstDrawTime < 0L) firstDrawTime = time;
        // If the first update comes at t=1000 ms, the toast is hidden from t=6000 ms on.
        if (time - firstDrawTime >= DURATION_MS) {
            visibility = Visibility.HIDE;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, Font font, long time) {
        ctx.blitSprite(RenderPipelines.GUI_TEXTURED, BACKGROUND_SPRITE, 0, 0, width(), height());

        List<FormattedCharSequence> titleLines = font.split(title, MAX_WIDTH);
        // A title that fits on one line puts the subtitle at y=7 and the title at y=18. Longer
        // titles move the subtitle to y=3 and centre the lines, spaced 9 px apart.
        if (titleLines.size() == 1) {
            ctx.text(font, subtitle, 30, 7, subtitleColor, false);
            // -1 is opaque white as ARGB.
            ctx.text(font, titleLines.get(0), 30, 18, -1, false);
        } else {
            ctx.text(font, subtitle, 30, 3, subtitleColor, false);
            // Integer division, shifted down 5 px. With a height of 32 and two lines: 16 - 9 + 5 =
            // 12.
            int yStart = (height() / 2) - (titleLines.size() * 9 / 2) + 5;
            for (FormattedCharSequence line : titleLines) {
                ctx.text(font, line, 30, yStart, -1, false);
                yStart += 9;
            }
        }
        // The head is drawn last so it sits above the background sprite.
        ctx.fakeItem(icon, 8, 8);
    }
}
