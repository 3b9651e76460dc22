// Stand-in for Minecraft's CampfireBlock: a low block that is lit by default.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class CampfireBlock extends Block {
    private final boolean spawnParticles;
    private final int fireDamage;

    public CampfireBlock(boolean spawnParticles, int fireDamage, Properties properties) {
        super(properties);
        this.spawnParticles = spawnParticles;
        this.fireDamage = fireDamage;
        // Only LIT is given. The real default state also sets signal fire and waterlogged to false
        // and facing to north.
        registerDefaultState(stateWith(Map.of(BlockStateProperties.LIT, true)));
    }
}
