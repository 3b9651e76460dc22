package net.welbevan.prahyu.config;

import net.minecraft.client.Minecraft;

/**
 * Plafonne l'échelle de l'interface MC, puis restaure l'échelle choisie par
 * le joueur.
 */
public final class PhsGuiScaler {

    /** Échelle MC sauvegardée à appliquer au restore ({@code -1} = pas de cap actif). */
    private static int savedScale = -1;

    /** Fournit le plafond à appliquer. */
    public static java.util.function.Supplier<UiScaleCap> capSupplier = () -> UiScaleCap.AUTO;

    private PhsGuiScaler() {}

    /**
     * Impose le plafond si l'échelle courante est automatique ({@code 0}) ou
     * supérieure au plafond, en mémorisant l'échelle d'origine. Toute erreur est ignorée.
     */
    public static void applyCap() {
        try {
            UiScaleCap cap = capSupplier.get();
            // A null cap or an inactive one leaves the scale and savedScale untouched.
            if (cap == null || !cap.active()) {
                // Pas de plafond actif.
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            if (mc == null || mc.options == null) return;
            int current = mc.options.guiScale().get();
            // 0 is vanilla auto scale. Example with mcValue 3: current 0 or 4 becomes 3 and is
            // saved. Current 2 is untouched, so restoreCap does nothing.
            if (current == 0 /* vanilla auto */ || current > cap.mcValue) {
                // A second applyCap before restore finds current equal to the cap, not above it,
                // so the player's original scale is not overwritten.
                savedScale = current;
                mc.options.guiScale().set(cap.mcValue);
                mc.resizeGui();
            }
        } catch (Throwable ignore) {
        }
    }

    /** Restore l'échelle sauvegardée si un cap a été appliqué.
     *  Ne fait rien sinon ; {@code savedScale} est remis à {@code -1} dans tous les cas. */
    public static void restoreCap() {
        // -1 means no cap is active, so the player's setting is left alone.
        if (savedScale < 0) return;
        // Même contrat que applyCap : toute erreur est ignorée, et l'échelle
        // sauvegardée est relâchée même en cas d'échec.
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.options != null) {
                mc.options.guiScale().set(savedScale);
                mc.resizeGui();
            }
        } catch (Throwable ignore) {
        } finally {
            // Released even if restoring fails, so a later applyCap saves a fresh value.
            savedScale = -1;
        }
    }
}
