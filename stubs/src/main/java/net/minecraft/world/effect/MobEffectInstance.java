// Stand-in for Minecraft's MobEffectInstance: an effect on an entity, with its ticks left and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    /** One tick of the entity: counts the duration down; false once the effect has ended. */
    public boolean tick() {
        // A duration of -1 ends on its first tick here, while Minecraft keeps it as infinite.
        return --duration > 0;
    }
}
