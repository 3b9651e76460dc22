package net.welbevan.prahyu.compat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Draw helpers targeting {@code RenderPipelines.GUI_TEXTURED} for vanilla sprites/textures. */
public final class DrawCompat {

  private DrawCompat() {
  }

  /** GUI sprite without custom UV. */
  public static void drawGuiTexture(GuiGraphicsExtractor ctx, Identifier id, int x, int y, int w, int h) {
    ctx.blitSprite(RenderPipelines.GUI_TEXTURED, id, x, y, w, h);
  }

  /** Texture region at offset (u,v) with explicit texture dimensions. */
  public static void drawTexture(GuiGraphicsExtractor ctx, Identifier id,
      int x, int y, int u, int v, int w, int h, int texW, int texH) {
    // w and h serve both as the drawn size and as the sampled region size, so the region is drawn
    // unscaled.
    ctx.blit(RenderPipelines.GUI_TEXTURED, id,
        x, y, u, v, w, h, texW, texH);
  }

  /** Float-offset variant. */
  public static void drawTexture(GuiGraphicsExtractor ctx, Identifier id,
      int x, int y, float u, float v, int w, int h, int texW, int texH) {
    // Same as the int variant, except that u and v may be fractional texel offsets.
    ctx.blit(RenderPipelines.GUI_TEXTURED, id, x, y, u, v, w, h, texW, texH);
  }

  /** Scaled texture region: source rect → dest rect. */
  public static void drawTexture(GuiGraphicsExtractor ctx, Identifier id,
      int x, int y, int destW, int destH, float u, float v, int srcW, int srcH, int texW, int texH) {
    // blit takes u and v before destW and destH, which differs from this method's parameter order.
    // With srcW twice destW, the region is drawn at half width.
    ctx.blit(RenderPipelines.GUI_TEXTURED, id, x, y, u, v, destW, destH, srcW, srcH, texW, texH);
  }
}
