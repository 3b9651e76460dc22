// Stand-in for Minecraft's InteractionResult: the outcome of using an item or a block.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL;

    /** True when the action went through (the game then stops looking for another handler). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
