// Stand-in for Minecraft's MobEffect: a kind of status effect (speed, regeneration...), with its colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final int color;

    public MobEffect(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
