// Stand-in for Fabric Loader's FabricLoader: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

public final class FabricLoader {
    /** System property naming the game folder; the working folder when unset. */
    public static final String GAME_DIR_PROPERTY = "gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    private List<JsonObject> mods;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        // Uses the gameDir property or the working folder, where Fabric Loader uses the launch's
        // game folder.
        return Path.of(System.getProperty(GAME_DIR_PROPERTY, ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        for (JsonObject mod : mods()) {
            // Only mods on the class path count here, where Fabric Loader also counts built-ins
            // like minecraft and java.
            if (id.equals(mod.get("id").getAsString())) return true;
        }
        return false;
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (JsonObject mod : mods()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            String modId = mod.get("id").getAsString();
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    // Only a class name with a no-argument constructor works here, where Fabric
                    // Loader also accepts Class::member references.
                    T instance = type.cast(Class.forName(name).getDeclaredConstructor().newInstance());
                    out.add(new EntrypointContainer<>(modId, instance));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Entrypoint " + name + " of " + modId + " could not be created", ex);
                }
            }
        }
        return out;
    }

    private synchronized List<JsonObject> mods() {
        if (mods != null) return mods;
        List<JsonObject> found = new ArrayList<>();
        try {
            Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (var in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    found.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json could not be read", e);
        }
        return mods = found;
    }
}
