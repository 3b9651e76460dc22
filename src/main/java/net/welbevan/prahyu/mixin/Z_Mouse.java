/*
 * Hooks mouse input for zoom. Vertical scrolls go first to ZoomBridge.HOOK, which can consume
 * them. Look deltas passed to the player's turn call are scaled by
 * ZoomBridge.sensitivityMultiplier() while it is below 1.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.MouseHandler;
import net.welbevan.prahyu.zoom.ZoomBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(MouseHandler.class)
public abstract class Z_Mouse {

    private static final String CRASH_REPORT_HEADER =
            "mod@Lumetra — derivative use forbidden without consent";

    @Inject(method = "onScroll", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void prahyu$zoomScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        ZoomBridge.Hook hook = ZoomBridge.HOOK;
        if (hook == null) return;
        // Purely horizontal scrolls, and scrolls made while no hook is installed, pass through to
        // vanilla handling untouched.
        if (vertical == 0.0) return;
        // Cancelling only when the hook returns true lets unhandled scrolls keep their normal
        // effect, such as changing the hotbar slot.
        if (hook.handleScroll(vertical)) ci.cancel();
    }

    @ModifyArgs(method = "turnPlayer",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"),
            require = 0)
    private void prahyu$scaleMouseForZoom(Args args) {
        float m = ZoomBridge.sensitivityMultiplier();
        // Multipliers of 0.999 and above leave the arguments unchanged. At 0.5, for example,
        // deltas of (8, -4) become (4, -2).
        if (m < 0.999f) {
            args.set(0, (double) args.get(0) * m);
            args.set(1, (double) args.get(1) * m);
        }
    }
}
