// Stand-in for the game's main: does the game's and the loader's part of a start, and Mod Menu's Config button.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.Window;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");

    private Main() {}

    /** Arguments: {@code [--ticks N] [--open-config <mod id>]}; the game folder is the system property {@code gameDir}. */
    public static void main(String[] args) throws InterruptedException {
        long ticks = Long.MAX_VALUE;
        String openConfig = null;
        // Arguments are read as name-value pairs, and a lone last argument is skipped. An unknown
        // name throws, while the game's parser lets unrecognised options through.
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--ticks" -> ticks = Long.parseLong(args[i + 1]);
                case "--open-config" -> openConfig = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        LOGGER.info("[start] game folder {}", FabricLoader.getInstance().getGameDir());
        Minecraft mc = start();
        if (openConfig != null) openConfig(mc, openConfig);

        Window window = mc.getWindow();
        Screen shown = null;
        for (long tick = 0; tick < ticks && (window == null || !window.shouldClose()); tick++) {
            long next = System.nanoTime() + 50_000_000L;
            mc.tick();
            // What a newly shown screen draws is logged once, so a run shows what a player sees.
            if (mc.gui.screen() != shown) {
                shown = mc.gui.screen();
                if (shown != null) LOGGER.info("[frame] {}", String.join(" | ", mc.frame.texts));
            }
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(mc);
        if (window != null) window.close();
        LOGGER.info("[stop] client stopped");
    }

    /** The window, every {@code client} entrypoint, then the stand-in world joined. */
    public static Minecraft start() {
        Minecraft mc = Minecraft.getInstance();
        mc.getWindow();
        for (EntrypointContainer<ClientModInitializer> c : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            LOGGER.info("[start] client entrypoint of {}: {}", c.getProviderId(), c.getEntrypoint().getClass().getName());
            c.getEntrypoint().onInitializeClient();
        }
        // Key mappings registered by the mods take the keys saved for them; a first start writes the file.
        mc.options.load();
        mc.options.save();
        mc.joinWorld();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(mc.getConnection(), new PacketSender() {}, mc);
        return mc;
    }

    /** Opens the config screen of a mod's {@code modmenu} entrypoint, as Mod Menu's Config button does. */
    public static void openConfig(Minecraft mc, String modId) {
        for (EntrypointContainer<ModMenuApi> c : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            if (c.getProviderId().equals(modId)) {
                mc.setScreenAndShow(c.getEntrypoint().getModConfigScreenFactory().create(mc.gui.screen()));
                return;
            }
        }
        throw new IllegalArgumentException("No modmenu entrypoint for " + modId);
    }
}
