// Stand-in for Minecraft's EditBox.
package net.minecraft.client.gui.components;

public class EditBox {
}
