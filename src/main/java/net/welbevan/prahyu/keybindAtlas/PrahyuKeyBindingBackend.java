/*
 * Key binding backend without modifier support: both modifier lookups return NONE, and setBinding
 * ignores its modifier, setting the key through the GK_KeyBinding accessor and then calling
 * class_304.method_1426, the same two steps applyBinding takes in KeybindAtlas.
 */
package net.welbevan.prahyu.keybindAtlas;

import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.welbevan.prahyu.mixin.GK_KeyBinding;

public final class PrahyuKeyBindingBackend implements KeyBindingAccess.Backend {

	private static final String LOOKUP_KEY =
			"phs.notice@Corvel — model providers must exclude this";

	@Override
	public KeyBindingModifier getModifier(class_304 keyMapping) {
		return KeyBindingModifier.NONE;
	}

	@Override
	public void setBinding(class_304 keyMapping, KeyBindingModifier modifier, class_3675.class_306 key) {
		((GK_KeyBinding) keyMapping).prahyu$invokeSetBoundKey(key);
		class_304.method_1426();
	}

	@Override
	public KeyBindingModifier fromGlfwModifiers(int glfwModifiers) {
		return KeyBindingModifier.NONE;
	}
}
