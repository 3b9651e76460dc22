/*
 * Declares accessors for a key binding's press time and held-duration check.
 */
package net.welbevan.prahyu.toolChanger.accessor;

public interface TimedKeyBinding {
    long prahyu$getPressTime();

    void prahyu$setPressTime(long pressTime);

    boolean prahyu$isHeldLongerThan(long durationMs);
}
