// Stand-in for Minecraft's Blocks: the blocks the stand-in world knows, each registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    private static final VoxelShape CHEST_SHAPE = Shapes.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0);
    private static final VoxelShape TORCH_SHAPE = Shapes.box(6 / 16.0, 0, 6 / 16.0, 10 / 16.0, 10 / 16.0, 10 / 16.0);
    private static final VoxelShape HEAD_SHAPE = Shapes.box(4 / 16.0, 0, 4 / 16.0, 12 / 16.0, 8 / 16.0, 12 / 16.0);
    private static final VoxelShape CAMPFIRE_SHAPE = Shapes.box(0, 0, 0, 1, 7 / 16.0, 1);

    // Hardness as in the game; the tags name the tools that mine each block fast.
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    /**
     * Most blocks here carry no state properties. Chest, furnace and player head, for example,
     * have none, where the real blocks have facing, lit or rotation properties.
     */
    public static final Block STONE = register("stone", block(1.5F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block COBBLESTONE = register("cobblestone", block(2.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block DIRT = register("dirt", block(0.5F, Shapes.block(), ItemTags.SHOVELS));
    public static final Block GRASS_BLOCK = register("grass_block", block(0.6F, Shapes.block(), ItemTags.SHOVELS));
    public static final Block SAND = register("sand", block(0.5F, Shapes.block(), ItemTags.SHOVELS));
    public static final Block GRAVEL = register("gravel", block(0.6F, Shapes.block(), ItemTags.SHOVELS));
    public static final Block OAK_LOG = register("oak_log", block(2.0F, Shapes.block(), ItemTags.AXES));
    public static final Block OAK_PLANKS = register("oak_planks", block(2.0F, Shapes.block(), ItemTags.AXES));
    public static final Block OAK_LEAVES = register("oak_leaves", block(0.2F, Shapes.block(), ItemTags.HOES, ItemTags.SWORDS));
    /**
     * The empty shape differs from the real cobweb, which has a full-cube outline and lacks only
     * collision.
     */
    public static final Block COBWEB = register("cobweb", block(4.0F, Shapes.empty(), ItemTags.SWORDS));
    public static final Block OBSIDIAN = register("obsidian", block(50.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block COAL_ORE = register("coal_ore", block(3.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block IRON_ORE = register("iron_ore", block(3.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block DIAMOND_ORE = register("diamond_ore", block(3.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block COAL_BLOCK = register("coal_block", block(5.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block DIAMOND_BLOCK = register("diamond_block", block(5.0F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block BEDROCK = register("bedrock", block(-1.0F, Shapes.block()));
    public static final Block HAY_BLOCK = register("hay_block", block(0.5F, Shapes.block(), ItemTags.HOES));
    public static final Block BEEHIVE = register("beehive", block(0.6F, Shapes.block(), ItemTags.AXES));
    public static final Block BEE_NEST = register("bee_nest", block(0.3F, Shapes.block(), ItemTags.AXES));
    public static final Block CHEST = register("chest", block(2.5F, CHEST_SHAPE, ItemTags.AXES));
    public static final Block CRAFTING_TABLE = register("crafting_table", block(2.5F, Shapes.block(), ItemTags.AXES));
    public static final Block FURNACE = register("furnace", block(3.5F, Shapes.block(), ItemTags.PICKAXES));
    public static final Block TORCH = register("torch", block(0.0F, TORCH_SHAPE));
    public static final Block ENDER_CHEST = register("ender_chest", block(22.5F, CHEST_SHAPE, ItemTags.PICKAXES));
    public static final Block PLAYER_HEAD = register("player_head", block(1.0F, HEAD_SHAPE));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(true, 1, campfire()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(false, 2, campfire()));
    public static final Block SHULKER_BOX = register("shulker_box", shulkerBox(null));
    public static final Block WHITE_SHULKER_BOX = register("white_shulker_box", shulkerBox(DyeColor.WHITE));
    public static final Block ORANGE_SHULKER_BOX = register("orange_shulker_box", shulkerBox(DyeColor.ORANGE));
    public static final Block MAGENTA_SHULKER_BOX = register("magenta_shulker_box", shulkerBox(DyeColor.MAGENTA));
    public static final Block LIGHT_BLUE_SHULKER_BOX = register("light_blue_shulker_box", shulkerBox(DyeColor.LIGHT_BLUE));
    public static final Block YELLOW_SHULKER_BOX = register("yellow_shulker_box", shulkerBox(DyeColor.YELLOW));
    public static final Block LIME_SHULKER_BOX = register("lime_shulker_box", shulkerBox(DyeColor.LIME));
    public static final Block PINK_SHULKER_BOX = register("pink_shulker_box", shulkerBox(DyeColor.PINK));
    public static final Block GRAY_SHULKER_BOX = register("gray_shulker_box", shulkerBox(DyeColor.GRAY));
    public static final Block LIGHT_GRAY_SHULKER_BOX = register("light_gray_shulker_box", shulkerBox(DyeColor.LIGHT_GRAY));
    public static final Block CYAN_SHULKER_BOX = register("cyan_shulker_box", shulkerBox(DyeColor.CYAN));
    public static final Block PURPLE_SHULKER_BOX = register("purple_shulker_box", shulkerBox(DyeColor.PURPLE));
    public static final Block BLUE_SHULKER_BOX = register("blue_shulker_box", shulkerBox(DyeColor.BLUE));
    public static final Block BROWN_SHULKER_BOX = register("brown_shulker_box", shulkerBox(DyeColor.BROWN));
    public static final Block GREEN_SHULKER_BOX = register("green_shulker_box", shulkerBox(DyeColor.GREEN));
    public static final Block RED_SHULKER_BOX = register("red_shulker_box", shulkerBox(DyeColor.RED));
    public static final Block BLACK_SHULKER_BOX = register("black_shulker_box", shulkerBox(DyeColor.BLACK));

    private Blocks() {
    }

    /** Loads this class, and so registers its blocks. */
    public static void bootstrap() {
    }

    @SafeVarargs
    private static Block block(float hardness, VoxelShape shape, TagKey<Item>... tools) {
        return new Block(Block.Properties.of().strength(hardness).shape(shape).minedWith(tools));
    }

    private static Block.Properties campfire() {
        return Block.Properties.of().strength(2.0F).shape(CAMPFIRE_SHAPE).minedWith(ItemTags.AXES);
    }

    private static Block shulkerBox(DyeColor color) {
        return new ShulkerBoxBlock(color, Block.Properties.of().strength(2.0F).minedWith(ItemTags.PICKAXES));
    }

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), block);
    }
}
