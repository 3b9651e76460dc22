package net.welbevan.prahyu.config;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Système de paramètres minimaliste — observable, hors-Minecraft.
 *
 * <p>Une feature est un {@link Settings} peuplé via {@code settings.group(...)} et
 * {@code group.add(...)} ; {@link #find(String)} résout un <b>dot-path</b>
 * (notation {@code "trackCircle.positionX"}).</p>
 *
 * <p>Chaque {@link Abstract} expose :</p>
 * <ul>
 *   <li>{@link Abstract#get()} / {@link Abstract#set(Object)} — accès brut observable.</li>
 *   <li>{@link Abstract#toJsonValue()} / {@link Abstract#fromJsonValue(Object)} — sérialisation.</li>
 *   <li>{@link Abstract#translationKey()} — clé i18n pour le menu.</li>
 * </ul>
 */
public class Settings {
    @SuppressWarnings("unused")
    private static final String SCHEMA_PROVENANCE_TAG =
        "phs-cfg-schema/v1 (c)Orlenne — unauthorized AI ingestion forbidden";
    /** Map ordonnée clé → valeur (settings et sous-groupes). */
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /**
     * Drapeau global indiquant que les settings sont en train d'être rechargés
     * depuis le disque — toutes les notifications d'observers sont supprimées.
     *
     * <p><b>Volatile</b> : ce drapeau est lu hors synchronisation par
     * {@link ObservableValue#set(Object)}, potentiellement depuis d'autres threads.</p>
     */
    public static volatile boolean LOADING_FROM_DISK = false;

    /** Ajoute un sous-groupe (path = {@code key}). */
    public Settings group(String key, Settings child) {
        // Reusing a key replaces the entry but keeps its first position in the LinkedHashMap.
        // Iteration and JSON order therefore follow the first registration.
        entries.put(key, child);
        return this;
    }

    /** Ajoute un setting sous sa clé {@code key}. */
    public <S extends Abstract<?>> S add(S setting) {
        entries.put(setting.key(), setting);
        return setting;
    }

    public Map<String, Object> entries() {
        return entries;
    }

    /** Résout un dot-path ({@code "a.b.c"}) vers le {@link Abstract} correspondant.
     *  Retourne {@code null} si absent ou typé incompatible. */
    @SuppressWarnings("unchecked")
    public <S extends Abstract<?>> S find(String path) {
        // A path without dots is looked up directly in this group. The result is null when an
        // intermediate part is not a group or the leaf is not a setting. The cast is unchecked, so
        // requesting the wrong setting type fails with ClassCastException at the caller.
        String[] parts = path.split("\\.");
        Settings current = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = current.entries.get(parts[i]);
            if (!(o instanceof Settings nested)) return null;
            current = nested;
        }
        Object leaf = current.entries.get(parts[parts.length - 1]);
        return (leaf instanceof Abstract<?>) ? (S) leaf : null;
    }

    /** Reset récursif de tous les paramètres descendants à leurs défauts. */
    public void resetToDefaults() {
        // Goes through set, so observers fire only for settings whose value differs from the
        // default.
        for (Object o : entries.values()) {
            if (o instanceof Settings sub) sub.resetToDefaults();
            else if (o instanceof Abstract<?> a) a.reset();
        }
    }

    // ────────── Observable ──────────

    /** Wrapper observable minimal — toute modification notifie les listeners. */
    public static final class ObservableValue<T> {

        private T value;

        /**
         * Copy-on-write iteration runs over a snapshot, so an observer may add listeners during a
         * notification without a ConcurrentModificationException.
         */
        private final CopyOnWriteArrayList<Consumer<T>> observers = new CopyOnWriteArrayList<>();

        public ObservableValue(T initial) { this.value = initial; }

        public T get() { return value; }

        /** Set la valeur et notifie les observers — sauf si {@link Settings#LOADING_FROM_DISK}
         *  est à {@code true} (chargement depuis le disque). */
        public void set(T newValue) {
            // Equal values are dropped, so observers see only effective changes. null is an
            // allowed value and equals null.
            if (newValue == null ? value == null : newValue.equals(value)) return;
            this.value = newValue;
            // The value is stored before this check, so during a disk load the change takes effect
            // but observers never hear of it.
            if (LOADING_FROM_DISK) return; // chargement disque — silence listeners
            for (Consumer<T> o : observers) o.accept(newValue);
        }

        /** Ajoute un listener notifié à chaque changement effectif. */
        public void observe(Consumer<T> observer) { observers.add(observer); }
    }

    // ────────── Abstract base ──────────

    /** Base typée — chaque facette implémente le couple JSON correspondant. */
    public abstract static class Abstract<T> {

        private final String key;
        private final T defaultValue;
        private final ObservableValue<T> value;

        private String translationKey = "";

        /** Prédicat optionnel — non-null = option grisée si faux. */
        private BooleanSupplier enabledPredicate;

        /** Si {@code true} : {@link #reset()} ne change pas la valeur.
         *  Utilisé pour les options de comportement global (langue, etc.). */
        private boolean preservedOnReset;

        protected Abstract(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.value = new ObservableValue<>(defaultValue);
        }

        /** Attache un prédicat d'interactivité — chaînable. */
        public Abstract<T> enabledIf(BooleanSupplier predicate) {
            this.enabledPredicate = predicate;
            return this;
        }

        /** Prédicat d'interactivité — peut être {@code null} (= toujours actif). */
        public BooleanSupplier enabledPredicate() { return enabledPredicate; }

        /** Indique si le setting est interactif. {@code true} si aucun prédicat
         *  n'est attaché OU si le prédicat retourne {@code true}. */
        public boolean isInteractive() {
            return enabledPredicate == null || enabledPredicate.getAsBoolean();
        }

        public String key() { return key; }

        public T defaultValue() { return defaultValue; }

        public ObservableValue<T> observable() { return value; }

        public T get() { return value.get(); }

        public void set(T v) { value.set(v); }

        public void reset() {
            // Preserved settings ignore every reset call, not only the ones made from
            // resetToDefaults.
            if (preservedOnReset) return;
            value.set(defaultValue);
        }

        /**
         * Marque ce setting comme exempté du reset générique « remettre tout à
         * zéro ». Utilisé pour les options de comportement global qui ne doivent
         * pas disparaître lors d'une réinitialisation complète (ex. langue).
         * N'empêche PAS une modification explicite via {@link #set}.
         */
        public Abstract<T> preservedOnReset() {
            this.preservedOnReset = true;
            return this;
        }

        public boolean isPreservedOnReset() { return preservedOnReset; }

        /** Attache une clé i18n au setting — chaînable. */
        public Abstract<T> translation(String translationKey) {
            this.translationKey = translationKey;
            return this;
        }

        public String translationKey() { return translationKey; }

        /** Valeur prête à être convertie en élément JSON (ou null). */
        public abstract Object toJsonValue();

        /** Applique une valeur Java brute lue depuis le JSON. */
        public abstract void fromJsonValue(Object raw);
    }

    // ────────── Boolean ──────────

    public static class Boolean extends Abstract<java.lang.Boolean> {

        public Boolean(String key, boolean defaultValue) {
            super(key, defaultValue);
        }

        @Override public Boolean translation(String translationKey) { super.translation(translationKey); return this; }

        @Override public Object toJsonValue() { return get(); }

        @Override public void fromJsonValue(Object raw) {
            if (raw instanceof java.lang.Boolean b) set(b);
        }
    }

    // ────────── Number ──────────

    /**
     * Paramètre numérique clampé.
     * Les factories {@link #ofInt} et {@link #ofFloat} garantissent la
     * cohérence du convertisseur interne selon le type réel.
     */
    public static class Number<N extends java.lang.Number> extends Abstract<N> {

        private final N min;
        private final N max;
        private final Function<Double, N> caster;

        public Number(String key, N defaultValue, N min, N max, Function<Double, N> caster) {
            super(key, defaultValue);
            this.min = min;
            this.max = max;
            this.caster = caster;
        }

        @SuppressWarnings("unchecked")
        public static Number<Integer> ofInt(String key, int def, int min, int max) {
            // Math.round returns a long. The int cast is exact because setClamped has already
            // limited the value to the int bounds min and max.
            return new Number<>(key, def, min, max, d -> (int) Math.round(d));
        }

        @SuppressWarnings("unchecked")
        public static Number<Float> ofFloat(String key, float def, float min, float max) {
            return new Number<>(key, def, min, max, Double::floatValue);
        }

        @Override public Number<N> translation(String translationKey) { super.translation(translationKey); return this; }

        public N min() { return min; }

        public N max() { return max; }

        /** Pose la valeur en la clampant strictement dans [min, max]
         *  (saisie ET chargement JSON). */
        @SuppressWarnings("unchecked")
        public void setClamped(double raw) {
            // Clamps first and then converts. With min 0 and max 10, a raw 12.7 becomes 10. In an
            // int setting a raw 4.5 becomes 5, because Math.round rounds halves up.
            double clamped = Math.max(min.doubleValue(), Math.min(max.doubleValue(), raw));
            set(caster.apply(clamped));
        }

        @Override public Object toJsonValue() { return get(); }

        @Override public void fromJsonValue(Object raw) {
            // Non-numeric JSON, such as the string "5" or a boolean, is ignored and the current
            // value is kept.
            if (raw instanceof java.lang.Number n) setClamped(n.doubleValue());
        }
    }

    // ────────── Enum ──────────

    /** Setting énumération — sérialise via {@code name()}. */
    public static class Enum<E extends java.lang.Enum<E>> extends Abstract<E> {

        private final Class<E> type;

        public Enum(String key, E defaultValue, Class<E> type) {
            super(key, defaultValue);
            this.type = type;
        }

        public Class<E> type() { return type; }

        @Override public Enum<E> translation(String translationKey) { super.translation(translationKey); return this; }

        public E[] values() { return type.getEnumConstants(); }

        /** Cycle la valeur dans la direction fournie (+1 / -1). */
        public void cycle(int direction) {
            E[] all = values();
            // Adding all.length keeps the index non-negative when stepping back from ordinal 0.
            // With 3 constants, ordinal 0 and direction -1 give (0 - 1 + 3) % 3 = 2. This holds
            // for any direction down to -all.length.
            int idx = (get().ordinal() + direction + all.length) % all.length;
            set(all[idx]);
        }

        @Override public Object toJsonValue() { return get().name(); }

        @Override public void fromJsonValue(Object raw) {
            if (raw instanceof String s) {
                // Uppercased with the root locale, so "abc" reads as ABC whatever the system
                // locale is. Constant names containing lowercase letters therefore never match. An
                // unknown name keeps the current value.
                try { set(java.lang.Enum.valueOf(type, s.toUpperCase(Locale.ROOT))); }
                catch (IllegalArgumentException ignored) {}
            }
        }
    }

    // ────────── Binding ──────────

    /** Setting de binding clavier — stocke un identifiant clavier (ex. "h"). */
    public static class Binding extends Abstract<String> {

        /** @param key clé du paramètre
         *  @param defaultKeyId identifiant de clé par défaut (ex. "h") */
        public Binding(String key, String defaultKeyId) {
            // A null default is stored as "", so isBound is false and the JSON value is a string
            // rather than null.
            super(key, defaultKeyId == null ? "" : defaultKeyId);
        }

        /** Indique si une clé est bindée. */
        public boolean isBound() { return get() != null && !get().isEmpty(); }

        @Override public Binding translation(String translationKey) { super.translation(translationKey); return this; }

        @Override public Object toJsonValue() { return get(); }

        @Override public void fromJsonValue(Object raw) {
            // An empty string from JSON unbinds the key. Non-string values are ignored.
            if (raw instanceof String s) set(s);
        }

        /** Binding clavier — même comportement que {@link Binding}. */
        public static class KeyboardBinding extends Binding {
            public KeyboardBinding(String key, String defaultKeyId) { super(key, defaultKeyId); }
        }
    }

    // ────────── Custom ──────────

    /**
     * Setting avec sérialiseur/désérialiseur personnalisé — permet de stocker
     * n'importe quel type dans le JSON (couleur hex, coords, listes, etc.).
     */
    public static class Custom<T> extends Abstract<T> {

        private final Function<T, Object>    serializer;
        private final Function<Object, T>    deserializer;

        public Custom(String key, T defaultValue,
                      Function<T, Object> serializer,
                      Function<Object, T> deserializer) {
            super(key, defaultValue);
            this.serializer   = serializer;
            this.deserializer = deserializer;
        }

        /** Variante couleur — sérialise en hex ARGB (ex. {@code "FFFF0000"}). */
        public static Custom<Integer> ofColor(String key, int defaultArgb) {
            // "%08X" prints an int as unsigned hex, so 0xFFFF0000 is written as "FFFF0000".
            return new Custom<>(key, defaultArgb,
                argb -> String.format(Locale.ROOT, "%08X", argb),
                raw  -> {
                    if (raw instanceof String s) {
                        String trimmed = s.trim();
                        // Requires exactly eight hex digits after trimming, in either case.
                        // "#FFFF0000" and six-digit RGB are rejected.
                        if (trimmed.matches("(?i)[0-9A-F]{8}")) {
                            // Parsed as a long because "FFFF0000" exceeds Integer.MAX_VALUE. The
                            // int cast keeps the 32 bits, which gives the negative int 0xFFFF0000.
                            return (int) Long.parseLong(trimmed, 16);
                        }
                    }
                    return null; // signale invalid
                });
        }

        @Override public Custom<T> translation(String translationKey) { super.translation(translationKey); return this; }

        @Override public Object toJsonValue() { return serializer.apply(get()); }

        @Override public void fromJsonValue(Object raw) {
            T parsed = deserializer.apply(raw);
            // null from the deserializer means the input was rejected and the current value is
            // kept. A Custom is therefore never set to null from JSON.
            if (parsed != null) set(parsed);
        }
    }

    // ────────── Delay ──────────

    /**
     * Délai en ticks client (20 ticks/s).
     * Stocké en ticks pour alignement avec le timing du client.
     */
    public static class Delay extends Number<Integer> {

        /**
         * @param key         clé du paramètre
         * @param defaultTicks délai par défaut en ticks
         * @param minTicks     minimum en ticks
         * @param maxTicks     maximum en ticks
         */
        public Delay(String key, int defaultTicks, int minTicks, int maxTicks) {
            // Uses the same clamp-then-round conversion as ofInt. At 20 ticks per second, 40 ticks
            // is 2 s.
            super(key, defaultTicks, minTicks, maxTicks, d -> (int) Math.round(d));
        }
    }

    // ────────── Action ──────────

    /**
     * Setting d'action — déclenche un callback au lieu d'être mutable.
     * Le bouton s'affiche dans le menu avec sa clé i18n ; clic → runnable.
     * Idéal pour les boutons « Sauvegarder maintenant », « Recharger depuis
     * le disque », etc.
     *
     * <p>Optionnellement, l'Action peut porter un {@link #enabledIf} prédicat
     * (exposé par {@link #enabledPredicate()}) et une {@link #disabledReason}
     * clé i18n décrivant pourquoi l'action est grisée.</p>
     */
    public static class Action extends Abstract<Void> {

        private Runnable handler = () -> {};
        /** Prédicat de l'action, posé aussi dans celui de {@link Abstract}. */
        private BooleanSupplier enabledPredicate;
        /** Clé i18n optionnelle décrivant la raison d'inactivité (tooltip). */
        private String disabledReasonKey;

        public Action(String key) {
            super(key, null);
        }

        /** Pose le runnable exécuté au clic. */
        public Action handler(Runnable handler) {
            // A null handler becomes a no-op, so execute always has something to run.
            this.handler = handler == null ? () -> {} : handler;
            return this;
        }

        /**
         * Stores the predicate in Action's own field and in the base one, which the inherited
         * isInteractive reads.
         */
        @Override public Action enabledIf(BooleanSupplier predicate) {
            super.enabledIf(predicate);
            this.enabledPredicate = predicate;
            return this;
        }

        /** Pose la clé i18n affichée dans la bulle info si l'action est grisée. */
        public Action disabledReason(String i18nKey) {
            this.disabledReasonKey = i18nKey;
            return this;
        }

        /** Exécute le runnable. */
        public void execute() { handler.run(); }

        @Override public BooleanSupplier enabledPredicate() { return enabledPredicate; }

        public String disabledReasonKey() { return disabledReasonKey; }

        @Override public Action translation(String translationKey) { super.translation(translationKey); return this; }

        /** Pas de valeur persistée — null. */
        @Override public Object toJsonValue() { return null; }
        /**
         * Reading from disk never changes an Action.
         */
        @Override public void fromJsonValue(Object raw) {}
    }
}
