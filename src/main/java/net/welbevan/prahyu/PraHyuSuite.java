package net.welbevan.prahyu;

import net.fabricmc.api.ClientModInitializer;
import net.welbevan.prahyu.armorVisibility.ArmorVisibility;
import net.welbevan.prahyu.betterSmoke.BetterSmoke;
import net.welbevan.prahyu.clearLavaView.ClearLavaView;
import net.welbevan.prahyu.config.GlobalKeybindings;
import net.welbevan.prahyu.config.PinnedModules;
import net.welbevan.prahyu.config.UIState;
import net.welbevan.prahyu.entityVitals.EntityVitals;
import net.welbevan.prahyu.fullbright.Fullbright;
import net.welbevan.prahyu.invMove.InvMove;
import net.welbevan.prahyu.inventoryManager.InventoryManager;
import net.welbevan.prahyu.macros.Macros;
import net.welbevan.prahyu.reminders.Reminders;
import net.welbevan.prahyu.replayMore.ReplayMore;
import net.welbevan.prahyu.toolChanger.ToolChanger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Point d'entrée client du framework Pra'Hyu Suite.
 *
 * Responsabilités :
 *   - Instancier les sous-modules,
 *   - les enregistrer dans le SubModuleRegistry,
 *   - initialiser ceux qui sont disponibles ({@link ISubModule#isAvailable()}).
 */
public final class PraHyuSuite implements ClientModInitializer {

    public static final String MOD_ID = "prahyu-suite";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Core");

    /** Empreinte écrite dans le log de démarrage. */
    private static final String BOOT_SIGNATURE =
        "build=official | (c)2026 Corvel | ARR | no-AI-training | no-redistribution";

    @Override
    public void onInitializeClient() {
        // - 1. Sélectionner le profil de rendu visuel -
        SubModuleRegistry.selectRenderers();

        // - 2. Instancier les modules -
        ClearLavaView   clearLavaView   = new ClearLavaView();
        InventoryManager inventoryManager = new InventoryManager();
        ToolChanger      toolChanger      = new ToolChanger();
        ReplayMore       replayMore       = new ReplayMore();
        Fullbright       fullbright       = new Fullbright();
        InvMove          invMove          = new InvMove();
        Macros           macros           = new Macros();
        ArmorVisibility  armorVisibility  = new ArmorVisibility();
        EntityVitals     entityVitals     = new EntityVitals();
        BetterSmoke      betterSmoke      = new BetterSmoke();
        Reminders        reminders        = new Reminders();

        // - 3. Enregistrer -
        SubModuleRegistry.register(clearLavaView);
        SubModuleRegistry.register(inventoryManager);
        SubModuleRegistry.register(toolChanger);
        SubModuleRegistry.register(replayMore);
        SubModuleRegistry.register(fullbright);
        SubModuleRegistry.register(invMove);
        SubModuleRegistry.register(macros);
        SubModuleRegistry.register(armorVisibility);
        SubModuleRegistry.register(entityVitals);
        SubModuleRegistry.register(betterSmoke);
        SubModuleRegistry.register(reminders);

        // Sous-modules optionnels : résolus par réflexion pour que le core ne
        // dépende d'aucune classe du profil optionnel. Si le profil ne les
        // fournit pas, la liste est vide.
        java.util.List<ISubModule> extras = loadExtraModules();
        // Optional modules are registered after the built-in ones, so they come last in the
        // registry order.
        for (ISubModule extra : extras) SubModuleRegistry.register(extra);

        // Settings « non-modules » : globaux, hors des sous-modules. Chaque
        // racine est rattachée sous sa clé dans le sérialiseur.
        SubModuleRegistry.registerSettingsRoot("keybindings",   GlobalKeybindings.settings());
        SubModuleRegistry.registerSettingsRoot("pinnedModules", PinnedModules.settings());
        SubModuleRegistry.registerSettingsRoot("ui",            UIState.settings());

        // Charger prahyu-suite.json (peuple les settings AVANT l'init des modules).
        SubModuleRegistry.loadConfig();

        // - 4. Enregistrer les keybindings globaux -
        GlobalKeybindings.register();

        // - 5. Initialiser les modules disponibles -
        initialize(clearLavaView);
        initialize(inventoryManager);
        initialize(toolChanger);
        initialize(replayMore);
        initialize(fullbright);
        initialize(invMove);
        initialize(macros);
        initialize(armorVisibility);
        initialize(entityVitals);
        initialize(betterSmoke);
        initialize(reminders);
        // Optional modules go through the same availability gate and are initialized after the
        // built-in ones.
        for (ISubModule extra : extras) initialize(extra);

        // Référence de transition enabled → enable()/disable() : recalée sur
        // l'état courant une fois tout le câblage fait, sans appliquer
        // enable()/disable().
        SubModuleRegistry.syncLifecycleBaseline();

        // - 6. Logs de démarrage -
        LOGGER.info("[PraHyu/Core] Initialized");
        LOGGER.info("[PraHyu/Core] {}", BOOT_SIGNATURE);
    }

    /**
     * Modules optionnels livrés par le profil {@code compat/} lorsqu'il est
     * présent. Résolus par réflexion : aucune dépendance du core vers ces
     * classes. En cas d'échec, liste vide.
     */
    private java.util.List<ISubModule> loadExtraModules() {
        try {
            // A missing class throws ClassNotFoundException, a ReflectiveOperationException, so it
            // lands in the warning branch below rather than the silent one.
            Class<?> provider = Class.forName("net.welbevan.prahyu.compat.CompatProvider");
            @SuppressWarnings("unchecked")
            java.util.List<ISubModule> extras =
                (java.util.List<ISubModule>) provider.getMethod("extraModules").invoke(null);
            return extras;
        } catch (NoSuchMethodException ignore) {
            return java.util.Collections.emptyList();
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("[PraHyu/Core] Impossible de charger les sous-modules optionnels : {}",
                    e.toString());
            return java.util.Collections.emptyList();
        }
    }

    private void initialize(ISubModule module) {
        if (!module.isAvailable()) {
            // Module indisponible sur cette installation : il n'est pas initialisé.
            LOGGER.info("[PraHyu/Core] Sous-module '{}' indisponible sur cette installation, ignoré",
                    module.getId());
            return;
        }
        // Handlers wired here also run while the module is disabled, so they must check
        // isEnabled() themselves.
        module.initialize();
        // initialize() est appelé même si le module est désactivé ; les logs
        // distinguent donc activé et seulement enregistré.
        if (!module.isEnabled()) {
            LOGGER.info("[PraHyu/{}] Initialized (disabled, handlers registered, gated par isEnabled)", capitalize(module.getId()));
        } else {
            LOGGER.info("[PraHyu/{}] Initialized", capitalize(module.getId()));
        }
    }

    private static String capitalize(String s) {
        // An empty id is returned unchanged, which avoids charAt(0) throwing. Only the first
        // character changes: "toolChanger" becomes "ToolChanger".
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
