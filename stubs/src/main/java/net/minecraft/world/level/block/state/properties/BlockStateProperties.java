// Stand-in for Minecraft's BlockStateProperties: the shared block state properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /** Whether a campfire, furnace or similar block is burning. */
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    private BlockStateProperties() {
    }
}
