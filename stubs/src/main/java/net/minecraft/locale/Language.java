// Stand-in for Minecraft's Language.
package net.minecraft.locale;

public class Language {
}
