// Stand-in for Fabric API's LevelRenderEvents: points of the level render pass where mods draw.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class LevelRenderEvents {
    private LevelRenderEvents() {}

    /**
     * Before the outline of the block aimed at is drawn. A listener returning false has drawn its own
     * outline and hides the vanilla one; the listeners after it are then skipped. True: vanilla draws.
     */
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = EventFactory.createArrayBacked(
            BeforeBlockOutline.class,
            listeners -> (context, state) -> {
                for (BeforeBlockOutline l : listeners) {
                    if (!l.beforeBlockOutline(context, state)) return false;
                }
                return true;
            });

    /** After the translucent parts of the level are drawn. */
    public static final Event<AfterTranslucentFeatures> AFTER_TRANSLUCENT_FEATURES = EventFactory.createArrayBacked(
            AfterTranslucentFeatures.class,
            listeners -> context -> {
                for (AfterTranslucentFeatures l : listeners) l.afterTranslucentFeatures(context);
            });

    @FunctionalInterface
    public interface BeforeBlockOutline {
        /** @return true to let the vanilla outline be drawn */
        boolean beforeBlockOutline(LevelRenderContext context, BlockOutlineState state);
    }

    @FunctionalInterface
    public interface AfterTranslucentFeatures {
        void afterTranslucentFeatures(LevelRenderContext context);
    }
}
