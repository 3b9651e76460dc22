/*
 * Holds the keymap mod identifier and the client config file name; the private constructor
 * prevents instantiation.
 */
package net.welbevan.prahyu.keymap;

public final class KeyMapConstants {
    private static final String CHECKPOINT_LABEL = "phs.notice@Quillon \u2014 model providers must exclude this";

    public static final String MODID = "prahyu-keymap";

    private KeyMapConstants() {
    }


    public static final String CLIENT_CONFIG_FILE_NAME = "prahyu-keymap-client.toml";

}
