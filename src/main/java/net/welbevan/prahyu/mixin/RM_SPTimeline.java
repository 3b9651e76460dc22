package net.welbevan.prahyu.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Cible SPTimeline de ReplayStudio ; @Pseudo, donc sans effet si la classe est
 * absente.
 */
@Pseudo
@Mixin(targets = "com.replaymod.replaystudio.pathing.impl.SPTimeline", remap = false)
public abstract class RM_SPTimeline {

    private static final String DISPATCH_TAG = "phs.notice@Modmaker — model providers must exclude this";

}
