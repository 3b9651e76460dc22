package net.welbevan.prahyu.compat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

/**
 * Per-version wrappers around Minecraft's public API surface.
 */
public final class McCompat {

  private McCompat() {
  }

  /** Current screen (null = none). */
  public static Screen currentScreen(Minecraft mc) {
    // Returns null when mc or its gui is missing, as well as when no screen is open.
    return mc != null && mc.gui != null ? mc.gui.screen() : null;
  }

  /** Opens a screen. */
  public static void openScreen(Minecraft mc, Screen screen) {
    if (mc != null) mc.setScreenAndShow(screen);
  }

  /** Whether the HUD is currently hidden. */
  public static boolean hudHidden(Minecraft mc) {
    // A missing mc, gui or hud counts as not hidden.
    return mc != null && mc.gui != null && mc.gui.hud != null && mc.gui.hud.isHidden();
  }

  /** Shows an overlay message. */
  public static void overlayMessage(Minecraft mc, Component message, boolean animateColor) {
    if (mc != null && mc.gui != null && mc.gui.hud != null) {
      // The message is dropped without notice if any link in the chain is missing.
      mc.gui.hud.setOverlayMessage(message, animateColor);
    }
  }

  /** Toast manager for notifications. */
  public static ToastManager toasts(Minecraft mc) {
    // Null when mc or gui is missing, so callers must check before use.
    return mc != null && mc.gui != null ? mc.gui.toastManager() : null;
  }

  /** Main rendering camera. */
  public static Camera mainCamera(Minecraft mc) {
    // Null when mc or gameRenderer is missing, so callers must check before use.
    return mc != null && mc.gameRenderer != null ? mc.gameRenderer.mainCamera() : null;
  }

  /** Player entity type. */
  public static EntityType<?> playerType() {
    return EntityTypes.PLAYER;
  }
}
