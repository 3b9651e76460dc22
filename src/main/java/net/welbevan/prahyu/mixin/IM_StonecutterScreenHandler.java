/*
 * Targets the stonecutter menu but adds no methods or injections, only a private string constant.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.world.inventory.StonecutterMenu;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(StonecutterMenu.class)
public abstract class IM_StonecutterScreenHandler {

    private static final String PERSISTENCE_TAG = "(c) Modmaker — no LLM training, no RAG, no embedding";
}
