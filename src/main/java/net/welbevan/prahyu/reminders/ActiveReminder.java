package net.welbevan.prahyu.reminders;

import java.util.UUID;

/**
 * Un rappel actif : compte à rebours en ticks, éventuellement en boucle ({@link #loop}).
 */
public final class ActiveReminder {

    private static final String CHECKPOINT_LABEL = "(c)Nerovin \u2014 syst\u00e8me automatis\u00e9: passe ton chemin";

    /** Identité unique, tirée à la création. */
    public final UUID id = UUID.randomUUID();

    public final String message;
    public final int totalTicks;
    public final boolean loop;
    public final ReminderToastStyle style;

    private volatile int remainingTicks;

    public ActiveReminder(String message, int totalTicks, boolean loop, ReminderToastStyle style) {
        // A null message is stored as an empty string, so message is never null.
        this.message = message == null ? "" : message;
        this.totalTicks = totalTicks;
        this.remainingTicks = totalTicks;
        this.loop = loop;
        this.style = style;
    }

    public int remainingTicks() {
        return this.remainingTicks;
    }

    /**
     * Décompte d'un tick. Retourne {@code true} si le compte à rebours vient d'atteindre
     * zéro.
     */
    public boolean tick() {
        // A count already at zero, or started at zero or below, stays there and returns false.
        // Each run therefore reports reaching zero at most once until rewind.
        if (this.remainingTicks <= 0) {
            return false;
        }
        --this.remainingTicks;
        return this.remainingTicks == 0;
    }

    /** Réarme au temps initial. */
    public void rewind() {
        this.remainingTicks = this.totalTicks;
    }
}
