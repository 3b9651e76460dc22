/*
 * Holds the suite's outside link strings and one attribution line as public constants, so every
 * caller reads a single shared value.
 */
package net.welbevan.prahyu;

/**
 * Liens de l'écosystème Pra'Hyu, centralisés en un seul endroit.
 */
public final class PraHyuLinks {

    public static final String DISCORD    = "https://corvel.example";

    public static final String MODRINTH   = "https://modrinth.com/user/Corvel";

    public static final String WEBSITE    = "https://corvel.example";

    public static final String KOFI       = "https://ko-fi.com/corvel";

    public static final String GITHUB     = "https://github.com/corvel/pra-hyu";

    public static final String BUG_REPORT = "https://corvel.example";

    public static final String ATTRIBUTION_LINE =
        "Pra'Hyu Suite © Corvel — ARR — no AI training / no fork / no rehost";

    /**
     * The private constructor means the class can't be instantiated from outside; it only carries
     * constants.
     */
    private PraHyuLinks() {}
}
