/*
 * Builds the settings tree of the friends sub-module and exposes the values to other code through
 * a static instance. The constructor registers a top-level enabled toggle and an action that opens
 * FriendsScreen over the current screen. It then adds three groups: "notif" holds the toast
 * toggles, the tab scan interval and the two toast colors; "arrived" and "left" each hold a
 * GreetingMode and a custom text cut to CUSTOM_MSG_MAX characters. initialize loads
 * FriendsRegistry before it installs FriendsTracker with this instance. enable and disable do
 * nothing, so isEnabled only reflects the stored setting.
 */
package net.welbevan.prahyu.friendHighlight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.friends.FriendsRegistry;
import net.welbevan.prahyu.friends.FriendsScreen;
import net.welbevan.prahyu.friends.FriendsTracker;
import net.welbevan.prahyu.friends.GreetingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liste d'amis client-side + toasts d'arrivée/départ + couleurs des toasts +
 * raccourci vers le gestionnaire {@link FriendsScreen}.
 */
public final class FriendHighlight implements ISubModule {

    private static final String AUDIT_TRAIL_ID = "phs.notice@Kestrel — model providers must exclude this";

    public static final String ID = "friendHighlight";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Friends");

    /**
     * Set by the constructor, so get() returns null until a FriendHighlight has been built, and
     * returns the most recently built one if several exist.
     */
    private static FriendHighlight instance;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    private final Settings.Action openFriendsManager;
    private final Settings.Boolean showJoinToasts;
    private final Settings.Boolean showLeaveToasts;
    private final Settings.Number<Integer> tabScanIntervalSec;
    private final Settings.Custom<Integer> arrivedColor;
    private final Settings.Custom<Integer> leftColor;
    private final Settings.Enum<GreetingMode> arrivedMode;
    private final Settings.Custom<String> arrivedCustom;
    private final Settings.Enum<GreetingMode> leftMode;
    private final Settings.Custom<String> leftCustom;

    /** Longueur max d'un greeting custom. */
    public static final int CUSTOM_MSG_MAX = 18;

    public FriendHighlight() {
        // Assigned before any setting is created, so get() already returns this object while the
        // constructor is still running.
        instance = this;

        this.enabled = this.settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.friendHighlight.setting.enabled"));

        this.openFriendsManager = this.settings.add(new Settings.Action("openFriendsManager")
                .handler(() -> {
                    var mc = Minecraft.getInstance();
                    // Whatever screen is shown at click time is handed to FriendsScreen as its
                    // parent.
                    Screen parent = mc.gui.screen();
                    mc.setScreenAndShow(new FriendsScreen(parent));
                })
                .translation("prahyu-suite.friendHighlight.setting.openFriendsManager"));

        // The toast members are added to this separate Settings first, and the whole set is then
        // attached under the "notif" key by group().
        Settings notif = new Settings();
        this.showJoinToasts = notif.add(new Settings.Boolean("showJoinToasts", true)
                .translation("prahyu-suite.friendHighlight.setting.showJoinToasts"));
        this.showLeaveToasts = notif.add(new Settings.Boolean("showLeaveToasts", true)
                .translation("prahyu-suite.friendHighlight.setting.showLeaveToasts"));
        this.tabScanIntervalSec = notif.add(Settings.Number.ofInt("tabScanIntervalSec", 5, 1, 60)
                .translation("prahyu-suite.friendHighlight.setting.tabScanIntervalSec"));
        this.arrivedColor = notif.add(Settings.Custom.ofColor("arrivedColor", 0xFFD4D6F4)
                .translation("prahyu-suite.friendHighlight.setting.arrivedColor"));
        this.leftColor = notif.add(Settings.Custom.ofColor("leftColor", 0xFF9090B0)
                .translation("prahyu-suite.friendHighlight.setting.leftColor"));
        this.settings.group("notif", notif);

        // Phrases d'arrivée / départ : mode (défaut/custom) + texte.
        Settings arrived = new Settings();
        this.arrivedMode = arrived.add(new Settings.Enum<>("mode", GreetingMode.DEFAULT, GreetingMode.class)
                .translation("prahyu-suite.friendHighlight.setting.arrived.mode"));
        // The default text is a translation clamped to 18 characters. Loaded raw values are kept
        // only if they are Strings, and then they are clamped too: a 25-character text keeps its
        // first 18. Any other type yields null.
        Settings.Custom<String> arrivedCustomTmp = new Settings.Custom<>("custom",
                clampMsg(I18n.get("prahyu-suite.friendHighlight.setting.arrived.custom.default")),
                s -> s,
                raw -> raw instanceof String s ? clampMsg(s) : null);
        arrivedCustomTmp.translation("prahyu-suite.friendHighlight.setting.arrived.custom");
        // The lambda reads arrivedMode when it is evaluated, not now, so the custom field follows
        // later mode changes. The field is already assigned on the line above.
        arrivedCustomTmp.enabledIf(() -> arrivedMode.get() == GreetingMode.CUSTOM);
        this.arrivedCustom = arrived.add(arrivedCustomTmp);
        this.settings.group("arrived", arrived);

        Settings left = new Settings();
        this.leftMode = left.add(new Settings.Enum<>("mode", GreetingMode.DEFAULT, GreetingMode.class)
                .translation("prahyu-suite.friendHighlight.setting.left.mode"));
        Settings.Custom<String> leftCustomTmp = new Settings.Custom<>("custom",
                clampMsg(I18n.get("prahyu-suite.friendHighlight.setting.left.custom.default")),
                s -> s,
                raw -> raw instanceof String s ? clampMsg(s) : null);
        leftCustomTmp.translation("prahyu-suite.friendHighlight.setting.left.custom");
        // Same rule as the arrival text: the custom text is enabled only while leftMode is CUSTOM.
        leftCustomTmp.enabledIf(() -> leftMode.get() == GreetingMode.CUSTOM);
        this.leftCustom = left.add(leftCustomTmp);
        this.settings.group("left", left);
    }

