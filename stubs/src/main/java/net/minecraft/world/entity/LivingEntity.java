// Stand-in for Minecraft's LivingEntity: health, armour, equipment and flight flag, kept in fields.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    /**
     * Fixed at 20 here, with no attributes behind it; Minecraft reads maximum health from an
     * attribute.
     */
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private int armorValue;
    private boolean fallFlying;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** Adds an effect, replacing one of the same kind. */
    public void addEffect(MobEffectInstance effect) {
        // Replaces outright here; Minecraft merges with an existing effect of the same kind,
        // keeping the stronger or longer one, and returns whether anything changed.
        effects.put(effect.getEffect(), effect);
    }

    /** One tick: each effect counts down, and an ended one is removed. */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public int getArmorValue() {
        return armorValue;
    }

    public void setArmorValue(int armorValue) {
        this.armorValue = armorValue;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    /** A jump: leaves the ground. */
    public void jumpFromGround() {
        // Only leaves the ground here; Minecraft also gives the entity upward speed.
        setOnGround(false);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** Where {@code stack} is worn: its equippable slot, else the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.slot() : EquipmentSlot.MAINHAND;
    }
}
