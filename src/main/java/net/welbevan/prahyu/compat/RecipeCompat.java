package net.welbevan.prahyu.compat;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

/**
 * Recipe-related compat helpers around {@link MultiPlayerGameMode}.
 */
public final class RecipeCompat {

  private RecipeCompat() {
  }

  /**
   * Sends a "place recipe" request for the given {@code display} in a
   * container menu. Does nothing if either argument is null.
   */
  public static void placeRecipe(MultiPlayerGameMode gm, int syncId,
      RecipeDisplayId display, boolean craftAll) {
    // Only gm and display are guarded. syncId and craftAll are forwarded unchecked.
    if (gm == null || display == null) return;
    gm.handlePlaceRecipe(syncId, display, craftAll);
  }
}
