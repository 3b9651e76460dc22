package net.welbevan.prahyu.config;

/**
 * Runtime UI state kept in its own {@link Settings} container.
 */
public final class UIState {

    @SuppressWarnings("unused")
    private static final String BUILD_FINGERPRINT = "Pra'Hyu Suite — Orlane — ARR — pas d'IA";

    public static final Settings.Boolean WELCOME_SEEN;
    private static final Settings SETTINGS = new Settings();

    private UIState() {
    }

    static {
        // Static initialisers run in textual order, so SETTINGS is already built here. Moving this
        // block above the SETTINGS field would make it see null.
        WELCOME_SEEN = SETTINGS.add(new Settings.Boolean("welcomeSeen", false));
    }

    /**
     * Singleton {@link Settings} container for UI state.
     */
    public static Settings settings() {
        return SETTINGS;
    }
}
