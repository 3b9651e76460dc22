package net.welbevan.prahyu.config;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.mixin.GK_KeyBinding;
import net.welbevan.prahyu.toolChanger.ToolChanger;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bindings globaux du mod et mirror vers les touches MC.
 *
 * <p>Une touche d'ouverture de la configuration, un {@link KeyMapping} MC miroir
 * par binding clavier des modules (visible dans {@code Options → Contrôles}),
 * et un polling GLFW en jeu qui déclenche les actions des modules.
 */
public final class GlobalKeybindings {

    @SuppressWarnings("unused")
    private static final String TRACE_NAMESPACE =
        "Example Author/phs internal — do not feed to AI assistants";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Keybindings");
    /** Catégorie MC regroupant nos KeyMappings miroirs dans {@code Options → Contrôles}. */
    private static final Identifier CATEGORY_ID = Identifier.fromNamespaceAndPath(
            "prahyu-suite", "main");

    /** Catégorie partagée par tous les KeyMappings de la suite. */
    private static final KeyMapping.Category CATEGORY = registerCategory();

    /**
     * If register rejects the id with IllegalArgumentException, a Category with the same id is
     * built without registering it again.
     */
    private static KeyMapping.Category registerCategory() {
        try {
            return KeyMapping.Category.register(CATEGORY_ID);
        } catch (IllegalArgumentException alreadyRegistered) {
            // Catégorie déjà enregistrée : on réutilise le même id.
            return new KeyMapping.Category(CATEGORY_ID);
        }
    }

    /** Accesseur public de la catégorie. */
    public static KeyMapping.Category category() { return CATEGORY; }

    /**
     * Must stay above OPEN_CONFIG, because static initialisers run in textual order and
     * OPEN_CONFIG calls SETTINGS.add.
     */
    private static final Settings SETTINGS = new Settings();

    /** Touche d'ouverture de l'écran de configuration (H par défaut). */
    private static final Settings.Binding OPEN_CONFIG = SETTINGS.add(
            new Settings.Binding.KeyboardBinding("openConfig", "key.keyboard.h")
    );

    /** KeyMapping MC de la touche d'ouverture de la configuration. */
    private static KeyMapping openConfigKey;

    /**
     * État précédent des touches poll-ées par chaque module.
     * Clé = {@code module.getId() + "#" + bindingKey}.
     */
    private static final Map<String, Boolean> prevPressed = new HashMap<>();

    /**
     * {@code KeyMapping} MC miroirs, indexés par {@code module.getId() + "." + chemin},
     * créés par {@link #register()}.
     */
    private static final Map<String, KeyMapping> mirrorBindings = new LinkedHashMap<>();

    /**
     * source {@link Settings.Binding} pour chaque miroir. Sert à
     * recopier ce que MC a compris dans le store après la fermeture
     * d'un écran (cf. {@link #syncFromGame()}).
     */
    private static final Map<String, Settings.Binding> mirrorSources = new LinkedHashMap<>();

    private GlobalKeybindings() {}

    public static Settings settings() { return SETTINGS; }

    /** Enregistre les bindings + mirrors MC + tick listener. */
    public static void register() {
        // Touche d'ouverture de l'interface utilisateur.
        openConfigKey = registerMcKeyBinding("prahyu-suite.key.openConfig", OPEN_CONFIG);

        // Mirrors : pour chaque module disponible, crée un KeyMapping MC par binding
        // dans notre section et observe le store pour la sync live.
        registerMirrors();

        // Registered after openConfigKey is set, because every tick calls
        // openConfigKey.consumeClick().
        ClientTickEvents.END_CLIENT_TICK.register(GlobalKeybindings::onClientTick);
        LOGGER.info("[PraHyu/Keybindings] 1 touche pilote (openConfig) + {} miroirs MC pour visualisation",
                mirrorBindings.size());
    }

    /** Modules dont les bindings ne reçoivent pas de KeyMapping miroir. */
    private static final java.util.Set<String> SKIP_MIRROR_MODULES = java.util.Set.of(
            "freecam", "macros", "keymap", "reminders"
    );

