// Stand-in for Minecraft's Minecraft: the client, its window, options, world and current screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui();

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Shows {@code screen} (null = back to the game), as the game does. */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null && old != screen) old.removed();
        gui.setScreen(screen);
        if (screen != null) screen.init(640, 360);
    }
}
