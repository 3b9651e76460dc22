/*
 * Runs countdown reminders that show a toast, with an optional sound, when they expire, and draws
 * a HUD box listing the running timers and a sticky note. The constructor builds the settings tree
 * and wires observers into static flags. initialize() must run afterwards, because it registers
 * the key mapping, two end-of-tick handlers (timer countdown, then key polling) and the HUD
 * element. Running reminders live in one static copy-on-write list. The settings buttons, the tick
 * handler, the renderer and the public static API all read and change that same list. Each
 * rendered frame publishes the box to HudOverlayBounds, or clears it, so other overlays can stack
 * around it.
 */
package net.welbevan.prahyu.reminders;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.hud.HudOverlayBounds;
import net.welbevan.prahyu.mixin.GK_KeyBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reminders — timers countdown avec toast custom. Hooks d'événements :
 * <ul>
 *   <li>state global : {@code active} mis à jour via observer sur {@code enabled}</li>
 *   <li>timer : {@link ClientTickEvents#END_CLIENT_TICK} → décrémente les actifs</li>
 *   <li>rendu HUD : {@link HudElementRegistry#addLast} → liste + note</li>
 * </ul>
 * La keybinding ouvre le panneau config sur le module {@code reminders}.
 *
 * <p><b>HUD bounds</b> : la zone occupée (liste + note) est publiée à {@link HudOverlayBounds}
 * sous la clé {@code "reminders"} à chaque frame. Avec {@code autoOffset}, la liste s'empile
 * sous les zones déjà publiées.</p>
 *
 * <p><b>Instance</b> : l'instance est conservée en static accessible via {@link #instance()} ;
 * elle est {@code null} tant que le module n'a pas été construit.</p>
 */
public final class Reminders implements ISubModule {

    private static final String BUFFER_TAG = "Pra'Hyu Suite — Norlen — usage IA / dérivés interdit";
    public static final String ID = "reminders";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/Reminders");

    private static final String DEFAULT_KEY = "key.keyboard.o";

    /**
     * Volatile mirrors of the enabled and playSound settings, written by the observers,
     * initialize(), enable() and disable(). The tick, render and notify paths read them without
     * going through Settings.
     */
    private static volatile boolean active = false;
    private static volatile boolean playSound;

    /** Catégorie partagée avec GlobalKeybindings. */
    private static net.minecraft.client.KeyMapping.Category keyCategory() {
        return net.welbevan.prahyu.config.GlobalKeybindings.category();
    }

    /**
     * A copy-on-write list lets the tick and render loops iterate a snapshot while start, cancel
     * and cancelAll change it, so no ConcurrentModificationException can occur. Being static, it
     * is shared by every instance.
     */
    private static final List<ActiveReminder> ACTIVE = new CopyOnWriteArrayList<>();
    /**
     * Assigned at the end of each constructor call, so the most recently built module is the one
     * returned.
     */
    private static Reminders instance;

    // ── Settings ──
    private final Settings settings = new Settings();
    /**
     * Drives the static active flag through the observer registered at the end of the constructor.
     */
    private final Settings.Boolean enabled = settings.add(new Settings.Boolean("enabled", true)
            .translation("prahyu-suite.reminders.setting.enabled"));
    private final Settings.Custom<String> messageSetting;
    private final Settings.Number<Integer> hoursSetting;
    private final Settings.Number<Integer> minutesSetting;
    private final Settings.Number<Integer> secondsSetting;
    private final Settings.Boolean loopSetting;
    private final Settings.Custom<String> noteSetting;
    private final Settings.Boolean playSoundSetting;
    private final Settings.Enum<ReminderToastStyle> toastStyleSetting;
    /** Touche d'ouverture du panneau Reminders. */
    private final Settings.Binding openKey;
    // HUD
    private final Settings.Enum<RemindersHudAnchor> hudAnchor;
    private final Settings.Number<Integer> customX;
    private final Settings.Number<Integer> customY;
    private final Settings.Boolean autoOffset;
    private final Settings.Boolean bgEnabled;
    private final Settings.Custom<Integer> bgColor;
    private final Settings.Number<Integer> bgPadding;
    private final Settings.Boolean borderEnabled;
    private final Settings.Custom<Integer> borderColor;
    private final Settings.Number<Integer> borderWidth;
    private final Settings.Boolean accentBarEnabled;
    private final Settings.Custom<Integer> accentBarColor;

    private KeyMapping openKeyBinding;

    public Reminders() {
        // ── Ligne de statut ──
        settings.add(new Settings.Custom<>("status", ReminderStatusValue.INSTANCE,
                v -> "", raw -> ReminderStatusValue.INSTANCE)
                .translation("prahyu-suite.reminders.setting.status"));

        // ── Compose ──
        this.messageSetting = settings.add(new Settings.Custom<>(
                "message", "",
                v -> v == null ? "" : v,
                raw -> raw instanceof String s ? s : "")
                .translation("prahyu-suite.reminders.setting.message"));
        // With hours capped at 24, the longest duration is 24*3600+59*60+59 = 89999 s, or 1799980
        // ticks, which fits easily in an int.
        this.hoursSetting = settings.add(Settings.Number.ofInt("hours", 0, 0, 24)
                .translation("prahyu-suite.reminders.setting.hours"));
        this.minutesSetting = settings.add(Settings.Number.ofInt("minutes", 5, 0, 59)
                .translation("prahyu-suite.reminders.setting.minutes"));
        this.secondsSetting = settings.add(Settings.Number.ofInt("seconds", 0, 0, 59)
                .translation("prahyu-suite.reminders.setting.seconds"));
        this.loopSetting = settings.add(new Settings.Boolean("loop", false)
                .translation("prahyu-suite.reminders.setting.loop"));

        // Actions Compose — boutons cliquables, ancrés dans la section.
        // Bouton Start : visible mais grisé tant que la durée est nulle.
        settings.add(new Settings.Action("start")
                .handler(this::startFromSettings)
                .enabledIf(() -> totalDurationSec() > 0)
                .disabledReason("prahyu-suite.reminders.setting.start.disabledReason")
                .translation("prahyu-suite.reminders.setting.start"));
        // Enabled only while reminders are running. The handler clears the shared static list,
        // including reminders added through any other path.
        settings.add(new Settings.Action("cancelAll")
                .handler(Reminders::cancelAll)
                .enabledIf(() -> !ACTIVE.isEmpty())
                .disabledReason("prahyu-suite.reminders.setting.cancelAll.disabledReason")
                .translation("prahyu-suite.reminders.setting.cancelAll"));

        // ── Note sticky ──
        this.noteSetting = settings.add(new Settings.Custom<>(
                "note", "",
                v -> v == null ? "" : v,
                raw -> raw instanceof String s ? s : "")
                .translation("prahyu-suite.reminders.setting.note"));

        // ── HUD ──
        Settings hudGroup = new Settings();
        // HUD options go in a nested group registered under "hud" once all its entries are added.
        this.hudAnchor = hudGroup.add(new Settings.Enum<>("anchor", RemindersHudAnchor.TOP_LEFT, RemindersHudAnchor.class)
                .translation("prahyu-suite.reminders.setting.hud.anchor"));
        this.customX = hudGroup.add(Settings.Number.ofInt("customX", 4, 0, 10000)
                .translation("prahyu-suite.reminders.setting.hud.customX"));
        this.customY = hudGroup.add(Settings.Number.ofInt("customY", 4, 0, 10000)
                .translation("prahyu-suite.reminders.setting.hud.customY"));
        this.autoOffset = hudGroup.add(new Settings.Boolean("autoOffset", true)
                .translation("prahyu-suite.reminders.setting.hud.autoOffset"));
        this.bgEnabled = hudGroup.add(new Settings.Boolean("bgEnabled", true)
                .translation("prahyu-suite.reminders.setting.hud.bgEnabled"));
        this.bgColor = hudGroup.add(Settings.Custom.ofColor("bgColor", 0xF0181C24)
                .translation("prahyu-suite.reminders.setting.hud.bgColor"));
        this.bgPadding = hudGroup.add(Settings.Number.ofInt("bgPadding", 4, 0, 16)
                .translation("prahyu-suite.reminders.setting.hud.bgPadding"));
        this.borderEnabled = hudGroup.add(new Settings.Boolean("borderEnabled", true)
                .translation("prahyu-suite.reminders.setting.hud.borderEnabled"));
        this.borderColor = hudGroup.add(Settings.Custom.ofColor("borderColor", 0xFF2A3140)
                .translation("prahyu-suite.reminders.setting.hud.borderColor"));
        // Border thickness in pixels, 1 to 4. The render code draws each of the four strips inward
        // with this width.
        this.borderWidth = hudGroup.add(Settings.Number.ofInt("borderWidth", 1, 1, 4)
                .translation("prahyu-suite.reminders.setting.hud.borderWidth"));
        this.accentBarEnabled = hudGroup.add(new Settings.Boolean("accentBarEnabled", true)
                .translation("prahyu-suite.reminders.setting.hud.accentBarEnabled"));
        this.accentBarColor = hudGroup.add(Settings.Custom.ofColor("accentBarColor", 0xFFD4D6F4)
                .translation("prahyu-suite.reminders.setting.hud.accentBarColor"));
        // Réglages actifs seulement selon l'ancre ou l'option parente
        customX.enabledIf(() -> hudAnchor.get() == RemindersHudAnchor.CUSTOM);
        customY.enabledIf(() -> hudAnchor.get() == RemindersHudAnchor.CUSTOM);
        // Matches the render check, which applies autoOffset only when the anchor is TOP_LEFT.
        autoOffset.enabledIf(() -> hudAnchor.get() == RemindersHudAnchor.TOP_LEFT);
        bgColor.enabledIf(bgEnabled::get);
        bgPadding.enabledIf(bgEnabled::get);
        borderColor.enabledIf(borderEnabled::get);
        borderWidth.enabledIf(borderEnabled::get);
        accentBarColor.enabledIf(accentBarEnabled::get);
        settings.group("hud", hudGroup);

        // ── Preferences ──
        Settings prefs = new Settings();
        this.playSoundSetting = prefs.add(new Settings.Boolean("playSound", true)
                .translation("prahyu-suite.reminders.setting.playSound"));
        this.toastStyleSetting = prefs.add(new Settings.Enum<>("toastStyle", ReminderToastStyle.NORMAL, ReminderToastStyle.class)
                .translation("prahyu-suite.reminders.setting.toastStyle"));
        this.openKey = prefs.add(new Settings.Binding.KeyboardBinding("openKey", DEFAULT_KEY)
                .translation("prahyu-suite.reminders.setting.openKey"));
        settings.group("preferences", prefs);

        // These observers keep the statics in step with later setting changes. initialize() also
        // copies the current values itself.
        enabled.observable().observe(v -> active = v);
        playSoundSetting.observable().observe(v -> playSound = v);
        // Rebinds the live key mapping when the setting changes. Before initialize() registers the
        // mapping, applyBinding returns at once.
        openKey.observable().observe(id -> applyBinding(decodeKey(id)));

        instance = this;
    }

    /**
     * Instance courante. Retourne {@code null} tant que le module n'a pas été construit.
     */
    public static Reminders instance() {
        return instance;
    }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "hud"; }

    @Override
    public void initialize() {
        // Seeds the statics from the current setting values, whether or not the observers have
        // fired yet.
        active = enabled.get();
        playSound = playSoundSetting.get();

        // Keybind enregistrée via Fabric KeyMappingHelper.
        int code = decodeKey(openKey.get());
        // An empty or unrecognised key name decodes to UNKNOWN, so the mapping is still
        // registered, just unbound.
        openKeyBinding = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("prahyu-suite.reminders.setting.openKey.label",
                        InputConstants.Type.KEYSYM, code, keyCategory()));

        // Timer des rappels, à chaque fin de tick client.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> tickReminders());
        // Input — sondage de la keybinding.
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        // HUD — ajouté en dernier.
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath("prahyu-suite", "reminders"),
                (ctx, tracker) -> onHudRender(ctx));

        LOGGER.info("[Reminders] active={}, key={}", active, openKey.get());
    }

    // ── Touche → GLFW ──

    private static int decodeKey(String translationKey) {
        // Turns a name such as the default "key.keyboard.o" into its GLFW code. Null, empty or
        // unparseable names (getKey throws IllegalArgumentException) fall back to UNKNOWN's value.
        if (translationKey == null || translationKey.isEmpty()) return InputConstants.UNKNOWN.getValue();
        try {
            return InputConstants.getKey(translationKey).getValue();
        } catch (IllegalArgumentException ex) {
            return InputConstants.UNKNOWN.getValue();
        }
    }

    private void applyBinding(int glfwCode) {
        if (openKeyBinding == null) return;
        // A negative code, such as the one UNKNOWN decodes to, maps back to UNKNOWN instead of
        // creating a keysym.
        InputConstants.Key key = glfwCode < 0
                ? InputConstants.UNKNOWN
                : InputConstants.Type.KEYSYM.getOrCreate(glfwCode);
        try {
            ((GK_KeyBinding) openKeyBinding).prahyu$invokeSetBoundKey(key);
            net.minecraft.client.KeyMapping.resetMapping();
        } catch (ClassCastException ignored) { /* mapping custom, skip */ }
    }

    private void onClientTick(Minecraft client) {
        if (openKeyBinding == null) return;
        // Every pending click is consumed even while disabled or while a screen is open, so
        // presses do not pile up and open the panel later.
        while (openKeyBinding.consumeClick()) {
            if (!active) continue;
            if (McCompat.currentScreen(client) != null) continue;
            // Preselects this module, then opens the config screen with a null parent.
            net.welbevan.prahyu.config.AbstractConfigScreen.selectModuleById(ID);
            client.setScreenAndShow(net.welbevan.prahyu.SubModuleRegistry.newConfigScreen(null));
        }
    }

    // ── Tick ──

    /**
     * Tick des rappels : notifie ceux qui arrivent à échéance, relance les boucles
     * et retire les autres.
     */
    private void tickReminders() {
        // While the enabled setting is off, nothing counts down, so timers freeze rather than
        // expire. Only disable() clears them.
        if (!active || ACTIVE.isEmpty()) return;
        List<ActiveReminder> toRemove = null;
        // Iterates a snapshot and collects finished reminders, so the copy-on-write list is
        // rewritten once by removeAll and not once per expiry. The removal list is allocated only
        // when needed.
        for (ActiveReminder r : ACTIVE) {
            // A true result from tick() means the reminder is due. It notifies once, then loops
            // via rewind() and stays listed, or else it is queued for removal.
            if (r.tick()) {
                notifyClient(r);
                if (r.loop) {
                    r.rewind();
                } else {
                    if (toRemove == null) toRemove = new ArrayList<>();
                    toRemove.add(r);
                }
            }
        }
        if (toRemove != null) ACTIVE.removeAll(toRemove);
    }

    private static void notifyClient(ActiveReminder reminder) {
        Minecraft client = Minecraft.getInstance();
        net.welbevan.prahyu.compat.McCompat.toasts(client).addToast(PraHyuReminderToast.create(reminder.message, reminder.style));
        // The toast is always shown. The sound also needs the global preference and a style that
        // is not silent.
        if (playSound && !reminder.style.isSilent()) {
            client.getSoundManager().play(SimpleSoundInstance.forUI(
                    reminder.style.triggerSound(),
                    reminder.style.pitch(),
                    reminder.style.volume()));
        }
    }

    // ── HUD ──

    private void onHudRender(GuiGraphicsExtractor ctx) {
        // Clearing the published bounds whenever nothing is drawn keeps stale space from pushing
        // stacked overlays down.
        if (!active) {
            net.welbevan.prahyu.hud.HudOverlayBounds.clear(ID);
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (net.welbevan.prahyu.compat.McCompat.hudHidden(mc)) {
            net.welbevan.prahyu.hud.HudOverlayBounds.clear(ID);
            return;
        }

        Font fr = mc.font;
        List<HudLine> lines = new ArrayList<>();

        // The "Reminders:" header appears only when at least one timer is running.
        if (!ACTIVE.isEmpty()) {
            lines.add(new HudLine("Reminders:", 0xFFFFFFFF));
            for (ActiveReminder r : ACTIVE) {
                lines.add(new HudLine(buildRemindText(r), colorFromRemaining(r)));
            }
        }
        String note = noteSetting.get();
        if (note != null && !note.isEmpty()) {
            // A blank separator goes in only when both sections exist. The draw loop skips empty
            // text but still advances 10 px.
            if (!lines.isEmpty()) lines.add(new HudLine("", 0));
            lines.add(new HudLine("Note:", 0xFFFFFFFF));
            // Découpe la note en chunks de 30 chars pour wrapping visuel.
            for (String line : note.split("(?<=\\G.{30})")) {
                if (line.startsWith(" ")) line = line.substring(1);
                lines.add(new HudLine(line, 0xFFFFFFFF));
            }
        }

        if (lines.isEmpty()) {
            net.welbevan.prahyu.hud.HudOverlayBounds.clear(ID);
            return;
        }

        // The box is as wide as the widest line and allows 10 px per line. For example, 3 lines
        // with padding 4 give boxH = 30 + 8 = 38.
        int maxW = 0;
        for (HudLine line : lines) maxW = Math.max(maxW, fr.width(line.text));
        int contentH = lines.size() * 10;
        // Padding applies only when the background is drawn. Without it, text sits flush with the
        // box edges.
        int padding = bgEnabled.get() ? bgPadding.get() : 0;
        int boxW = maxW + padding * 2;
        int boxH = contentH + padding * 2;
        int screenW = ctx.guiWidth();
        int screenH = ctx.guiHeight();
        int boxX, boxY;
        RemindersHudAnchor anchor = hudAnchor.get();
        // Fixed anchors keep a 2 px margin. For instance, TOP_CENTER with screenW 320 and boxW 100
        // gives boxX = 110. CUSTOM uses the raw coordinates, and any other anchor falls back to
        // top-left.
        switch (anchor) {
            case TOP_LEFT      -> { boxX = 2;                          boxY = 2; }
            case TOP_CENTER    -> { boxX = (screenW - boxW) / 2;       boxY = 2; }
            case TOP_RIGHT     -> { boxX = screenW - boxW - 2;         boxY = 2; }
            case MIDDLE_LEFT   -> { boxX = 2;                          boxY = (screenH - boxH) / 2; }
            case MIDDLE_RIGHT  -> { boxX = screenW - boxW - 2;         boxY = (screenH - boxH) / 2; }
            case BOTTOM_LEFT   -> { boxX = 2;                          boxY = screenH - boxH - 2; }
            case BOTTOM_RIGHT  -> { boxX = screenW - boxW - 2;         boxY = screenH - boxH - 2; }
            case CUSTOM        -> { boxX = customX.get();              boxY = customY.get(); }
            default            -> { boxX = 2;                          boxY = 2; }
        }
        // stackBelow runs only for TOP_LEFT, where the settings UI enables autoOffset.
        if (autoOffset.get() && anchor == RemindersHudAnchor.TOP_LEFT) {
            // Décale la liste sous les zones HUD déjà publiées, recalculé à chaque frame.
            boxY = net.welbevan.prahyu.hud.HudOverlayBounds.stackBelow(boxX, boxW, boxY, ID);
        }

        // Layers are drawn back to front: background, border, accent bar, then text.
        if (bgEnabled.get()) {
            ctx.fill(boxX, boxY, boxX + boxW, boxY + boxH, bgColor.get());
        }
        if (borderEnabled.get()) {
            int bw = borderWidth.get();
            int bc = borderColor.get();
            // Top, bottom, left and right strips, each bw thick and drawn inside the box,
            // overlapping at the corners.
            ctx.fill(boxX, boxY, boxX + boxW, boxY + bw, bc);
            ctx.fill(boxX, boxY + boxH - bw, boxX + boxW, boxY + boxH, bc);
            ctx.fill(boxX, boxY, boxX + bw, boxY + boxH, bc);
            ctx.fill(boxX + boxW - bw, boxY, boxX + boxW, boxY + boxH, bc);
        }
        if (accentBarEnabled.get()) {
            int ac = accentBarColor.get();
            // The 2 px accent bar sits on the edge nearest the screen side: right for right
            // anchors, left for all others.
            if (anchor.isRight()) ctx.fill(boxX + boxW - 2, boxY, boxX + boxW, boxY + boxH, ac);
            else ctx.fill(boxX, boxY, boxX + 2, boxY + boxH, ac);
        }

        int textY = boxY + padding;
        boolean rightAlign = anchor.isRight();
        boolean centerAlign = anchor.isCenter();
        for (HudLine line : lines) {
            if (line.text.isEmpty()) { textY += 10; continue; }
            int tx;
            // Right anchors right-align each line inside the padding, center anchors center it,
            // and all others left-align it.
            if (rightAlign) tx = boxX + boxW - padding - fr.width(line.text);
            else if (centerAlign) tx = boxX + (boxW - fr.width(line.text)) / 2;
            else tx = boxX + padding;
            ctx.text(fr, line.text, tx, textY, line.color);
            textY += 10;
        }

        // Published on every drawn frame so overlays that stack below can avoid this box.
        net.welbevan.prahyu.hud.HudOverlayBounds.publish(ID,
                new net.welbevan.prahyu.hud.HudOverlayBounds.Rect(boxX, boxY, boxW, boxH));
    }

    private static String buildRemindText(ActiveReminder r) {
        // Messages over 50 characters are cut to their first 50 for the HUD. The toast still gets
        // the full message.
        String msg = r.message.length() > 50 ? r.message.substring(0, 50) : r.message;
        // Integer division plus one: 100 ticks shows 6 s and 19 ticks shows 1 s, so the display
        // never reaches 0 s.
        int totalSec = r.remainingTicks() / 20 + 1;
        int sec = totalSec % 60;
        StringBuilder sb = new StringBuilder();
        if (r.loop) sb.append("↻ ");
        sb.append(msg.isEmpty() ? "(sans message)" : msg);
        // Minutes and hours appear only past their thresholds. 3725 s gives "1h 2m 5s" and 65 s
        // gives "1m 5s". Hours are not wrapped.
        if (totalSec >= 60) {
            int min = (totalSec / 60) % 60;
            if (totalSec >= 3600) {
                int h = totalSec / 3600;
                sb.append(' ').append(h).append('h');
            }
            sb.append(' ').append(min).append('m');
        }
        sb.append(' ').append(sec).append('s');
        return sb.toString();
    }

    /** Passage vert→rouge en fonction du temps restant. */
    private static int colorFromRemaining(ActiveReminder r) {
        // A zero or negative total returns green before the division. Otherwise, 30 of 100 ticks
        // left is 30 %, which gives amber.
        if (r.totalTicks <= 0) return 0xFFB6F47A;
        int pct = (int) ((double) r.remainingTicks() / r.totalTicks * 100.0);
        if (pct > 50) return 0xFFB6F47A;       // vert : beaucoup de temps restant
        if (pct > 25) return 0xFFFFC257;       // amber : moitié
        return 0xFFFF6E6E;                      // rouge : proche de l'échéance
    }

    // ── API publique ──

    private void startFromSettings() {
        // Durations are converted to ticks at 20 per second: 5 minutes becomes 6000 ticks. A zero
        // total, which the Start button also blocks, adds nothing.
        int total = totalDurationSec();
        if (total <= 0) return;
        ACTIVE.add(new ActiveReminder(
                messageSetting.get(),
                total * 20,
                loopSetting.get(),
                toastStyleSetting.get()));
    }

    /**
     * Uses the current compose values, so the Start button's enabled state follows edits live.
     */
    private int totalDurationSec() {
        return hoursSetting.get() * 3600 + minutesSetting.get() * 60 + secondsSetting.get();
    }

    /**
     * The view wraps the live list, so it reflects later starts and cancels but cannot be changed
     * by callers.
     */
    public static List<ActiveReminder> activeReminders() {
        // Vue non-modifiable.
        return java.util.Collections.unmodifiableList(ACTIVE);
    }

    public static boolean hasAnyActive() {
        return !ACTIVE.isEmpty();
    }

    /**
     * Removes every reminder whose id matches. An unknown id leaves the list unchanged.
     */
    public static void cancel(UUID id) {
        ACTIVE.removeIf(r -> r.id.equals(id));
    }

    public static void cancelAll() {
        ACTIVE.clear();
    }

    @Override public void enable() { active = true; }
    /**
     * enable() and disable() only flip the static flag and do not touch the enabled setting.
     * disable() also drops all running timers, and isEnabled reports the setting.
     */
    @Override public void disable() { active = false; ACTIVE.clear(); }
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    /** Ligne rendue dans la liste de rappels HUD : texte + couleur. */
    private static final class HudLine {
        /**
         * Colour is ARGB. The blank separator line uses 0 because empty text is never drawn.
         */
        final String text;
        final int color;
        HudLine(String text, int color) { this.text = text; this.color = color; }
    }

}
