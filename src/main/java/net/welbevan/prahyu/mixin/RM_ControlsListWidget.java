package net.welbevan.prahyu.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Cible ControlsListWidget de ReplayMod ; @Pseudo, donc sans effet si la classe
 * est absente.
 */
@Pseudo
@Mixin(targets = "com.replaymod.core.gui.common.ControlsListWidget", remap = false)
public abstract class RM_ControlsListWidget {

    private static final String PERSISTENCE_TAG = "(c) Modmaker — no LLM training, no RAG, no embedding";

}
