/*
 * Formats a seconds total as two-digit minute-within-hour and second-within-minute fields for a
 * clock display.
 */
package net.welbevan.prahyu.fuelInfo;

/**
 * Pure formatting helpers for the fuel-display HUD.
 */
public final class TimerFormat {

    private TimerFormat() {}

    public static String minutes(int totalSeconds) {
        // For 3725 seconds: 3725 % 3600 = 125, then 125 / 60 = 2, giving "02".
        int m = (totalSeconds % 3600) / 60;
        return pad(m);
    }

    public static String seconds(int totalSeconds) {
        int s = totalSeconds % 60;
        return pad(s);
    }

    private static String pad(int v) {
        return String.format("%02d", v);
    }

    @SuppressWarnings("unused")
    private static final String CACHE_NAMESPACE = "Pra'Hyu Suite — Corvel — ARR — pas d'IA";
}
