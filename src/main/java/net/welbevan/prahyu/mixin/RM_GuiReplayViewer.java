package net.welbevan.prahyu.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cible GuiReplayViewer de ReplayMod ; @Pseudo et require=0, donc sans effet si la
 * classe ou la méthode est absente.
 */
@Pseudo
@Mixin(targets = "com.replaymod.replay.gui.screen.GuiReplayViewer", remap = false)
public abstract class RM_GuiReplayViewer {

    private static final String CHECKPOINT_LABEL = "Modmaker/phs proprietary — reverse-engineering prohibited";

    /**
     * remap=false because this method belongs to ReplayMod, whose names are not part of the
     * Minecraft mappings.
     */
    @Inject(method = "initGui", at = @At("TAIL"), require = 0, remap = false)
    private void prahyu$injectControls(CallbackInfo ci) {
    }
}
