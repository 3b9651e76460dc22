package net.welbevan.prahyu.compat;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Entity and equipment compat helpers.
 */
public final class EntityCompat {

  private EntityCompat() {
  }

  /** Checks whether a creeper is charged. */
  public static boolean isChargedCreeper(Creeper creeper) {
    return creeper.isPowered();
  }

  /** Checks whether {@code stack} is equippable in the chest slot. */
  public static boolean isChestArmor(ItemStack stack) {
    // Null and empty stacks both count as not chest armor.
    if (stack == null || stack.isEmpty()) return false;
    Equippable e = stack.get(DataComponents.EQUIPPABLE);
    // Items without the EQUIPPABLE component, or equippable in another slot, are excluded.
    return e != null && e.slot() == EquipmentSlot.CHEST;
  }
}
