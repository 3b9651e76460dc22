package net.welbevan.prahyu.bodyLayers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Point d’entrée Fabric de 3D Body Layers. Si les libs requises (`transition`, `trender`)
 * sont absentes, on journalise et on ignore totalement le sous-module.
 */
public final class BodyLayersMod implements ClientModInitializer {
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/BodyLayers");

    /** Libs runtime obligatoires. */
    static final String[] REQUIRED_LIBS = {"transition", "trender"};

    /** @return {@code true} si toutes les libs requises sont chargées (interrogable hors init). */
    public static boolean librariesPresent() {
        // The loader is queried on every call, so the result also holds when this is called
        // outside client initialisation, as isAvailable() does.
        final FabricLoader loader = FabricLoader.getInstance();
        for (String lib : REQUIRED_LIBS) {
            if (!loader.isModLoaded(lib)) return false;
        }
        return true;
    }

    @Override
    public void onInitializeClient() {
        // The guard must run before Bootstrap is touched. The JVM loads that nested class only on
        // first use, so code that depends on the libraries is never linked when they are absent.
        if (!librariesPresent()) {
            LOGGER.warn("[PraHyu/BodyLayers] Libs requises {} absentes (build incompatible "
                    + "avec cette version de Minecraft ?), sous-module ignoré",
                    String.join(", ", REQUIRED_LIBS));
            return;
        }
        Bootstrap.start();
    }

    /** Bootstrap isolé : n’est atteint qu’après la garde ci-dessus. */
    private static final class Bootstrap {
        static void start() {
            // This is reached only when every library in REQUIRED_LIBS is loaded.
            new BodyLayersModImpl().onInitialize();
        }
    }
}
