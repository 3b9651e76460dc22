// Stand-in for Minecraft's Player: profile, inventory and its menus, abilities, experience, food; equipment lives in the inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Player extends LivingEntity {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    private final GameProfile gameProfile;
    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    /** The open menu; the inventory menu when no container is open. */
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public int experienceLevel;
    public float experienceProgress;
    /** Every stack this player dropped or threw, in order. */
    public final List<ItemStack> droppedItems = new ArrayList<>();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public float getEyeHeight() {
        // Fixed at the standing value here; in Minecraft a player's eye height drops when
        // crouching or swimming.
        return 1.62F;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        int index = inventory.equipmentIndex(slot);
        return index >= 0 ? inventory.getItem(index) : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int index = inventory.equipmentIndex(slot);
        if (index >= 0) inventory.setItem(index, stack);
        else super.setItemSlot(slot, stack);
    }

    /** Drops {@code stack} into the world: recorded in {@link #droppedItems} and logged. */
    public void drop(ItemStack stack, boolean thrownFromHand) {
        // No item entity is spawned and nothing is returned, unlike Minecraft, where a dropped
        // stack enters the world as an item entity.
        if (stack.isEmpty()) return;
        droppedItems.add(stack);
        LOGGER.info("[drop] {}", stack);
    }

    /** Opens {@code menu} (the screen is the client's business). */
    public void openMenu(AbstractContainerMenu menu) {
        containerMenu = menu;
    }

    /** Closes the open menu: the carried stack goes back and the inventory menu is current again. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }
}
