// Stand-in for Minecraft's Minecraft: the client, its window, options, world and current screen.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui();
    /** Created with the client; reads options.txt from the game folder if present. */
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;

    /** Every screen shown with {@link #setScreenAndShow}, in order. */
    public final List<Screen> openedScreens = new CopyOnWriteArrayList<>();

    /** What the last frame drew (HUD, then the open screen, then toasts); the level's part is {@link GameRenderer#levelFrame}. */
    public GuiGraphicsExtractor frame = new GuiGraphicsExtractor(0, 0);

    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    private Window window;
    private boolean windowFailed;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Minecraft() {
        applyGuiScale();
    }

    public static Minecraft getInstance() {
        // Made on the first call here, where Minecraft sets it in its constructor.
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * The window, opened on the first call (with its input callbacks). Null when no window can be
     * opened, e.g. without a display.
     */
    public Window getWindow() {
        // Minecraft opens its window at startup and never returns null here.
        if (window == null && !windowFailed) {
            try {
                Window opened = new Window("Stand-in client", Window.DEFAULT_WIDTH, Window.DEFAULT_HEIGHT);
                window = opened;
                applyGuiScale();
                opened.setResizeListener(this::resizeGui);
                mouseHandler.setup(opened);
                keyboardHandler.setup(opened);
            } catch (IllegalStateException | LinkageError e) {
                windowFailed = true;
                LOGGER.warn("No window: {}", e.toString());
            }
        }
        return window;
    }

    /** Shows {@code screen} (null = back to the game), as the game does; each screen shown is recorded. */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null && old != screen) old.removed();
        gui.setScreen(screen);
        if (screen != null) {
            // Held keys stop acting on the game while a screen is open.
            if (old == null) KeyMapping.releaseAll();
            screen.init(guiScaledWidth, guiScaledHeight);
            openedScreens.add(screen);
            LOGGER.info("[screen] {} \"{}\"", screen.getClass().getName(), screen.getTitle().getString());
        }
    }

    /** Applies the GUI scale option (and the window size) again, and lays out the open screen at the new size. */
    public void resizeGui() {
        int oldWidth = guiScaledWidth;
        int oldHeight = guiScaledHeight;
        applyGuiScale();
        Screen screen = gui.screen();
        if (screen != null && (guiScaledWidth != oldWidth || guiScaledHeight != oldHeight)) {
            screen.init(guiScaledWidth, guiScaledHeight);
        }
    }

    /** Sizes the GUI from the GUI scale option and the window (or the default window size before it opens). */
    private void applyGuiScale() {
        int width = window != null ? window.getScreenWidth() : Window.DEFAULT_WIDTH;
        int height = window != null ? window.getScreenHeight() : Window.DEFAULT_HEIGHT;
        int scale = Window.calculateScale(options.guiScale().get(), width, height);
        if (window != null) window.setGuiScale(scale);
        guiScaledWidth = Window.scaled(width, scale);
        guiScaledHeight = Window.scaled(height, scale);
    }

    /**
     * Joins the stand-in single-player world: a level, the connection (listing the player), the
     * player in the level and its game mode.
     */
    public void joinWorld() {
        level = new ClientLevel();
        connection = new ClientPacketListener();
        player = new LocalPlayer(level, connection);
        level.addEntity(player);
        connection.addPlayer(new PlayerInfo(player.getGameProfile()));
        gameMode = new MultiPlayerGameMode(this);
        LOGGER.info("[world] joined as {}", player.getGameProfile().name());
    }

    /** One client tick: input, the tick events, then a frame (the level, in a world, then the HUD). */
    public void tick() {
        Window w = getWindow();
        if (w != null) w.pollEvents();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (player != null) player.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // One frame is drawn per tick here, where Minecraft draws frames apart from its ticks.
        frame = new GuiGraphicsExtractor(guiScaledWidth, guiScaledHeight);
        if (player != null) {
            gameRenderer.renderLevel(getDeltaTracker());
            HudElementRegistry.renderAll(frame, getDeltaTracker());
        }
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(frame, (int) mouseHandler.guiX(), (int) mouseHandler.guiY(), 1.0F);
        gui.toastManager().extractRenderState(frame);
    }

    /** The attack key: a left click on what the crosshair aims at; true if it missed. */
    public boolean startAttack() {
        // Block hits do nothing here, where Minecraft starts breaking the block.
        if (gameMode != null && player != null && hitResult instanceof net.minecraft.world.phys.EntityHitResult e) {
            gameMode.attack(player, e.getEntity());
        }
        // Always false here, even on a miss.
        return false;
    }

    /** Holding the attack key on a block keeps breaking it. */
    public void continueAttack(boolean attacking) {
    }

    /** The pick-block key. */
    public void pickBlockOrEntity() {
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getDeltaTracker() {
        return DeltaTracker.ONE;
    }

    /** The connection to the world, or null when not in one. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The multiplayer server joined; the stand-in only joins its single-player world, so null. */
    public ServerData getCurrentServer() {
        return null;
    }

    public boolean hasSingleplayerServer() {
        // Any joined world counts here, where Minecraft checks for a running integrated server.
        return connection != null;
    }
}
