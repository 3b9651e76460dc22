/*
 * Holds a static Hook slot that callers can query without a reference to the sub-module. Each
 * query reads HOOK once into a local, so the null check and the call use the same hook. With no
 * hook set, players are not revealed, particles are shown and not hidden, and the opacity is 1.
 */
package net.welbevan.prahyu.seeInvisible;

public final class SeeInvisibleBridge {

    public interface Hook {
        boolean shouldRevealPlayers();
        boolean shouldShowParticles();
        float revealOpacity();
    }

    public static volatile Hook HOOK;

    private SeeInvisibleBridge() {}

    public static boolean shouldRevealPlayers() {
        Hook h = HOOK;
        return h != null && h.shouldRevealPlayers();
    }

    public static boolean shouldShowParticles() {
        Hook h = HOOK;
        return h == null || h.shouldShowParticles();
    }

    public static boolean shouldHideParticles() {
        Hook h = HOOK;
        if (h == null) {
            return false;
        }
        // Particles are hidden only while players are revealed and particles are turned off.
        return h.shouldRevealPlayers() && !h.shouldShowParticles();
    }

    public static float revealOpacity() {
        Hook h = HOOK;
        return h == null ? 1f : h.revealOpacity();
    }
}
