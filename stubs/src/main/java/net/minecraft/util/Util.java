// Stand-in for Minecraft's Util: the platform's "open this link/folder", recorded and logged instead of done.
package net.minecraft.util;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Util {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final Platform PLATFORM = new Platform();

    private Util() {
    }

    public static Platform getPlatform() {
        return PLATFORM;
    }

    /** Opens nothing: each URI or file asked for is kept in {@link #opened} and logged. */
    public static final class Platform {
        /** Every URI asked to be opened, in order (files as file: URIs). */
        public final List<URI> opened = new CopyOnWriteArrayList<>();

        public void openUri(URI uri) {
            opened.add(uri);
            LOGGER.info("[open] {}", uri);
        }

        public void openFile(File file) {
            openUri(file.toURI());
        }
    }
}
