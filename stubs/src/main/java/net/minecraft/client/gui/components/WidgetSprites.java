// Stand-in for Minecraft's WidgetSprites: the sprites of a widget (plain and focused).
package net.minecraft.client.gui.components;

import net.minecraft.resources.Identifier;

/**
 * Only the enabled sprites are kept here; Minecraft's record also holds disabled ones and picks
 * among them by state.
 */
public record WidgetSprites(Identifier enabled, Identifier enabledFocused) {
}
