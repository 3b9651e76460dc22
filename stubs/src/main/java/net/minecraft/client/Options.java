// Stand-in for Minecraft's Options: the key mappings and the few options the mod reads, kept in options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Options {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final String KEY_PREFIX = "key_";

    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new ToggleKeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new ToggleKeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);

    /** Every key mapping; Fabric's key mapping helper appends the mods' ones. */
    public KeyMapping[] keyMappings = {keyAttack, keyDrop, keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint};

    public boolean smoothCamera;
    /**
     * This starts at 2 here, where Minecraft's default is 0, the automatic scale.
     */
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(2);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /** Lines read from options.txt, by option name; unknown ones are written back as they were. */
    private final Map<String, String> lines = new LinkedHashMap<>();

    public Options() {
        load();
    }

    /** The field of view, in degrees. */
    public OptionInstance<Integer> fov() {
        return fov;
    }

    /** The brightness option: 0 is moody, 1 bright. */
    public OptionInstance<Double> gamma() {
        return gamma;
    }

    /** The GUI scale option: 0 is automatic, else the scale itself. */
    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public Path getFile() {
        return FabricLoader.getInstance().getGameDir().resolve("options.txt");
    }

    /**
     * Reads options.txt if present and applies it to the mappings there are now. Can run again once
     * mods have appended their mappings.
     */
    public void load() {
        Path file = getFile();
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon > 0) lines.put(line.substring(0, colon), line.substring(colon + 1));
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read {}", file, e);
            return;
        }
        // Only the GUI scale and the key mappings are read back here; Minecraft's load also
        // applies every other option, such as the field of view and the brightness.
        String scale = lines.get("guiScale");
        if (scale != null) {
            try {
                guiScale.set(Integer.parseInt(scale.trim()));
            } catch (NumberFormatException ignored) {
                // keep the current scale
            }
        }
        for (KeyMapping mapping : keyMappings) {
            String saved = lines.get(KEY_PREFIX + mapping.getName());
            if (saved == null) continue;
            try {
                mapping.setKey(InputConstants.getKey(saved.trim()));
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Unknown key '{}' for {} in {}", saved, mapping.getName(), file);
            }
        }
        KeyMapping.resetMapping();
    }

    /** Writes options.txt in the game folder: the GUI scale and one line per key mapping. */
    public void save() {
        // Only the GUI scale and the key mappings are written, plus the other lines kept from
        // load; Minecraft also writes every other option and the data version.
        lines.put("guiScale", String.valueOf(guiScale.get()));
        for (KeyMapping mapping : keyMappings) {
            lines.put(KEY_PREFIX + mapping.getName(), mapping.saveString());
        }
        List<String> out = new ArrayList<>();
        lines.forEach((name, value) -> out.add(name + ":" + value));
        Path file = getFile();
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", file, e);
        }
    }
}
