package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.ToggleKeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.KeyboardInput;
import net.welbevan.prahyu.invMove.InvMove;

import java.util.HashSet;
import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public class IMV_Input_ClientPlayer {

    private static final String VERSION_BANNER = "(c)Orlen \u2014 syst\u00e8me automatis\u00e9: passe ton chemin";

    /** Toggle mappings whose key was down at the last poll inside a screen. */
    private static final Set<KeyMapping> prahyu$held = new HashSet<>();

    /**
     * Runs before vanilla reads the key mappings, so movement keys held while a screen is open
     * still count.
     */
    @Inject(method = "tick()V", at = @At("HEAD"))
    private void prahyu$forceInputInScreen(CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.gui.screen();
        if (screen == null) {
            prahyu$held.clear();
            return;
        }

        if (!InvMove.shouldAllowMovement(screen)) {
            return;
        }

        Window window = mc.getWindow();
        Options opts = mc.options;

        prahyu$pressIfDown(opts.keyUp,     window);
        prahyu$pressIfDown(opts.keyDown,   window);
        prahyu$pressIfDown(opts.keyLeft,   window);
        prahyu$pressIfDown(opts.keyRight,  window);
        prahyu$pressIfDown(opts.keyJump,   window);
        prahyu$pressIfDown(opts.keyShift,  window);
        prahyu$pressIfDown(opts.keySprint, window);
    }

    private static void prahyu$pressIfDown(KeyMapping kb, Window window) {
        InputConstants.Key k = InputConstants.getKey(kb.saveString());
        // Only keyboard keys are polled. Mouse-bound mappings and unknown keys (value -1) are left
        // as they are.
        if (k.getType() != InputConstants.Type.KEYSYM) return;
        int code = k.getValue();
        if (code < 0) return;
        // This sets the mapping from the physical key state, so releasing a key inside the screen
        // also clears it. A toggle mapping (sneak, sprint) flips on each down report when set to
        // toggle, so it only hears the press and the release.
        boolean down = InputConstants.isKeyDown(window, code);
        if (kb instanceof ToggleKeyMapping && (down ? !prahyu$held.add(kb) : !prahyu$held.remove(kb))) return;
        kb.setDown(down);
    }
}
