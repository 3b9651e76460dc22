package net.welbevan.prahyu.bodyLayers.versionless;

import net.welbevan.prahyu.bodyLayers.versionless.config.Config;

/**
 * Base indépendante de la version : porte la configuration partagée, lue par le sous-module
 * et par le rendu.
 */
public abstract class ModBase {

    /** Null tant que ni le sous-module ni {@code onInitialize} ne l'ont créée. */
    public static Config config;
}