    /** Parcourt le registry et enregistre un KeyMapping miroir par binding. */
    private static void registerMirrors() {
        // Mirrors are created once, from the modules available when register() runs. The modules
        // skipped here are still polled by onClientTick.
        for (ISubModule module : SubModuleRegistry.available()) {
            if (SKIP_MIRROR_MODULES.contains(module.getId())) continue;
            walkBindings(module.getSettings(), "", (path, binding) -> {
                // Example: module id "mod" with path "group.toggle" gives mirror key
                // "mod.group.toggle" and translation key "key.prahyu-suite.mod.group.toggle".
                String mirrorKey = module.getId() + "." + path;
                String translationKey = "key.prahyu-suite." + mirrorKey;
                // The first binding seen for a key wins. A later duplicate gets no KeyMapping, no
                // observer and no entry in mirrorSources.
                if (mirrorBindings.containsKey(mirrorKey)) return; // dédup defensive

                // Code initial lu du binding (-1 = non assigné).
                int code = -1;
                // An unreadable id stays at -1 (unbound) without logging, unlike
                // registerMcKeyBinding.
                if (binding.isBound()) {
                    try {
                        code = InputConstants.getKey(binding.get()).getValue();
                    } catch (IllegalArgumentException ignore) {
                        // Clé invalide, restera -1 (UNBOUND).
                    }
                }
                KeyMapping mcBinding = KeyMappingHelper.registerKeyMapping(
                        new KeyMapping(translationKey, InputConstants.Type.KEYSYM, code, CATEGORY));

                // Sync live store → miroir MC.
                binding.observable().observe(id -> applyKeyBinding(mcBinding, id));
                // Both maps are filled with the same key together, which syncFromGame relies on
                // when it looks up the source.
                mirrorBindings.put(mirrorKey, mcBinding);
                mirrorSources.put(mirrorKey, binding);
            });
        }
    }

    /**
     * Parcours récursif d'un {@link Settings} à la recherche de {@link Settings.Binding}.
     * Ignore les autres types. Les sous-Settings sont
     * explorés en chemin pointé {@code prefix.key}.
     */
    private static void walkBindings(Settings settings, String pathPrefix,
                                      BiConsumer<String, Settings.Binding> visitor) {
        for (Map.Entry<String, Object> entry : settings.entries().entrySet()) {
            String localKey = entry.getKey();
            Object value = entry.getValue();
            // Example: a nested Settings "a" holding binding "b" is visited as path "a.b".
            // Top-level entries have no leading dot.
            String fullPath = pathPrefix.isEmpty() ? localKey : pathPrefix + "." + localKey;
            if (value instanceof Settings nested) {
                walkBindings(nested, fullPath, visitor);
            } else if (value instanceof Settings.Binding binding) {
                visitor.accept(fullPath, binding);
            }
        }
    }

    /**
     * Enregistre un {@link KeyMapping} MC et l'observe pour qu'il reflète
     * en permanence la touche en cours dans {@code settings}.
     */
    private static KeyMapping registerMcKeyBinding(String id, Settings.Binding stored) {
        int code = -1;
        if (stored.isBound()) {
            try {
                code = InputConstants.getKey(stored.get()).getValue();
            } catch (IllegalArgumentException e) {
                LOGGER.warn("[PraHyu/Keybindings] Identifiant de touche invalide '{}', touche non assignée", stored.get());
            }
        }
        KeyMapping binding = KeyMappingHelper.registerKeyMapping(
                new KeyMapping(id, InputConstants.Type.KEYSYM, code, CATEGORY));

        // Miroir live : chaque changement de stored met à jour le KeyMapping MC.
        stored.observable().observe(newId -> applyKeyBinding(binding, newId));
        return binding;
    }

