/*
 * An immutable macro binding whose constructor replaces a null key or text with "" and a null type
 * with COMMAND, so readers never see null. The with-methods return a changed copy rather than
 * mutating this one.
 */
package net.welbevan.prahyu.macros;

/** One macro binding: a trigger key plus what to fire and how. */
public final class MacroEntry {
    private final String key;
    private final MacroType type;
    private final String text;

    public MacroEntry(String key, MacroType type, String text) {
        this.key = key == null ? "" : key;
        this.type = type == null ? MacroType.COMMAND : type;
        this.text = text == null ? "" : text;
    }

    public String key() { return key; }
    public MacroType type() { return type; }
    public String text() { return text; }

    public MacroEntry withKey(String newKey) { return new MacroEntry(newKey, type, text); }
    public MacroEntry withType(MacroType newType) { return new MacroEntry(key, newType, text); }
    public MacroEntry withText(String newText) { return new MacroEntry(key, type, newText); }
}
