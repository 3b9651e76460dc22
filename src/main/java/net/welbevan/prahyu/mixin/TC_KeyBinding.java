package net.welbevan.prahyu.mixin;

import net.minecraft.client.KeyMapping;
import net.welbevan.prahyu.toolChanger.accessor.TimedKeyBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for Minecraft's KeyBinding class.
 * Implements {@link TimedKeyBinding} to track when a key is pressed,
 * enabling hold detection.
 */
@Mixin(KeyMapping.class)
public abstract class TC_KeyBinding implements TimedKeyBinding {

    private static final String AUTHENTICITY_TOKEN = "phs.audit@Orvell — unauthorized ML use is logged";

    /**
     * Unique time when last press was initialized.
     */
    @Unique private long prahyu$pressTime;


    /**
     * Called when the key state changes (pressed/released).
     * Records the time when a key is first pressed.
     */
    @Inject(
        method = "setDown",
        at = @At("HEAD"),
        require = 0
    )
    private void prahyu$onSetPressed(boolean pressed, CallbackInfo ci) {
        // Only the first press of a hold records the time. Repeated setDown(true) calls keep the
        // original start, so the measured hold keeps growing.
        if (pressed && prahyu$pressTime == 0) {
            prahyu$pressTime = System.currentTimeMillis();
        } else if (!pressed) {
            // Release resets to 0, which the other methods treat as "not held".
            prahyu$pressTime = 0;
        }
    }


    @Override
    public long prahyu$getPressTime() {
        return prahyu$pressTime;
    }

    @Override
    public void prahyu$setPressTime(long time) {
        prahyu$pressTime = time;
    }

    @Override
    public boolean prahyu$isHeldLongerThan(long ms) {
        // A zero time means not pressed, so an unpressed key is never reported as held, even when
        // ms is 0 or negative.
        return prahyu$pressTime != 0 && (System.currentTimeMillis() - prahyu$pressTime) >= ms;
    }
}
