/*
 * Routes key-binding changes through one static backend that is installed at run time. Until
 * install runs, setBinding logs a warning and drops the change. The field is volatile, so an
 * install on one thread is seen by callers on another. Only setBinding is forwarded here; the
 * other Backend operations are reached through the backend itself.
 */
package net.welbevan.prahyu.keymap;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Point d'accès unique pour modifier un {@link KeyMapping} : délègue au {@link Backend}
 * installé (voir {@link PrahyuKeyBindingBackend}).
 */
public final class KeyBindingAccess {
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/KeyMap/Access");

    /** Le dernier backend installé gagne. */
    private static volatile Backend backend;

    private KeyBindingAccess() {}

    public static void install(Backend b) {
        // A later call replaces any earlier backend without notice; null is accepted and returns
        // to the warning path.
        backend = b;
    }

    /** Sans backend installé, le binding reste inchangé. */
    public static void setBinding(KeyMapping km, KeyBindingModifier modifier, InputConstants.Key key) {
        // The field is read once into a local, so a concurrent install cannot change the backend
        // between the null check and the call.
        Backend b = backend;
        if (b == null) {
            LOGGER.warn("[KeyMap] aucun backend installé, binding non propagé");
            return;
        }
        b.setBinding(km, modifier, key);
    }

    /** Opérations sur les bindings qui varient selon la version de Minecraft. */
    public interface Backend {
        KeyBindingModifier getModifier(KeyMapping km);

        void setBinding(KeyMapping km, KeyBindingModifier modifier, InputConstants.Key key);

        /** Traduit les bits de modificateurs GLFW ({@code GLFW_MOD_*}) en modificateur. */
        KeyBindingModifier fromGlfwModifiers(int glfwModifiers);
    }
}
