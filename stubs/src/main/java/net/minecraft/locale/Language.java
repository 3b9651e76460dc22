// Stand-in for Minecraft's Language: the en_us translations of every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Minecraft's Language is abstract, with a static instance loaded eagerly from the game's own
 * minecraft en_us.json and replaced through inject. Here it is concrete, is built on the first
 * getInstance call, and merges en_us.json from every namespace found in class-path directories and
 * jars. The static format method has no counterpart there: the game formats text in
 * TranslatableContents, which accepts only %s and %%.
 */
public class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static volatile Language instance;

    private final Map<String, String> translations;

    protected Language(Map<String, String> translations) {
        this.translations = translations;
    }

    /** The loaded language; the lang files are read on the first call. */
    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadAll());
                language = instance;
            }
        }
        return language;
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String defaultValue) {
        String value = translations.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Puts the arguments into a translation: {@code %s} takes the next one, {@code %2$s} the second,
     * {@code %%} is a percent sign. Components give their plain text. A specifier without an
     * argument is left as it is.
     */
    public static String format(String pattern, Object... args) {
        if (args == null || args.length == 0 || pattern.indexOf('%') < 0) return pattern;
        StringBuilder sb = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            String conversion = m.group(2);
            if (conversion.equals("%")) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if ((conversion.equals("s") || conversion.equals("d")) && index >= 0 && index < args.length) {
                Object arg = args[index];
                sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                sb.append(m.group());
            }
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    private static Map<String, String> loadAll() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        Set<String> files = new LinkedHashSet<>();
        try {
            // Directories and jars that list an "assets" entry.
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) collect(roots.nextElement(), files);
        } catch (IOException e) {
            LOGGER.warn("[lang] cannot list assets: {}", e.toString());
        }
        // Class-path entries, for jars written without directory entries.
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            File file = new File(entry);
            try {
                if (file.isDirectory()) {
                    collectDir(new File(file, "assets"), files);
                } else if (file.isFile()) {
                    try (JarFile jar = new JarFile(file)) {
                        collectJar(jar, file.toURI().toURL().toString(), files);
                    }
                }
            } catch (IOException e) {
                // Not a jar: nothing to read there.
            }
        }
        for (String url : files) {
            try (InputStream in = new URL(url).openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                LOGGER.warn("[lang] cannot read {}: {}", url, e.toString());
            }
        }
        LOGGER.info("[lang] {} translations from {} file(s)", map.size(), files.size());
        return map;
    }

    private static void collect(URL assets, Set<String> files) throws IOException {
        if (assets.getProtocol().equals("file")) {
            try {
                collectDir(new File(assets.toURI()), files);
            } catch (Exception e) {
                LOGGER.warn("[lang] cannot list {}: {}", assets, e.toString());
            }
        } else if (assets.getProtocol().equals("jar")) {
            URLConnection connection = assets.openConnection();
            if (connection instanceof JarURLConnection jar) {
                collectJar(jar.getJarFile(), jar.getJarFileURL().toString(), files);
            }
        }
    }

    private static void collectDir(File assets, Set<String> files) throws IOException {
        File[] namespaces = assets.listFiles(File::isDirectory);
        if (namespaces == null) return;
        for (File ns : namespaces) {
            File lang = new File(ns, "lang/en_us.json");
            if (lang.isFile()) files.add(lang.getCanonicalFile().toURI().toString());
        }
    }

    private static void collectJar(JarFile jar, String jarUrl, Set<String> files) throws IOException {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (LANG_FILE.matcher(name).matches()) files.add("jar:" + jarUrl + "!/" + name);
        }
    }
}
