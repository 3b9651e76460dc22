// Stand-in for Minecraft's Items: the items the stand-in world knows, each registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    // Block items, in the order of Blocks.
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES);
    public static final Item COBWEB = registerBlock(Blocks.COBWEB);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item COAL_BLOCK = registerBlock(Blocks.COAL_BLOCK);
    public static final Item DIAMOND_BLOCK = registerBlock(Blocks.DIAMOND_BLOCK);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item HAY_BLOCK = registerBlock(Blocks.HAY_BLOCK);
    public static final Item BEEHIVE = registerBlock(Blocks.BEEHIVE);
    public static final Item BEE_NEST = registerBlock(Blocks.BEE_NEST);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    /**
     * A plain BlockItem here; Minecraft's torch and player head items are
     * StandingAndWallBlockItem, which places the wall variant against a block side.
     */
    public static final Item TORCH = registerBlock(Blocks.TORCH);
    public static final Item ENDER_CHEST = registerBlock(Blocks.ENDER_CHEST);
    public static final Item PLAYER_HEAD = registerBlock(Blocks.PLAYER_HEAD);
    public static final Item CAMPFIRE = registerBlock(Blocks.CAMPFIRE);
    public static final Item SOUL_CAMPFIRE = registerBlock(Blocks.SOUL_CAMPFIRE);
    public static final Item SHULKER_BOX = registerShulkerBox(Blocks.SHULKER_BOX);
    public static final Item WHITE_SHULKER_BOX = registerShulkerBox(Blocks.WHITE_SHULKER_BOX);
    public static final Item ORANGE_SHULKER_BOX = registerShulkerBox(Blocks.ORANGE_SHULKER_BOX);
    public static final Item MAGENTA_SHULKER_BOX = registerShulkerBox(Blocks.MAGENTA_SHULKER_BOX);
    public static final Item LIGHT_BLUE_SHULKER_BOX = registerShulkerBox(Blocks.LIGHT_BLUE_SHULKER_BOX);
    public static final Item YELLOW_SHULKER_BOX = registerShulkerBox(Blocks.YELLOW_SHULKER_BOX);
    public static final Item LIME_SHULKER_BOX = registerShulkerBox(Blocks.LIME_SHULKER_BOX);
    public static final Item PINK_SHULKER_BOX = registerShulkerBox(Blocks.PINK_SHULKER_BOX);
    public static final Item GRAY_SHULKER_BOX = registerShulkerBox(Blocks.GRAY_SHULKER_BOX);
    public static final Item LIGHT_GRAY_SHULKER_BOX = registerShulkerBox(Blocks.LIGHT_GRAY_SHULKER_BOX);
    public static final Item CYAN_SHULKER_BOX = registerShulkerBox(Blocks.CYAN_SHULKER_BOX);
    public static final Item PURPLE_SHULKER_BOX = registerShulkerBox(Blocks.PURPLE_SHULKER_BOX);
    public static final Item BLUE_SHULKER_BOX = registerShulkerBox(Blocks.BLUE_SHULKER_BOX);
    public static final Item BROWN_SHULKER_BOX = registerShulkerBox(Blocks.BROWN_SHULKER_BOX);
    public static final Item GREEN_SHULKER_BOX = registerShulkerBox(Blocks.GREEN_SHULKER_BOX);
    public static final Item RED_SHULKER_BOX = registerShulkerBox(Blocks.RED_SHULKER_BOX);
    public static final Item BLACK_SHULKER_BOX = registerShulkerBox(Blocks.BLACK_SHULKER_BOX);

    // Materials, food and other plain items.
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item BLAZE_ROD = register("blaze_rod", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    /**
     * These foods get no food or consumable component here, so they can't be eaten, unlike
     * Minecraft's.
     */
    public static final Item APPLE = register("apple", new Item(new Item.Properties()));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties()));
    /**
     * Plain items here; Minecraft throws these through their own classes, such as EnderpearlItem
     * and SnowballItem.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    /**
     * Plain items here; Minecraft's buckets are BucketItem instances that pick up and place
     * fluids.
     */
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CLOCK = register("clock", new Item(new Item.Properties()));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    /**
     * Starts without stored enchantments; Minecraft's enchanted book carries an empty
     * stored-enchantments component and a forced enchantment glint.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    /**
     * A plain Item holding empty contents; Minecraft's bundle is a BundleItem whose use and
     * tooltip work on those contents.
     */
    public static final Item BUNDLE = register("bundle", new Item(new Item.Properties().stacksTo(1)
            .component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));

    // Tools and weapons: a tier's durability and speed come from its ToolMaterial.
    public static final Item WOODEN_PICKAXE = tool("wooden_pickaxe", ToolMaterial.WOOD, ItemTags.PICKAXES);
    public static final Item WOODEN_AXE = tool("wooden_axe", ToolMaterial.WOOD, ItemTags.AXES);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", ToolMaterial.WOOD, ItemTags.SHOVELS);
    public static final Item WOODEN_HOE = tool("wooden_hoe", ToolMaterial.WOOD, ItemTags.HOES);
    public static final Item WOODEN_SWORD = tool("wooden_sword", ToolMaterial.WOOD, ItemTags.SWORDS);
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", ToolMaterial.STONE, ItemTags.PICKAXES);
    public static final Item STONE_AXE = tool("stone_axe", ToolMaterial.STONE, ItemTags.AXES);
    public static final Item STONE_SHOVEL = tool("stone_shovel", ToolMaterial.STONE, ItemTags.SHOVELS);
    public static final Item STONE_HOE = tool("stone_hoe", ToolMaterial.STONE, ItemTags.HOES);
    public static final Item STONE_SWORD = tool("stone_sword", ToolMaterial.STONE, ItemTags.SWORDS);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", ToolMaterial.IRON, ItemTags.PICKAXES);
    public static final Item IRON_AXE = tool("iron_axe", ToolMaterial.IRON, ItemTags.AXES);
    public static final Item IRON_SHOVEL = tool("iron_shovel", ToolMaterial.IRON, ItemTags.SHOVELS);
    public static final Item IRON_HOE = tool("iron_hoe", ToolMaterial.IRON, ItemTags.HOES);
    public static final Item IRON_SWORD = tool("iron_sword", ToolMaterial.IRON, ItemTags.SWORDS);
    public static final Item GOLDEN_PICKAXE = tool("golden_pickaxe", ToolMaterial.GOLD, ItemTags.PICKAXES);
    public static final Item GOLDEN_AXE = tool("golden_axe", ToolMaterial.GOLD, ItemTags.AXES);
    public static final Item GOLDEN_SHOVEL = tool("golden_shovel", ToolMaterial.GOLD, ItemTags.SHOVELS);
    public static final Item GOLDEN_HOE = tool("golden_hoe", ToolMaterial.GOLD, ItemTags.HOES);
    public static final Item GOLDEN_SWORD = tool("golden_sword", ToolMaterial.GOLD, ItemTags.SWORDS);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", ToolMaterial.DIAMOND, ItemTags.PICKAXES);
    public static final Item DIAMOND_AXE = tool("diamond_axe", ToolMaterial.DIAMOND, ItemTags.AXES);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", ToolMaterial.DIAMOND, ItemTags.SHOVELS);
    public static final Item DIAMOND_HOE = tool("diamond_hoe", ToolMaterial.DIAMOND, ItemTags.HOES);
    public static final Item DIAMOND_SWORD = tool("diamond_sword", ToolMaterial.DIAMOND, ItemTags.SWORDS);
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", ToolMaterial.NETHERITE, ItemTags.PICKAXES);
    public static final Item NETHERITE_AXE = tool("netherite_axe", ToolMaterial.NETHERITE, ItemTags.AXES);
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", ToolMaterial.NETHERITE, ItemTags.SHOVELS);
    public static final Item NETHERITE_HOE = tool("netherite_hoe", ToolMaterial.NETHERITE, ItemTags.HOES);
    public static final Item NETHERITE_SWORD = tool("netherite_sword", ToolMaterial.NETHERITE, ItemTags.SWORDS);
    /**
     * Built as plain Item here, while Minecraft gives each its own class, such as BowItem,
     * ShieldItem, ShearsItem and TridentItem.
     */
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item FISHING_ROD = register("fishing_rod", new Item(new Item.Properties().durability(64)));
    public static final Item TRIDENT = register("trident", new Item(new Item.Properties().durability(250)));
    public static final Item MACE = register("mace", new MaceItem(new Item.Properties().durability(500)));

    // Armour: durability is the material's factor times the piece's base (11, 16, 15, 13).
    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlot.HEAD, 55);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", EquipmentSlot.CHEST, 80);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", EquipmentSlot.LEGS, 75);
    public static final Item LEATHER_BOOTS = armor("leather_boots", EquipmentSlot.FEET, 65);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", EquipmentSlot.HEAD, 165);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", EquipmentSlot.LEGS, 225);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", EquipmentSlot.FEET, 195);
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 165);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, 240);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, 225);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, 195);
    public static final Item GOLDEN_HELMET = armor("golden_helmet", EquipmentSlot.HEAD, 77);
    public static final Item GOLDEN_CHESTPLATE = armor("golden_chestplate", EquipmentSlot.CHEST, 112);
    public static final Item GOLDEN_LEGGINGS = armor("golden_leggings", EquipmentSlot.LEGS, 105);
    public static final Item GOLDEN_BOOTS = armor("golden_boots", EquipmentSlot.FEET, 91);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", EquipmentSlot.HEAD, 363);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", EquipmentSlot.CHEST, 528);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", EquipmentSlot.LEGS, 495);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", EquipmentSlot.FEET, 429);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", EquipmentSlot.HEAD, 407);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", EquipmentSlot.CHEST, 592);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", EquipmentSlot.LEGS, 555);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", EquipmentSlot.FEET, 481);
    public static final Item ELYTRA = register("elytra", new Item(new Item.Properties().durability(432)
            .component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST))
            .component(DataComponents.GLIDER, true)));

    // Spawn eggs, one per living entity type but the player.
    public static final Item ZOMBIE_SPAWN_EGG = spawnEgg("zombie_spawn_egg", EntityTypes.ZOMBIE);
    public static final Item SKELETON_SPAWN_EGG = spawnEgg("skeleton_spawn_egg", EntityTypes.SKELETON);
    public static final Item CREEPER_SPAWN_EGG = spawnEgg("creeper_spawn_egg", EntityTypes.CREEPER);
    public static final Item COW_SPAWN_EGG = spawnEgg("cow_spawn_egg", EntityTypes.COW);
    public static final Item PIG_SPAWN_EGG = spawnEgg("pig_spawn_egg", EntityTypes.PIG);
    public static final Item SQUID_SPAWN_EGG = spawnEgg("squid_spawn_egg", EntityTypes.SQUID);
    public static final Item BAT_SPAWN_EGG = spawnEgg("bat_spawn_egg", EntityTypes.BAT);
    public static final Item VILLAGER_SPAWN_EGG = spawnEgg("villager_spawn_egg", EntityTypes.VILLAGER);

    private Items() {
    }

    /** Loads this class, and so registers its items. */
    public static void bootstrap() {
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item);
    }

    private static Item registerBlock(Block block) {
        return registerBlock(block, new Item.Properties());
    }

    private static Item registerBlock(Block block, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, properties));
    }

    private static Item registerShulkerBox(Block block) {
        return registerBlock(block, new Item.Properties().stacksTo(1)
                .component(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
    }

    private static Item tool(String path, ToolMaterial material, TagKey<Item> kind) {
        return register(path, new Item(new Item.Properties().tool(material, kind)));
    }

    private static Item spawnEgg(String path, EntityType<?> type) {
        return register(path, new SpawnEggItem(type, new Item.Properties()));
    }

    private static Item armor(String path, EquipmentSlot slot, int durability) {
        // Only durability and the slot; Minecraft's armour also carries armour and toughness
        // modifiers, an equip sound, a repair material and enchantability.
        return register(path, new Item(new Item.Properties().durability(durability)
                .component(DataComponents.EQUIPPABLE, new Equippable(slot))));
    }
}
