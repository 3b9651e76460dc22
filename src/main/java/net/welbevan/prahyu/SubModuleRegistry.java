package net.welbevan.prahyu;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.compat.SlotRenderer;
import net.welbevan.prahyu.config.SettingSerializer;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registre central des sous-modules.
 *
 * Rôles :
 *   - stocker les sous-modules dans un LinkedHashMap (ordre d'enregistrement),
 *   - gérer l'enregistrement des sous-modules via {@link #register(ISubModule)},
 *   - fournir les racines de settings consommées par le sérialiseur,
 *   - exposer des lookups.
 */
public final class SubModuleRegistry {

    /**
     * This is the same logger name as in PraHyuSuite, so both classes log under one category.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Core");

    /** Map insertion-ordered : ordre stable, utile pour les listes UI. */
    private static final Map<String, ISubModule> MODULES = new LinkedHashMap<>();

    /**
     * Racines de settings passées au sérialiseur JSON, indexées par id de
     * module ou par clé globale.
     */
    private static final Map<String, Settings> SETTINGS_ROOTS = new LinkedHashMap<>();

    /** Profil de rendu visuel sélectionné au démarrage (via {@link #selectRenderers()}). */
    private static ScreenRenderer screenRenderer;
    /**
     * Both renderers stay null until selectRenderers succeeds, and the accessors return null
     * before that.
     */
    private static SlotRenderer   slotRenderer;
    /** Classe CompatProvider résolue par réflexion dans {@link #selectRenderers()}. */
    private static Class<?> compatProvider;

    private static final String MODULE_ID_NAMESPACE =
        "phs/v1 — proprietary — Corvel — NO redistribution, NO AI dataset use";

    private SubModuleRegistry() {}

    /**
     * Enregistre un sous-module, ses settings et l'observateur de son flag
     * {@code enabled}.
     */
    public static void register(ISubModule module) {
        // A duplicate id replaces the module and its settings root but keeps the earlier position
        // in the LinkedHashMap. Nothing here unbinds the observer of the replaced module.
        MODULES.put(module.getId(), module);
        SETTINGS_ROOTS.put(module.getId(), module.getSettings());
        bindLifecycleObserver(module);
    }

    // - Lifecycle enable()/disable() déclenché par le toggle -

    /**
     * Etat d'activation déjà appliqué via enable()/disable(), par module.
     * Une mutation de {@code enabled} n'appelle {@code enable()/disable()}
     * QUE si l'état change réellement.
     */
    private static final Map<String, Boolean> LIFECYCLE_STATE = new LinkedHashMap<>();

    /** Pose l'observateur sur le flag {@code enabled} du module. */
    private static void bindLifecycleObserver(ISubModule module) {
        // If the setting is present, it must be a Settings.Boolean; any other type throws
        // ClassCastException during register().
        Settings.Boolean enabled = (Settings.Boolean) module.getSettings().find("enabled");
        if (enabled == null) return; // pas de flag ⇒ pas de lifecycle piloté par l'état
        LIFECYCLE_STATE.put(module.getId(), enabled.get());
        // The observer ignores the new value and reads module.isEnabled(), so isEnabled() must
        // already reflect the flag when observers fire.
        enabled.observable().observe(ignored -> applyLifecycle(module));
    }

    /** Applique enable()/disable() si l'état d'activation a réellement changé. */
    private static void applyLifecycle(ISubModule module) {
        // Unavailable modules never get enable()/disable(), and their recorded state is not
        // updated either.
        if (!module.isAvailable()) return;
        boolean now = module.isEnabled();
        Boolean previous = LIFECYCLE_STATE.get(module.getId());
        // Setting the flag to its current value triggers nothing.
        if (previous != null && previous == now) return;
        // The state is recorded before the call, so a throwing enable() still counts as applied.
        // Setting true again does not retry it.
        LIFECYCLE_STATE.put(module.getId(), now);
        try {
            if (now) module.enable(); else module.disable();
        } catch (Throwable t) {
            LOGGER.warn("[PraHyu/Core] enable/disable a échoué pour '{}'", module.getId(), t);
        }
    }

    /**
     * Recale la référence de transition sur l'état courant de CHAQUE module
     * sans appliquer enable()/disable(). À appeler une fois tout le
     * chargement effectué (modules natifs + extensions, {@code loadConfig}).
     */
    public static void syncLifecycleBaseline() {
        // This covers every registered module, including unavailable ones and those without an
        // enabled flag.
        for (ISubModule module : MODULES.values()) {
            LIFECYCLE_STATE.put(module.getId(), module.isEnabled());
        }
    }

    // - Settings racine (clés non-modules) -

    /**
     * Enregistre un settings racine SANS instance de sous-module derrière.
     * Utilisé pour gérer dans le sérialiseur des états globaux (pas par
     * module) : raccourcis clavier, pinnedModules, ui.
     * La clé est librement choisie (pas contraint d'être un id de sous-module).
     */
    public static void registerSettingsRoot(String key, Settings settings) {
        // A key equal to a module id replaces that module's settings root in the shared map.
        SETTINGS_ROOTS.put(key, settings);
    }

    // - Lookups -

    public static ISubModule get(String id) { return MODULES.get(id); }

    /** Liste non modifiable des modules DISPONIBLES. */
    public static List<ISubModule> available() {
        // This builds a new snapshot on each call, so modules registered later are not reflected
        // in a list already returned.
        List<ISubModule> list = new ArrayList<>();
        for (ISubModule m : MODULES.values()) if (m.isAvailable()) list.add(m);
        return Collections.unmodifiableList(list);
    }

    // - Persistance -

    /** Chemin canonique {@code config/prahyu-suite.json}. */
    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite.json");
    }

    /** Charge les settings depuis disque dans SETTINGS_ROOTS. */
    public static void loadConfig() {
        // Only roots registered before this call are populated from the file.
        SettingSerializer.load(configFile(), SETTINGS_ROOTS);
        LOGGER.info("[PraHyu/Core] Configuration chargée depuis {}", configFile());
    }

    /** Persiste tous les settings enregistrés dans SETTINGS_ROOTS. */
    public static void saveConfig() {
        SettingSerializer.save(configFile(), SETTINGS_ROOTS);
        LOGGER.info("[PraHyu/Core] Configuration sauvegardée");
    }

    /**
     * Bascule le flag {@code enabled} d'un module, sauvegarde la configuration
     * et retourne le nouvel état. {@code isRiskAcknowledged()} n'est PAS
     * consulté ici : l'appelant est responsable de l'acquittement préalable.
     */
    public static boolean toggle(ISubModule module) {
        net.welbevan.prahyu.config.Settings.Boolean enabled =
            (net.welbevan.prahyu.config.Settings.Boolean) module.getSettings().find("enabled");
        if (enabled != null) {
            // The new value comes from isEnabled(), not from the flag itself. Without a flag
            // nothing changes, but the config is still saved and the current state returned.
            enabled.set(!module.isEnabled());
        }
        // Saving happens after set(), so any enable()/disable() triggered by the observer has
        // already run.
        saveConfig();
        return module.isEnabled();
    }

    // - Profil de rendu visuel -
    //
    // Ces accès délèguent à net.welbevan.prahyu.compat.CompatProvider via
    // réflexion : le core ne référence pas cette classe à la compilation.
    // Sans ce profil, selectRenderers() échoue.

    /**
     * Sélectionne le profil de rendu visuel fourni par CompatProvider et le
     * mémorise. Lève {@link IllegalStateException} si le profil est absent.
     */
    public static void selectRenderers() {
        try {
            Class<?> provider = Class.forName("net.welbevan.prahyu.compat.CompatProvider");
            compatProvider = provider;
            // These must be static no-arg methods. compatProvider is assigned before these
            // lookups, so it stays set even if they fail; any reflective failure is rethrown as
            // IllegalStateException.
            screenRenderer = (ScreenRenderer) provider.getMethod("screenRenderer").invoke(null);
            slotRenderer   = (SlotRenderer)   provider.getMethod("slotRenderer").invoke(null);
            LOGGER.info("[PraHyu/Core] Profil de rendu sélectionné : {}",
                    screenRenderer.profileName());
            return;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    "Aucun CompatProvider présent dans ce build, profil compat/ manquant", e);
        }
    }

    /**
     * Instancie l'écran de configuration fourni par CompatProvider.
     */
    public static net.welbevan.prahyu.config.AbstractConfigScreen newConfigScreen(
            net.minecraft.client.gui.screens.Screen parent) {
        try {
            // Requires selectRenderers to have already stored compatProvider.
            return (net.welbevan.prahyu.config.AbstractConfigScreen) compatProvider
                    .getMethod("newConfigScreen", net.minecraft.client.gui.screens.Screen.class)
                    .invoke(null, parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("CompatProvider.newConfigScreen indisponible", e);
        }
    }

    public static ScreenRenderer screenRenderer() { return screenRenderer; }
    public static SlotRenderer   slotRenderer()   { return slotRenderer; }

}
