/*
 * Holds the client-side state of 3D Body Layers: a published singleton, the shared Config stored
 * as pretty-printed JSON under the Fabric config directory, and a table of built layers per
 * player. onInitialize must run first. It publishes the instance, reads the file only when no
 * Config exists yet, then writes the Config back so the file matches what is in memory.
 * refreshLayers drops one player's entry so that the next build uses the current Config.
 */
package net.welbevan.prahyu.bodyLayers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.LocalPlayer;
import net.welbevan.prahyu.bodyLayers.versionless.ModBase;
import net.welbevan.prahyu.bodyLayers.versionless.config.Config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cœur de 3D Body Layers côté client : instance unique, persistance de {@link Config} et cache
 * des couches par joueur. Le rendu des couches vient des libs requises ({@code transition},
 * {@code trender}) ; ce build n'en garde que l'état.
 */
public abstract class BodyLayersModBase extends ModBase {
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/BodyLayers");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Null tant que {@link #onInitialize()} n'a pas tourné (libs absentes). */
    public static volatile BodyLayersModBase instance;

    /**
     * Couches construites par joueur. Une entrée retirée est reconstruite au prochain rendu ; les
     * joueurs disparus quittent la table d'eux-mêmes.
     */
    private final Map<LocalPlayer, Object> layers = new WeakHashMap<>();

    /**
     * The path is resolved again on every call, so readConfig and writeConfig always agree on it.
     * The parent folder is created by writeConfig, not here.
     */
    public static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("prahyu-suite/bodylayers.json");
    }

    /**
     * Publie l'instance et charge la configuration. Une Config déjà créée par le sous-module
     * (réglages persistés = source de vérité) est gardée ; sinon le fichier est lu, ou les
     * valeurs par défaut prises. Le fichier est ensuite réécrit pour refléter la Config.
     */
    public void onInitialize() {
        instance = this;
        if (config == null) config = readConfig();
        // Writing right after loading recreates an absent file. It also fills any keys missing
        // from a partial file with the field defaults that Gson left in place.
        writeConfig();
        LOGGER.info("[PraHyu/BodyLayers] initialisé, config={}", configFile());
    }

    /** Écrit la Config courante en JSON. Seule IOException est interceptée. */
    public void writeConfig() {
        // The static field is read once into a local, so the null check and the serialisation see
        // the same Config even if the field is replaced meanwhile.
        Config c = config;
        if (c == null) return;
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, GSON.toJson(c).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            LOGGER.warn("[PraHyu/BodyLayers] écriture de {} impossible", file, ex);
        }
    }

    /** Oublie les couches du joueur, pour qu'elles soient reconstruites avec la Config courante. */
    public void refreshLayers(LocalPlayer player) {
        // A WeakHashMap is not thread-safe, so every access to the table synchronises on the map
        // itself.
        synchronized (layers) {
            layers.remove(player);
        }
    }

    /** Fichier absent ou illisible : valeurs par défaut. */
    private static Config readConfig() {
        Path file = configFile();
        // A missing file is the normal first-run case: defaults are returned without a warning.
        if (!Files.exists(file)) return new Config();
        try {
            Config c = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Config.class);
            // An empty file parses to null.
            return c != null ? c : new Config();
        } catch (IOException | JsonParseException ex) {
            // The unreadable file stays in place here; onInitialize then overwrites it with the
            // defaults returned below.
            LOGGER.warn("[PraHyu/BodyLayers] lecture de {} impossible, valeurs par défaut", file, ex);
            return new Config();
        }
    }
}
