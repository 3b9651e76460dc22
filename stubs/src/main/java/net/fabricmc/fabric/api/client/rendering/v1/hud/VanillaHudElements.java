// Stand-in for Fabric API's VanillaHudElements: ids of the game's own HUD elements, which mods may replace.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    /** The status effect icons in the top-right corner. */
    public static final Identifier MOB_EFFECTS = Identifier.withDefaultNamespace("mob_effects");

    /** Every vanilla element, in drawing order (registered first in {@link HudElementRegistry}). */
    static final List<Identifier> ALL = List.of(MOB_EFFECTS);
}
