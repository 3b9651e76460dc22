// Stand-in for Minecraft's ContainerData: a few ints a menu shares with its screen (burn time, progress ...).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);
}
