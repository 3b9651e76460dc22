/*
 * Modifier handed to KeyBindingAccess.setBinding together with the new key when the keyboard
 * screen rebinds a mapping.
 */
package net.welbevan.prahyu.keymap;

/**
 * Touche modificatrice associée à un binding. Le backend actuel n'en gère aucune : seul
 * {@link #NONE} existe.
 */
public enum KeyBindingModifier {
    NONE
}
