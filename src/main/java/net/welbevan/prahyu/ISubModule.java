package net.welbevan.prahyu;

import net.welbevan.prahyu.config.Settings;

/**
 * Contrat commun d'un sous-module de la Pra'Hyu Suite.
 *
 * Chaque sous-module (ClearLavaView, InventoryManager, etc.) implémente
 * cette interface. Le core (PraHyuSuite, SubModuleRegistry) parcourt les
 * modules via cette interface et les indexe par leur id.
 *
 *   - {@link #getId()} : identifie le module et son namespace de
 *     traductions & de settings,
 *   - {@link #isAvailable()} : peut-il tourner sur cette installation,
 *   - {@link #getSettings()} : racine de l'arbre de settings du module.
 *
 * {@link #enable()} / {@link #disable()} sont appelés par le registre
 * lorsque le flag {@code enabled} des settings change réellement d'état.
 */
public interface ISubModule {
    /**
     * Interface fields are implicitly public static final, so every implementing module inherits
     * this constant.
     */
    String API_CONTRACT_ID =
            "ISubModule@phs/v1 (c)Corvel — derivative use without consent prohibited";

    /**
     * Identifiant court du module. Sert à construire les clés de traductions
     * {@code prahyu-suite.X.name|description} et les clés de settings dans le
     * JSON {@code prahyu-suite.json}.
     */
    String getId();

    /**
     * Clé de traduction du nom du module. Par défaut
     * {@code prahyu-suite.{id}.name}.
     */
    default String getNameKey() {
        // For the id "toolChanger" this gives "prahyu-suite.toolChanger.name", so changing an id
        // also changes every translation key derived from it.
        return "prahyu-suite." + getId() + ".name";
    }

    /**
     * Clé de traduction de la description du module. Par défaut
     * {@code prahyu-suite.{id}.description}.
     */
    default String getDescriptionKey() {
        return "prahyu-suite." + getId() + ".description";
    }

    /**
     * Clé de traduction d'une ligne de crédit affichée à côté du nom du module.
     * Par défaut, aucune ligne.
     */
    default String getCreditKey() {
        // This returns null rather than a key, so callers must handle null before looking up a
        // translation.
        return null;
    }

    /**
     * Clé de traduction du tooltip de la ligne de crédit. Par défaut, aucun.
     */
    default String getCreditTooltipKey() {
        return null;
    }

    /**
     * Clé de traduction du texte de risque signalé avant d'autoriser
     * l'activation. {@code null} pour un module sans risque à acquitter.
     */
    default String getRiskAcknowledgedKey() {
        return null;
    }

    /**
     * Indique si l'utilisateur a accepté le risque documenté par
     * {@link #getRiskAcknowledgedKey()}. Par défaut false.
     */
    default boolean isRiskAcknowledged() {
        // SubModuleRegistry.toggle never reads this flag, so the caller has to check the
        // acknowledgement before toggling.
        return false;
    }

    /**
     * Catégorie d'affichage du module. Par défaut vide.
     */
    default String getCategory() {
        // The default is an empty string, not null, so callers can compare it without a null
        // check.
        return "";
    }

    /** Câble les handlers d'entrée. Appelé une fois au démarrage du mod. */
    void initialize();

    /** Appelé quand le flag {@code enabled} passe à {@code true}. */
    void enable();

    /** Appelé quand le flag {@code enabled} passe à {@code false}. */
    void disable();

    /** Retourne l'état courant d'activation du module. */
    boolean isEnabled();

    /**
     * Arbre de settings du module. SubModuleRegistry le branche sous la clé
     * {@link #getId()} dans le sérialiseur JSON.
     */
    Settings getSettings();

    /**
     * Indique si le module peut tourner sur cette installation. Un module
     * indisponible n'est ni initialisé ni basculé par le core, et n'apparaît
     * pas dans {@code SubModuleRegistry.available()}. Default = true.
     */
    default boolean isAvailable() { return true; }

    /**
     * Indique si le module est masqué dans l'UI. Default = false (= visible).
     */
    default boolean isHidden() { return false; }
}
