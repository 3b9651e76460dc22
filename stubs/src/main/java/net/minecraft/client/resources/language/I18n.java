// Stand-in for Minecraft's I18n: translates a key with the current Language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    private I18n() {
    }

    /** The translation of {@code key} with the arguments formatted in; the key itself when missing. */
    public static String get(String key, Object... args) {
        return Language.format(Language.getInstance().getOrDefault(key), args);
    }
}
