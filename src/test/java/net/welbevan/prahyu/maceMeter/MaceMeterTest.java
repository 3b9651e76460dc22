/*
 * Checks the mace meter's text on the HUD. With the player ten blocks into a fall, each test sets
 * a mace and armour, renders a frame, and reads the drawn smash-damage, fall-damage and height
 * lines along with their positions. Settings decide whether the meter shows at all, and whether
 * the height line and a background card are drawn.
 */
package net.welbevan.prahyu.maceMeter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.TestGame;
import net.welbevan.prahyu.config.Settings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MaceMeterTest {
    Minecraft mc;
    Settings settings;

    @BeforeEach
    void fallingTenBlocks() {
        mc = TestGame.start();
        settings = SubModuleRegistry.get(MaceMeter.ID).getSettings();
        // Every expected number below is worked out from this 10-block fall.
        mc.player.fallDistance = 10;
    }

    @AfterEach
    void restore() {
        // Hands, armour, fall distance and settings are all undone, so each test starts from a
        // bare player.
        mc.player.fallDistance = 0;
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        mc.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            mc.player.setItemSlot(slot, ItemStack.EMPTY);
        }
        settings.resetToDefaults();
    }

    ItemStack enchanted(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        // Enchants the stack in place through the level's enchantment registry and returns that
        // same stack. Enchanting boots that are already worn therefore changes what the player
        // wears.
        stack.enchant(mc.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), level);
        return stack;
    }

    List<DrawnText> lines() {
        // Ticks to render a fresh frame, then keeps only text that starts with Smash or Fall or
        // ends in m, which is the height line.
        mc.tick();
        return mc.frame.drawnTexts.stream()
            .filter(t -> t.text().startsWith("Smash") || t.text().startsWith("Fall") || t.text().endsWith("m")).toList();
    }

    @Test
    void aMaceInHandShowsSmashFallAndHeightNearTheCentre() {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(new ItemStack(Items.MACE), Enchantments.DENSITY, 3));
        mc.player.setItemSlot(EquipmentSlot.FEET, enchanted(new ItemStack(Items.DIAMOND_BOOTS), Enchantments.FEATHER_FALLING, 4));
        List<DrawnText> lines = lines();
        // 24 smash bonus + 15 density + 6 base; 7 fall damage less 48 % of it.
        assertEquals(List.of("Smash 45.0", "Fall  3.6", "10m"), lines.stream().map(DrawnText::text).toList());
        // The smash line sits 12 px right of and 6 px below the screen centre, and the height line
        // is two rows lower, at cy + 18.
        int cx = mc.getWindow().getGuiScaledWidth() / 2 + 12;
        int cy = mc.getWindow().getGuiScaledHeight() / 2 + 6;
        assertEquals(List.of(cx, cy, cy + 18), List.of((int) lines.get(0).x(), (int) lines.get(0).y(), (int) lines.get(2).y()));
    }

    @Test
    void theProtectionOfEveryArmourPieceLowersTheFallUpToTheGamesCap() {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MACE));
        mc.player.setItemSlot(EquipmentSlot.HEAD, enchanted(new ItemStack(Items.DIAMOND_HELMET), Enchantments.PROTECTION, 3));
        mc.player.setItemSlot(EquipmentSlot.CHEST, enchanted(new ItemStack(Items.DIAMOND_CHESTPLATE), Enchantments.PROTECTION, 3));
        mc.player.setItemSlot(EquipmentSlot.LEGS, enchanted(new ItemStack(Items.DIAMOND_LEGGINGS), Enchantments.PROTECTION, 3));
        ItemStack boots = enchanted(new ItemStack(Items.DIAMOND_BOOTS), Enchantments.PROTECTION, 3);
        mc.player.setItemSlot(EquipmentSlot.FEET, boots);
        // 7 fall damage less 4 % for each of the 12 levels.
        assertEquals("Fall  3.6", lines().get(1).text());
        // With Feather Falling 4 as well, 48 % + 48 % is held to the 80 % cap.
        enchanted(boots, Enchantments.FEATHER_FALLING, 4);
        // 7 × (1 − 0.8) = 1.4, so the cap sets the result, not the sum.
        assertEquals("Fall  1.4", lines().get(1).text());
    }

    @Test
    void onlyAMaceInTheMainHandShowsTheMeterAndItsSettingsShapeIt() {
        // With no mace anywhere nothing is drawn, and a mace only in the off hand still draws
        // nothing.
        assertTrue(lines().isEmpty());
        mc.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.MACE));
        assertTrue(lines().isEmpty());

        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MACE));
        settings.<Settings.Boolean>find("showHeight").set(false);
        settings.<Settings.Boolean>find("showBackground").set(true);
        // Without enchantments, smash reads 30.0 (the 24 bonus plus 6 base) and fall reads the
        // full 7.0, with no height line.
        assertEquals(List.of("Smash 30.0", "Fall  7.0"), lines().stream().map(DrawnText::text).toList());
        // The card starts 4 px padding and the 2 px accent bar left of the text, and is 2 lines + 7 px tall.
        int cx = mc.getWindow().getGuiScaledWidth() / 2 + 12;
        int cy = mc.getWindow().getGuiScaledHeight() / 2 + 6;
        // The card runs from cy − 4 to cy + 21, which is 25 px: two 9 px rows plus 7.
        assertTrue(mc.frame.fills.stream().anyMatch(f -> f.x1() == cx - 6 && f.y1() == cy - 4 && f.y2() == cy + 21));

        settings.<Settings.Boolean>find("enabled").set(false);
        // Turning the module off hides the meter even with the mace in hand.
        assertTrue(lines().isEmpty());
    }
}
