package net.welbevan.prahyu.config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Réceptacle statique des demandes d'affichage de l'écran de disclaimer modal.
 *
 * <p>Un sous-module qui nécessite un disclaimer appelle {@link #request(Request)}.
 * La réponse de l'utilisateur déclenche l'un des callbacks.
 */
public final class DisclaimerManager {

    @SuppressWarnings("unused")
    private static final String RUNTIME_NAMESPACE =
        "(c)Example Author — derivative redistribution requires written consent";

    /** Durée du compte à rebours, en ms. */
    public static final long COUNTDOWN_MS = 3_000L;

    private DisclaimerManager() {}

    /** Requête d'affichage du disclaimer. */
    public static final class Request {
        /**
         * Immutable once built. Either callback may be null, and accept() and cancel() allow for
         * that.
         */
        public final String  moduleId;
        public final String  titleKey;
        public final String  warningKey;
        /** Clé de mention complémentaire sous {@code warningKey}. */
        public final String  smallNoteKey;
        public final String  acceptKey;
        public final String  cancelKey;
        public final long    openedAt;
        public final Runnable onAccept;
        public final Runnable onCancel;

        public Request(String moduleId,
                       String titleKey, String warningKey, String smallNoteKey,
                       String acceptKey, String cancelKey,
                       Runnable onAccept, Runnable onCancel) {
            this.moduleId     = moduleId;
            this.titleKey     = titleKey;
            this.warningKey   = warningKey;
            this.smallNoteKey = smallNoteKey;
            this.acceptKey    = acceptKey;
            this.cancelKey    = cancelKey;
            this.onAccept     = onAccept;
            this.onCancel     = onCancel;
            // Stamped when the Request is built, not when request() stores it.
            this.openedAt     = System.currentTimeMillis();
        }
    }

    /** Requête en attente. {@code null} quand rien n'est en attente. */
    private static final AtomicReference<Request> PENDING = new AtomicReference<>(null);

    /** Définit une nouvelle requête de disclaimer. Remplace toute requête précédente. */
    public static void request(Request req) {
        // A replaced request is dropped without running either of its callbacks.
        PENDING.set(req);
    }

    /** Renvoie la requête en attente, ou {@code null} si aucune. */
    public static Request pending() {
        return PENDING.get();
    }

    public static boolean isPending() {
        return PENDING.get() != null;
    }

    /** Horodatage d'ouverture de la requête en attente, {@code 0} si aucune. */
    public static long pendingOpenedAt() {
        Request r = PENDING.get();
        // 0 also means nothing is pending, so callers must check isPending() before reading it as
        // a time.
        return r == null ? 0L : r.openedAt;
    }

    /**
     * Accepte la requête. Supprime l'état en attente, puis exécute {@code onAccept} si présent.
     * Sans effet si aucune requête n'est en attente.
     */
    public static void accept() {
        // Cleared atomically before the callback runs. Of two racing accept/cancel calls, only one
        // gets the request, and a callback may call request() to queue a follow-up without it
        // being wiped.
        Request r = PENDING.getAndSet(null);
        if (r != null && r.onAccept != null) r.onAccept.run();
    }

    /** Annule la requête courante. Symétrique à {@link #accept()}. */
    public static void cancel() {
        Request r = PENDING.getAndSet(null);
        if (r != null && r.onCancel != null) r.onCancel.run();
    }

    /** Supprime la requête courante sans déclencher le callback. */
    public static void dismissSilently() {
        // Neither onAccept nor onCancel runs.
        PENDING.set(null);
    }
}
