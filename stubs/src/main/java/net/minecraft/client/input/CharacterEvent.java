// Stand-in for Minecraft's CharacterEvent: a typed character as the window reports it.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
