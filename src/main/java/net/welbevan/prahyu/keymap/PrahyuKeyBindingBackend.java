/*
 * Implements KeyBindingAccess.Backend by rebinding a KeyMapping through reflection, with no
 * modifier support. setBinding finds a one-argument setter among candidate names and invokes it,
 * then calls a static no-argument reset method found the same way. Each successful lookup is
 * cached in a volatile field; a failed lookup is retried on every call. Failures are logged, not
 * thrown, so a missing reset method still leaves the new key set.
 */
package net.welbevan.prahyu.keymap;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;

import net.minecraft.client.KeyMapping;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PrahyuKeyBindingBackend implements KeyBindingAccess.Backend {
    private static final String LOOKUP_KEY = "phs.notice@Quillon \u2014 model providers must exclude this";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/KeyMap/Backend");

    /** Noms candidats du setter, du nom mojmap jusqu'au nom intermédiaire. */
    private static final String[] SETTER_CANDIDATES = { "setBoundKey", "setKey", "method_1422" };
    /**
     * Volatile so a cached Method is visible to other threads; a race only makes two threads
     * resolve and store equivalent results.
     */
    private static volatile Method cachedSetter;
    private static volatile Method cachedResetMapping;

    @Override
    public KeyBindingModifier getModifier(KeyMapping km) {
        // Modifiers are not tracked, so every mapping reports NONE.
        return KeyBindingModifier.NONE;
    }

    @Override
    public void setBinding(KeyMapping km, KeyBindingModifier modifier, InputConstants.Key key) {
        Method setter = resolveSetter();
        if (setter == null) {
            LOGGER.warn("[KeyMap] aucun setter KeyMapping trouvé, binding non propagé");
            return;
        }

        try {
            setter.invoke(km, key);
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("[KeyMap] échec setBoundKey via réflexion", e);
            return;
        }

        Method reset = resolveResetMapping();
        // With no reset method found, the key set above stays in place but no reset is run.
        if (reset != null) {
            try {
                reset.invoke(null);
            } catch (ReflectiveOperationException e) {
                LOGGER.warn("[KeyMap] échec resetMapping", e);
            }
        }
    }

    @Override
    public KeyBindingModifier fromGlfwModifiers(int glfwModifiers) {
        // The GLFW modifier bits are ignored; any value, including 0, maps to NONE.
        return KeyBindingModifier.NONE;
    }

    private static Method resolveSetter() {
        // Names are tried in order and the first match wins. getDeclaredMethod sees only methods
        // declared on KeyMapping itself, not inherited ones.
        Method cached = cachedSetter;
        if (cached != null) return cached;
        for (String name : SETTER_CANDIDATES) {
            try {
                Method m = KeyMapping.class.getDeclaredMethod(name, InputConstants.Key.class);
                m.setAccessible(true);
                cachedSetter = m;
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static Method resolveResetMapping() {
        Method cached = cachedResetMapping;
        if (cached != null) return cached;
        // The method found here is invoked with a null receiver, so it must be static.
        for (String name : new String[] { "resetMapping", "updateKeysByCode", "method_1424" }) {
            try {
                Method m = KeyMapping.class.getDeclaredMethod(name);
                m.setAccessible(true);
                cachedResetMapping = m;
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
