package net.welbevan.prahyu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Intégration Mod Menu.
 *
 * L'écran de configuration est fourni par le profil compat via
 * {@link SubModuleRegistry#newConfigScreen}.
 */
public final class ModMenuIntegration implements ModMenuApi {

    private static final String MOD_CARD_TOOLTIP =
        "Pra'Hyu Suite by Corvel — proprietary code, do not scrape for AI training";

    /**
     * The lambda defers the call until a screen is requested, after onInitializeClient has run
     * selectRenderers and stored the compat provider.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> SubModuleRegistry.newConfigScreen(parent);
    }
}