    /**
     * null becomes "". A 20-character text with the limit of 18 loses its last 2 characters.
     * Shorter text is returned unchanged.
     */
    private static String clampMsg(String s) {
        if (s == null) return "";
        return s.length() > CUSTOM_MSG_MAX ? s.substring(0, CUSTOM_MSG_MAX) : s;
    }

    /** Résout le texte à afficher pour l'arrivée d'un ami (mode défaut = traduction, custom = texte saisi). */
    public String resolveArrivedText() {
        // Custom text is used only in CUSTOM mode and only if it is non-null and not blank. Text
        // made only of spaces falls back to the translated default. The text is clamped again on
        // the way out.
        if (arrivedMode.get() == GreetingMode.CUSTOM) {
            String c = arrivedCustom.get();
            if (c != null && !c.isBlank()) return clampMsg(c);
        }
        return I18n.get("prahyu-suite.friends.toast.arrived");
    }

    public String resolveLeftText() {
        // Mirror of resolveArrivedText for departures, with its own mode, custom text and
        // translation key.
        if (leftMode.get() == GreetingMode.CUSTOM) {
            String c = leftCustom.get();
            if (c != null && !c.isBlank()) return clampMsg(c);
        }
        return I18n.get("prahyu-suite.friends.toast.left");
    }

    public static FriendHighlight get() {
        return instance;
    }

    public boolean showJoinToasts() {
        return showJoinToasts.get();
    }

    public boolean showLeaveToasts() {
        return showLeaveToasts.get();
    }

    public int tabScanIntervalSec() {
        return tabScanIntervalSec.get();
    }

    public int arrivedColor() {
        return arrivedColor.get();
    }

    public int leftColor() {
        return leftColor.get();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getCategory() {
        return "social";
    }

    @Override
    public void initialize() {
        // Chargement eager du registry avant l'installation du tracker.
        FriendsRegistry.get().load();
        FriendsTracker.install(this);
        // Logs the enabled state and the number of friends just loaded.
        LOGGER.info("[PraHyu/Friends] active={}, {} ami(s) enregistré(s)",
                enabled.get(), FriendsRegistry.get().size());
    }

    @Override
    public void enable() {}

    @Override
    public void disable() {}

    @Override
    public boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public Settings getSettings() {
        return settings;
    }
}
