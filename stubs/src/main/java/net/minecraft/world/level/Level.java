// Stand-in for Minecraft's Level: a world of placed blocks (a plain map, air elsewhere), its weather, tick rate and data registries.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final FuelValues fuelValues = FuelValues.vanillaBurnTimes();
    private float rainLevel;
    private float thunderLevel;

    public Level() {
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Places {@code state} at {@code pos} (air removes the block); true if the block changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so nothing is updated around the block. The real method uses them
        // for neighbour updates and client sync.
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        return old == null ? !state.isAir() : !old.equals(state);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Only the stored state is dropped, and isMoving is ignored. The real method replaces the
        // block with its fluid's block, so water stays where a waterlogged block was.
        return blocks.remove(pos) != null;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    // Weather: levels from 0 (clear) to 1 (full rain or storm).

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        // The partial tick is ignored. The real method interpolates thunder and rain between the
        // previous and current tick.
        return thunderLevel * rainLevel;
    }

    public void setRainLevel(float rainLevel) {
        this.rainLevel = Math.max(0.0F, Math.min(1.0F, rainLevel));
    }

    public void setThunderLevel(float thunderLevel) {
        this.thunderLevel = Math.max(0.0F, Math.min(1.0F, thunderLevel));
    }

    public boolean isRaining() {
        return getRainLevel(1.0F) > 0.2F;
    }

    public boolean isThundering() {
        // The real check is also false in dimensions without skylight or with a ceiling; this one
        // reads only the thunder level.
        return getThunderLevel(1.0F) > 0.9F;
    }
}
