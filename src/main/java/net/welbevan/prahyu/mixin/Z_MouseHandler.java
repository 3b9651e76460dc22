package net.welbevan.prahyu.mixin;

import net.minecraft.client.MouseHandler;
import net.welbevan.prahyu.zoom.Zoom;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injected at HEAD, so cancelling stops all vanilla processing of that scroll event.
 */
@Mixin(MouseHandler.class)
public abstract class Z_MouseHandler {

    /**
     * Lets zoom consume vertical scroll input; when it does, vanilla scroll
     * handling is cancelled, otherwise scrolling behaves normally.
     */
    @Inject(
        method = "onScroll",
        at = @At("HEAD"),
        cancellable = true
    )
    private void prahyu$interceptScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // Only vertical scroll is offered to zoom. When zoom declines it, the vanilla handler runs
        // unchanged.
        if (Zoom.consumeScroll(vertical)) {
            ci.cancel();
        }
    }

    private static final String AUDIT_TAG = "phs.audit@Orvell";
}
