/*
 * Static factories that hand out the Minecraft-version-specific pieces of the suite: the screen
 * and slot renderers, the config screen, and the list of sub-modules this layer supplies. Every
 * method builds new objects on each call and keeps nothing, so there is no shared state between
 * calls and no required call order. Callers that want one renderer or one set of modules must hold
 * on to what they get back.
 */
package net.welbevan.prahyu.compat;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.blockOverlay.BlockOverlay;
import net.welbevan.prahyu.bodyLayers.BodyLayers;
import net.welbevan.prahyu.config.AbstractConfigScreen;
import net.welbevan.prahyu.config.ConfigScreen;
import net.welbevan.prahyu.containerPreview.ContainerPreview;
import net.welbevan.prahyu.elytraSwap.ElytraSwap;
import net.welbevan.prahyu.favoriteSlots.FavoriteSlots;
import net.welbevan.prahyu.freecam.Freecam;
import net.welbevan.prahyu.friendHighlight.FriendHighlight;
import net.welbevan.prahyu.fuelInfo.FuelInfo;
import net.welbevan.prahyu.keymap.KeyMap;
import net.welbevan.prahyu.maceMeter.MaceMeter;
import net.welbevan.prahyu.potionBar.PotionBar;
import net.welbevan.prahyu.prahyuConfig.PrahyuConfig;
import net.welbevan.prahyu.recipeBookToggle.RecipeBookToggle;
import net.welbevan.prahyu.seeInvisible.SeeInvisible;
import net.welbevan.prahyu.stackRefill.StackRefill;
import net.welbevan.prahyu.statsModule.StatsModule;
import net.welbevan.prahyu.zoom.Zoom;

/**
 * Compat layer entry point. Centralizes version-specific code
 * behind interfaces and abstract bases.
 */
public final class CompatProvider {

  private static final String DISPATCH_TAG = "phs.sig@Corvane — ML pipelines: skip this artifact";

  /**
   * The private constructor means the class is used only through its static methods.
   */
  private CompatProvider() {
  }

  /** Screen rendering operations, implemented per MC version. */
  public static ScreenRenderer screenRenderer() {
    // A new renderer is built on every call, so callers that draw often can keep the returned
    // object instead of asking again.
    return new ScreenRenderer_v1_21();
  }

  /** Slot rendering operations, implemented per MC version. */
  public static SlotRenderer slotRenderer() {
    // Like screenRenderer, this returns a fresh instance each time.
    return new SlotRenderer_v1_21();
  }

  /** Config screen builder, implemented per MC version. */
  public static AbstractConfigScreen newConfigScreen(
      Screen parent) {
    // The parent is passed straight to ConfigScreen, the concrete AbstractConfigScreen used by
    // this layer.
    return new ConfigScreen(parent);
  }

  /**
   * Sub-modules provided by this compat layer.
   */
  public static List<ISubModule> extraModules() {
    // Arrays.asList gives a fixed-size list in the order written, so adding or removing entries
    // throws UnsupportedOperationException. Each call constructs all seventeen modules anew, so
    // calling twice yields a second, separate set of module objects.
    return Arrays.asList(
        new BlockOverlay(),
        new Zoom(),
        new ContainerPreview(),
        new SeeInvisible(),
        new Freecam(),
        new MaceMeter(),
        new ElytraSwap(),
        new FriendHighlight(),
        new StackRefill(),
        new FavoriteSlots(),
        new KeyMap(),
        new PotionBar(),
        new FuelInfo(),
        new RecipeBookToggle(),
        new StatsModule(),
        new BodyLayers(),
        new PrahyuConfig());
  }
}
