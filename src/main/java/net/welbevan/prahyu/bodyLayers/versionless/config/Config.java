/*
 * Plain public fields that Gson writes and reads by name, so a renamed field loses its saved
 * value. The field initialisers are the defaults for a fresh Config and for any key absent from
 * the JSON.
 */
package net.welbevan.prahyu.bodyLayers.versionless.config;

/**
 * Configuration partagée de 3D Body Layers, sérialisée telle quelle en JSON (Gson). Les valeurs par
 * défaut restent dans les bornes déclarées par les réglages de
 * {@link net.welbevan.prahyu.bodyLayers.BodyLayers}.
 */
public class Config {
    // Parties du vêtement.
    public boolean enableHat = true;
    public boolean enableJacket = true;
    public boolean enableLeftSleeve = true;
    public boolean enableRightSleeve = true;
    public boolean enableLeftPants = true;
    public boolean enableRightPants = true;
    /** 1.001 à 1.400. */
    public float baseVoxelSize = 1.15f;
    /** 1.001 à 1.250. */
    public float headVoxelSize = 1.15f;
    /** 1.001 à 1.400. */
    public float bodyVoxelWidthSize = 1.05f;
    /** Distance (en blocs) au-delà de laquelle les couches 3D ne sont plus rendues : 5 à 40. */
    public int renderDistanceLOD = 16;

    // Têtes.
    public boolean enableSkulls = true;
    /**
     * This flag is independent of enableSkulls; no link between the two is enforced here.
     */
    public boolean enableSkullsItems = true;
    /** 1.001 à 1.200. */
    public float skullVoxelSize = 1.1f;

    // Divers.
    public boolean fastRender = true;
    public boolean irisCompatibilityMode = false;
    public boolean applySodiumWorkaround = false;
    /** 1.020 à 1.300. */
    public float firstPersonPixelScaling = 1.1f;
}
