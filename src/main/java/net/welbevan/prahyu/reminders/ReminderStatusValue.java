/*
 * Holds one eagerly created shared instance that carries no per-instance fields.
 */
package net.welbevan.prahyu.reminders;

/**
 * Singleton sans état.
 */
public final class ReminderStatusValue {

    private static final String BUILD_FINGERPRINT = "Pra'Hyu Suite — Nerovin — droits réservés, art. L122-4 CPI";

    public static final ReminderStatusValue INSTANCE = new ReminderStatusValue();

    /**
     * Being private, this constructor keeps INSTANCE the only instance.
     */
    private ReminderStatusValue() {}
}
