// Stand-in for Minecraft's ArmorSlot: an armour slot of the player's menu, holding one piece for its body part.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * With no pick-up check here, binding-cursed armour can be taken off, unlike Minecraft.
 */
public class ArmorSlot extends Slot {
    private final LivingEntity owner;
    private final EquipmentSlot slot;

    public ArmorSlot(Container container, LivingEntity owner, EquipmentSlot slot, int index, int x, int y) {
        super(container, index, x, y);
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return owner.getEquipmentSlotForItem(stack) == slot;
    }
}
