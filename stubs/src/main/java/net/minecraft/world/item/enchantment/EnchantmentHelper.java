// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks and worn equipment.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    /** The highest level of {@code enchantment} among the entity's equipped stacks. */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        // Every equipment slot is checked here. The real method reads only the slots that the
        // enchantment's definition lists, so, for example, a helmet-only enchantment on worn boots
        // would not count there.
        int best = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            best = Math.max(best, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
        }
        return best;
    }

    /** The enchantments a stack brings to crafting: an enchanted book's stored ones, else its own. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        var type = stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        return stack.getOrDefault(type, ItemEnchantments.EMPTY);
    }
}
