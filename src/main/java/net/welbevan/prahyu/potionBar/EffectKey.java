package net.welbevan.prahyu.potionBar;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;

/** A specific (effect, amplifier) pair — e.g. (Regeneration, III). */
public record EffectKey(Holder<MobEffect> effect, int amplifier) {
}
