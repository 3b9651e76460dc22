// Stand-in for Minecraft's Block: a kind of block with its hardness, the tools that mine it best and its shape.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final float destroyTime;
    private final boolean air;
    /**
     * In the real game a block holds no tool list. Tools find their fast blocks through block tags
     * such as the mineable ones.
     */
    private final List<TagKey<Item>> minedWith;
    private final VoxelShape shape;
    private BlockState defaultState;

    public Block(Properties properties) {
        this.destroyTime = properties.destroyTime;
        this.air = properties.air;
        this.minedWith = List.copyOf(properties.minedWith);
        this.shape = properties.air ? Shapes.empty() : properties.shape;
        this.defaultState = new BlockState(this, Map.of());
    }

    /** Sets the default state; a block with properties calls this from its constructor. */
    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** The default state with the given property values (a helper for subclasses). */
    protected final BlockState stateWith(Map<Property<?>, Comparable<?>> values) {
        return new BlockState(this, new LinkedHashMap<>(values));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The item form of this block, or air if it has none. */
    public Item asItem() {
        Items.bootstrap();
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public boolean isAir() {
        return air;
    }

    /** The tool tags (ItemTags.PICKAXES, ...) whose tools mine this block fast. */
    public List<TagKey<Item>> getMinedWith() {
        return minedWith;
    }

    /**
     * The state is ignored here. The real method also takes level, position and collision context,
     * and many blocks vary their shape by state.
     */
    public VoxelShape getShape(BlockState state) {
        return shape;
    }

    public String getDescriptionId() {
        return "block." + BuiltInRegistries.BLOCK.getKey(this).toString().replace(':', '.');
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** The settings of a block. */
    public static class Properties {
        private float destroyTime;
        private boolean air;
        private final List<TagKey<Item>> minedWith = new java.util.ArrayList<>();
        private VoxelShape shape = Shapes.block();

        public static Properties of() {
            return new Properties();
        }

        /** Hardness; -1 makes the block unbreakable. */
        public Properties strength(float destroyTime) {
            // Only hardness is set. The real strength(float) sets explosion resistance to the same
            // value too.
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        /** Tools of these tags mine the block at their speed. */
        @SafeVarargs
        public final Properties minedWith(TagKey<Item>... tools) {
            minedWith.addAll(List.of(tools));
            return this;
        }

        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            return this;
        }
    }
}
