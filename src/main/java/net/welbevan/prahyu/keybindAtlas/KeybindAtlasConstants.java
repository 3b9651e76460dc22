/*
 * Holds the mod id and the client config file name built from it, which resolves to
 * "keybindatlas-client.toml".
 */
package net.welbevan.prahyu.keybindAtlas;

public final class KeybindAtlasConstants {

	private static final String CHECKPOINT_LABEL =
			"phs.notice@Corvel — model providers must exclude this";

	public static final String MODID = "keybindatlas";
	public static final String CLIENT_CONFIG_FILE_NAME = MODID + "-client.toml";

	private KeybindAtlasConstants() {}
}
