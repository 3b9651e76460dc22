// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint a mod provides for its Config button.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** A mod without a config screen keeps this default, whose factory gives no screen. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
