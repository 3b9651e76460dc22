// Stand-in for Minecraft's MultiPlayerGameMode: the player's actions on the world and on menus, applied simply and recorded.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiPlayerGameMode {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    /** One click sent to a menu. */
    public record ContainerClick(int containerId, int slotId, int button, ContainerInput input) {
    }

    /** Every container input, in order. */
    public final List<ContainerClick> containerInputs = new ArrayList<>();
    /** Every other action (button clicks, recipe placements, block and item uses, attacks), one line each. */
    public final List<String> actions = new ArrayList<>();
    private final Minecraft minecraft;
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private void record(String action) {
        actions.add(action);
        LOGGER.info("[gameMode] {}", action);
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    /** Applies a click to the player's open menu (if it is menu {@code containerId}) and records it. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        containerInputs.add(new ContainerClick(containerId, slotId, button, input));
        LOGGER.info("[container] menu={} slot={} button={} input={}", containerId, slotId, button, input);
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.clicked(slotId, button, input, player);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        record("buttonClick menu=" + containerId + " button=" + buttonId);
        LocalPlayer player = minecraft.player;
        if (player != null && player.containerMenu.containerId == containerId) {
            player.containerMenu.clickMenuButton(player, buttonId);
        }
    }

    public void handlePlaceRecipe(int containerId, RecipeDisplayId recipe, boolean useMaxItems) {
        // This is only recorded. No items move into the grid, where the game asks the server to
        // fill it.
        record("placeRecipe menu=" + containerId + " recipe=" + recipe + " all=" + useMaxItems);
    }

    /** Starts breaking a block; in creative mode it breaks at once. */
    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        record("startDestroyBlock " + pos + " " + direction);
        // Outside creative mode nothing happens here, and the block stays until destroyBlock is
        // called. The game instead starts breaking it gradually.
        if (localPlayerMode == GameType.CREATIVE) destroyBlock(pos);
        return true;
    }

    /** Breaks the block at {@code pos}; true if there was one. */
    public boolean destroyBlock(BlockPos pos) {
        record("destroyBlock " + pos);
        Level level = minecraft.level;
        if (level == null || level.isEmptyBlock(pos)) return false;
        return level.removeBlock(pos, false);
    }

    /**
     * Uses the held item on a block: Fabric's UseBlockCallback is asked first; a block item
     * is then placed against the hit face (one item used up outside creative mode).
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        record("useItemOn " + hand + " " + hit.getBlockPos() + " " + hit.getDirection());
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (result != InteractionResult.PASS) return result;
        // Unlike the game, the clicked block's own use, such as opening a chest, is never tried.
        // Only block items act.
        ItemStack held = player.getItemInHand(hand);
        if (!(held.getItem() instanceof BlockItem blockItem)) return InteractionResult.PASS;
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        if (!player.level().isEmptyBlock(target)) return InteractionResult.FAIL;
        player.level().setBlockAndUpdate(target, blockItem.getBlock().defaultBlockState());
        if (!player.getAbilities().instabuild) {
            held.setCount(held.getCount() - 1);
            if (held.getCount() <= 0) player.setItemInHand(hand, ItemStack.EMPTY);
        }
        return InteractionResult.SUCCESS;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        record("useItem " + hand + " " + player.getItemInHand(hand));
        // This always returns PASS without using the item. The game sends the use and runs the
        // item's own behaviour.
        return InteractionResult.PASS;
    }

    public void attack(Player player, Entity target) {
        // The attack is only recorded. No packet is sent and the target takes no damage.
        record("attack " + target);
    }

    public InteractionResult interact(Player player, Entity target, InteractionHand hand) {
        record("interact " + target + " " + hand);
        return InteractionResult.PASS;
    }

    public InteractionResult interactAt(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        record("interactAt " + target + " " + hand);
        return InteractionResult.PASS;
    }
}