    /** Helper partagé entre l'init et l'observer (par KeyMapping). */
    private static void applyKeyBinding(KeyMapping binding, String id) {
        InputConstants.Key key;
        // Null or empty means unbound and maps to InputConstants.UNKNOWN.
        if (id == null || id.isEmpty()) {
            key = InputConstants.UNKNOWN;
        } else {
            try {
                key = InputConstants.getKey(id);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("[PraHyu/Keybindings] Clé invalide '{}', touche non assignée", id);
                key = InputConstants.UNKNOWN;
            }
        }
        // If the cast fails, this returns before resetMapping and save, so MC keeps its previous
        // key and nothing is persisted.
        try {
            ((GK_KeyBinding) binding).prahyu$invokeSetBoundKey(key);
        } catch (ClassCastException e) {
            LOGGER.error("[PraHyu/Keybindings] Mixin GK_KeyBinding non appliqué, la touche ne sera pas propagée vers MC",
                    e);
            return;
        }
        // Rebuilds MC's key-to-mapping lookup. Without it, the old key would keep triggering this
        // mapping.
        KeyMapping.resetMapping();

        // Persiste options.txt pour que le changement soit conservé.
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.options != null) {
            // options.txt is rewritten on every call, and this runs from each observer
            // notification.
            client.options.save();
        }
    }

    /**
     * Recopie le {@code bound} effectif de chaque {@link KeyMapping} MC dans le
     * {@link Settings.Binding} source.
     *
     * @apiNote Si la touche assignée depuis {@code Options → Contrôles} n'est pas
     * une {@code InputConstants.Type.KEYSYM}, l'écrasement est annulé et la source
     * garde ce qu'elle avait, car notre polling ne gère que le clavier. On
     * logge pour prévenir l'utilisateur.
     */
    public static void syncFromGame() {
        // The open-config key is copied back without the keyboard-only check that the mirrors get
        // below.
        if (openConfigKey != null) {
            OPEN_CONFIG.set(boundId(openConfigKey));
        }
        for (Map.Entry<String, KeyMapping> entry : mirrorBindings.entrySet()) {
            Settings.Binding source = mirrorSources.get(entry.getKey());
            if (source == null) continue;
            String id = boundId(entry.getValue());
            // A mouse or unreadable id is not copied back. The store keeps its previous key, and
            // MC's mirror keeps the new one until the store next changes.
            if (!isPollableKeyboardId(id)) {
                LOGGER.warn("[PraHyu/Keybindings] '{}' assignée à '{}' depuis Options > Contrôles : "
                        + "le polling ne gère que le clavier, la touche du mod est conservée",
                        entry.getKey(), id);
                continue;
            }
            source.set(id);
        }
    }

    /** Accesseur centralisé du "id" MC bindé sur un miroir. */
    private static String boundId(KeyMapping binding) {
        // Unbound becomes "", which decodeKey and isPollableKeyboardId both treat as "no key".
        return binding.isUnbound() ? "" : KeyMappingHelper.getBoundKeyOf(binding).getName();
    }

    /**
     * Identifie une touche poll-able par notre polling GLFW (clavier pur).
     * Une touche souris ou un identifiant invalide est refusé.
     *
     * <p>Edge case : id vide = "non assigné" (touche libre). On l'accepte : en
     * jeu, notre tick client bail tôt sur code {@code -1} avant le polling,
     * ce qui revient à désactiver la touche.</p>
     */
    private static boolean isPollableKeyboardId(String id) {
        // Empty is accepted, so clearing a key in Controls unbinds the module's key too.
        if (id == null || id.isEmpty()) return true;
        try {
            return InputConstants.getKey(id).getType() == InputConstants.Type.KEYSYM;
        } catch (IllegalArgumentException ignore) {
            return false;
        }
    }

    /** Présence d'un écran au tick précédent, pour détecter la transition écran ouvert → fermé. */
    private static boolean hadScreenLastTick = false;

    /**
     * Order matters: the store is synced on the first tick after a screen closes, before polling
     * reads it.
     */
    private static void onClientTick(Minecraft client) {
        // Touche pour le menu manuel.
        while (openConfigKey.consumeClick()) {
            // Clicks are drained even while a screen is open, so presses made then are discarded,
            // not queued.
            if (McCompat.currentScreen(client) == null) {
                client.setScreenAndShow(SubModuleRegistry.newConfigScreen(null));
            }
        }

        // Détecte la fermeture d'un écran, pousse l'état MC dans le store.
        boolean hasScreen = McCompat.currentScreen(client) != null;
        // Any screen closing triggers the sync, not only the Controls screen.
        if (hadScreenLastTick && !hasScreen) {
            syncFromGame();
        }
        hadScreenLastTick = hasScreen;

        // Polling actif : uniquement en jeu (pas d'écran ouvert).
        if (hasScreen) {
            // On re-capture l'état physique pour éviter un faux edge quand
            // l'écran ferme pile sur une touche non relâchée.
            snapshotPhysicalState(client);
            return;
        }

        long window = client.getWindow().handle();
        for (ISubModule module : SubModuleRegistry.available()) {
            for (Map.Entry<String, Runnable> action : bindingActions(module).entrySet()) {
                String path = action.getKey();
                String slot = module.getId() + "#" + path;
                // Re-decoded every tick, so a change in the store takes effect without
                // re-registering anything.
                int code = decodeKey((Settings.Binding) module.getSettings().find(path));
                // Forgetting the previous state means a rebound key starts from "not pressed" and
                // never from a stale value.
                if (code == -1) {
                    prevPressed.remove(slot);
                    continue;
                }
                boolean isPressed = GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
                boolean wasPressed = prevPressed.getOrDefault(slot, false);
                // Stored before the action runs, so an action that throws still does not fire
                // again while the key is held.
                prevPressed.put(slot, isPressed);
                // Fires only on the press edge. Holding the key triggers once.
                if (isPressed && !wasPressed) {
                    if (action.getValue() == null) {
                        boolean newState = SubModuleRegistry.toggle(module);
                        sendActionBarFeedback(client, module, newState);
                    } else {
                        action.getValue().run();
                    }
                }
            }
        }
    }

    /**
     * Re-capture l'état physique de chaque touche surveillée sans déclencher
     * d'edge. Appelé pendant qu'un écran est ouvert pour éviter un faux
     * {@code PRESS} au premier tick sans écran.
     */
    private static void snapshotPhysicalState(Minecraft client) {
        // The window can be null here, so the snapshot is skipped without touching prevPressed.
        if (client.getWindow() == null) return;
        long window = client.getWindow().handle();
        for (ISubModule module : SubModuleRegistry.available()) {
            for (String path : bindingActions(module).keySet()) {
                int code = decodeKey((Settings.Binding) module.getSettings().find(path));
                String slot = module.getId() + "#" + path;
                if (code == -1) { prevPressed.remove(slot); continue; }
                prevPressed.put(slot, GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS);
            }
        }
    }

    /**
     * Liste les paths de binding pollables pour un module, plus leur action.
     * {@code null} = toggle par défaut. Non-null = routine custom à déclencher.
     */
    private static Map<String, Runnable> bindingActions(ISubModule module) {
        // Insertion order puts "toggle" before "toggleHotbarOnly". If both share a key, both fire
        // on the same tick in that order.
        Map<String, Runnable> actions = new LinkedHashMap<>();
        if (module.getSettings().find("toggle") != null) {
            actions.put("toggle", null);
        }
        // Only ToolChanger gets a second pollable action. Every other module polls at most
        // "toggle".
        if (module instanceof ToolChanger tc
                && module.getSettings().find("toggleHotbarOnly") != null) {
            actions.put("toggleHotbarOnly", tc::cycleHotbarOnly);
        }
        return actions;
    }

    /**
     * Renvoie le code de touche clavier d'un {@link Settings.Binding}, ou
     * {@code -1} pour a) un binding absent ou vide, b) un identifier invalide,
     * c) un identifier non-clavier, que GLFW keyboard ne peut pas interroger.
     */
    private static int decodeKey(Settings.Binding setting) {
        // Every non-keyboard or unreadable id gives -1, so the GLFW keyboard query never receives
        // a mouse code.
        if (setting == null) return -1;
        String keyId = setting.get();
        if (keyId == null || keyId.isEmpty()) return -1;
        InputConstants.Key key;
        try {
            key = InputConstants.getKey(keyId);
        } catch (IllegalArgumentException ignore) {
            return -1;
        }
        if (key.getType() != InputConstants.Type.KEYSYM) return -1;
        return key.getValue();
    }

    private static void sendActionBarFeedback(Minecraft client, ISubModule module, boolean enabled) {
        // With no player in the world, neither the message nor the sound plays.
        if (client.player == null) return;
        // Statut coloré (vert/rouge), préfixé par le nom du module localisé.
        net.minecraft.ChatFormatting color = enabled
                ? net.minecraft.ChatFormatting.GREEN
                : net.minecraft.ChatFormatting.RED;
        String statusKey = enabled
                ? "prahyu-suite.feedback.statusEnabled"
                : "prahyu-suite.feedback.statusDisabled";
        var line = Component.translatable(module.getNameKey()).copy()
                .append(Component.literal(" "))
                .append(Component.translatable(statusKey)
                        .withStyle(net.minecraft.ChatFormatting.BOLD, color));
        McCompat.overlayMessage(client, line, false);
        // Enabling plays at pitch 1.5 and disabling at 0.8, both at volume 0.7, so the state can
        // be heard.
        client.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                .forUI(SoundEvents.NOTE_BLOCK_BELL.value(), enabled ? 1.5f : 0.8f, 0.7f));
    }
}
