/*
 * Draws and drives a full-screen settings editor for the registered sub-modules. It has a header
 * with link icons, a sidebar with search, an About entry and collapsible categories, a column of
 * setting widgets built from the selected module's Settings tree, an info panel, and a footer with
 * save and reset. init copies the available modules, takes one JSON snapshot of each module's
 * settings and builds the widgets; a change of section or search query rebuilds them through
 * rebuildContentWidgets. renderBody paints back to front and ends with the close prompt and the
 * disclaimer modal, and the input methods test those overlays first so they block what lies
 * beneath. Edits go straight into the live settings: saveAndClose writes the config, and
 * closeWithoutSaving loads the snapshot back.
 */
package net.welbevan.prahyu.config;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.SubModuleRegistry;
import net.welbevan.prahyu.compat.ScreenRenderer;
import net.welbevan.prahyu.config.widget.AbstractSettingWidget;
import net.welbevan.prahyu.config.widget.ActionWidget;
import net.welbevan.prahyu.config.widget.BindingWidget;
import net.welbevan.prahyu.config.widget.BooleanWidget;
import net.welbevan.prahyu.config.widget.ColorWidget;
import net.welbevan.prahyu.config.widget.DelayWidget;
import net.welbevan.prahyu.config.widget.EnumWidget;
import net.welbevan.prahyu.config.widget.FriendListWidget;
import net.welbevan.prahyu.config.widget.MacroListWidget;
import net.welbevan.prahyu.config.widget.NumberWidget;
import net.welbevan.prahyu.config.widget.ReminderStatusWidget;
import net.welbevan.prahyu.config.widget.SettingsGroupWidget;
import net.welbevan.prahyu.config.widget.StringWidget;

import org.lwjgl.glfw.GLFW;

/**
 * Declares no abstract method, so a subclass only has to pass the parent screen up. All layout is
 * in GUI pixels derived from width and height, and the hit tests repeat the drawing arithmetic
 * rather than storing rectangles.
 */
public abstract class AbstractConfigScreen extends Screen {

    /**
     * Fixed band heights and the sidebar width. The content area is the rectangle left between
     * them, so changing one also moves the sidebar offsets that mouseClicked computes by hand.
     */
    private static final int HEADER_H = 26;
    private static final int FOOTER_H = 26;
    private static final int SIDEBAR_W = 124;
    private static final int SEARCH_H = 22;
    private static final int ABOUT_ENTRY_H = 22;

    /**
     * Width of the right-hand info panel. The content column gives it up on every page except
     * About, where the content runs to the right edge.
     */
    private static final int INFO_W = 168;
    private static final int CARD_GAP = 4;
    private static final int INFO_PAD = 10;

    /**
     * Header icons are LINK_ICON pixels square and sit LINK_ICON + LINK_GAP apart, laid out
     * leftward from the version text by linkButtonX.
     */
    private static final int LINK_ICON = 16;
    private static final int LINK_GAP = 6;
    /**
     * All textures come from the same resource namespace. They are drawn at the size given at each
     * call: 16 for header icons, 8 for pins, and the link rect for the About button.
     */
    private static final Identifier DISCORD_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/discord.png");
    private static final Identifier MODRINTH_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/modrinth.png");
    private static final Identifier KOFI_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/kofi.png");
    private static final Identifier ICON_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/prahyu_logo.png");

    private static final Identifier PIN_ACTIVE_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/pin_active.png");
    private static final Identifier PIN_HOVER_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/pin_hover.png");
    private static final Identifier DISCORD_BUTTON_TEX = Identifier.fromNamespaceAndPath("prahyu-suite", "textures/gui/discord_button.png");

    /**
     * Screen that returnToParent shows again when this one closes.
     */
    private final Screen parent;
    /**
     * Refilled from SubModuleRegistry.available() on each init. selectedSection and every
     * visible-index list are indices into this list, so its order must match the registry's for
     * selectModuleById to pick the right entry.
     */
    private final List<ISubModule> modules = new ArrayList<>();
    /**
     * Static, so the last selection survives closing and reopening the screen. -1 (ABOUT_SECTION)
     * is the About page; any other value is an index into modules and is reset to 0 by init and
     * rebuildContentWidgets when out of range.
     */
    private static int selectedSection = -1;

    /** Selecciona un módulo por id, si está disponible. */
    public static void selectModuleById(String id) {
        // Static and reads the registry directly, so it needs no screen instance. An unknown id
        // leaves selectedSection unchanged, and init later clamps it if the module list differs.
        java.util.List<ISubModule> list = SubModuleRegistry.available();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) { selectedSection = i; return; }
        }
    }
    /**
     * Top-level content widgets in draw order; groups hold their own children. focusedWidget
     * indexes this list only, never a child inside a group.
     */
    private final List<AbstractSettingWidget> widgets = new ArrayList<>();
    private int focusedWidget = -1;
    /**
     * True while arrow keys move the sidebar selection, and false while they move focusedWidget
     * through the content. It starts true, so a fresh screen navigates modules.
     */
    private boolean sidebarFocus = true;
    /**
     * Content scroll in pixels, kept between 0 and the overflow by scrollBody and reset to 0
     * whenever the widgets are rebuilt.
     */
    private double scrollOffset;
    /**
     * Sidebar scroll in pixels. scrollBody only keeps it non-negative; renderSidebar clamps it to
     * the list's overflow every frame.
     */
    private double sidebarScroll;

    /**
     * Raw typed query, at most 40 characters (see charTyped), lower-cased with Locale.ROOT before
     * every comparison. When empty, nothing is filtered and the About entry is shown.
     */
    private String searchQuery = "";

    /**
     * Per module id, the y at which the sidebar card was last drawn, in unscrolled list
     * coordinates. Cards ease from this toward a new slot when categories open or close.
     */
    private final java.util.Map<String, Float> moduleRenderY = new java.util.HashMap<>();
    /**
     * Wall-clock time of the previous sidebar frame. It is 0 until the first frame, which uses a
     * 16 ms step instead.
     */
    private long lastAnimMs;

    /**
     * Ids drawn in the current sidebar pass. Entries of moduleRenderY missing from it are dropped
     * afterwards, so a module that reappears snaps into place instead of sliding from an old
     * position.
     */
    private final java.util.Set<String> moduleSeenThisFrame = new java.util.HashSet<>();

    /**
     * While true, the search box takes every key press and every typed character.
     */
    private boolean searchFocused = false;

    /**
     * Non-null while a colour picker replaces the content column. It gets mouse, key and character
     * input first; Escape, a click it reports as finished, or any rebuild clears it.
     */
    private ColorPickerScreen colorPicker;

    /**
     * Maps module id to the JSON of its settings at the first init. It is filled only while empty,
     * so a re-run of init keeps the original baseline; both close paths clear it.
     */
    private final Map<String, JsonObject> snapshot = new LinkedHashMap<>();

    /**
     * Static and shared by every instance, loaded from and saved to {@link SidebarState}. Missing
     * keys count as expanded.
     */
    private static final java.util.Map<String, Boolean> CATEGORY_EXPANDED = new java.util.HashMap<>();

    /**
     * Set while R is down. It turns Enter and keypad Enter into reset instead of save.
     */
    private boolean resetHeld;

    /**
     * Set when Escape is pressed with unsaved changes. The prompt then draws on top and captures
     * input until save, discard or Escape.
     */
    private boolean confirmingClose;

    /**
     * Size and bottom margin of the player preview box that the info panel shows for the
     * bodyLayers module.
     */
    private static final int PREVIEW_W = 150;

    private static final int PREVIEW_H = 140;

    private static final int PREVIEW_MARGIN = 6;

    /**
     * Drag-controlled angles for the preview, turned into a fake cursor offset from the box
     * centre. mouseDragged keeps pitch within -80 to 80 and leaves yaw unbounded.
     */
    private float previewYaw = -20f;

    private float previewPitch = 0f;

    /**
     * Set by a left press over the preview and cleared by the left release. While set, drags
     * rotate the model instead of reaching widgets.
     */
    private boolean draggingPreview = false;

    /**
     * Same value selectedSection starts with, so the first screen opened shows About unless
     * selectModuleById has chosen a module first.
     */
    private static final int ABOUT_SECTION = -1;

    /**
     * The disclaimer modal is centred. renderDisclaimerModal and handleDisclaimerClick both derive
     * the button rects from these sizes, so the two must change together.
     */
    private static final int DISC_BOX_W = 460;

    private static final int DISC_BOX_H = 200;

    private static final int DISC_BTN_W = 200;

    /**
     * Places the disclaimer button row 14 pixels above the box bottom; the buttons themselves are
     * CONFIRM_BTN_W by CONFIRM_BTN_H.
     */
    private static final int DISC_BTN_H = 24;

    /**
     * Size of the primary About button, which aboutLinks centres horizontally on the page.
     */
    private static final int ABOUT_DISCORD_BTN_W = 360;

    private static final int ABOUT_DISCORD_BTN_H = 20;

    /**
     * Secondary About links sit two per row at this size with a 6 pixel gap, so the four links
     * take two rows.
     */
    private static final int ABOUT_LINK_W = 110;
    private static final int ABOUT_LINK_H = 22;

    /**
     * Side of the square About logo. aboutLinks adds it into its fixed vertical offsets, so the
     * logo and the link rects stay aligned only if both use it.
     */
    private static final int ABOUT_LOGO_SIZE = 64;

    /**
     * Close prompt size. renderCloseConfirm and the prompt branch of mouseClicked compute the same
     * centred rects from these values.
     */
    private static final int CONFIRM_W = 460;
    private static final int CONFIRM_H = 160;
    private static final int CONFIRM_BTN_W = 200;
    private static final int CONFIRM_BTN_H = 24;

    protected AbstractConfigScreen(Screen parent) {
        // Gives Screen a translatable title; the visible header text is drawn separately by
        // renderHeader.
        super(Component.translatable("prahyu-suite.config.title"));
        this.parent = parent;
    }

    /**
     * Runs when the screen opens and again whenever the game resizes it. Module list, bindings and
     * selection are refreshed each time, but the snapshot is kept.
     */
    @Override
    protected void init() {
        // Applies the GUI scale cap before any layout, because every size below is read from width
        // and height; returnToParent restores it.
        PhsGuiScaler.applyCap();
        // Reloaded on every init so registry changes show up; selectedSection is checked against
        // the new size further down.
        modules.clear();
        modules.addAll(SubModuleRegistry.available());

        // Runs before the snapshot is taken, so whatever it changes in the settings becomes part
        // of the baseline rather than an unsaved change.
        GlobalKeybindings.syncFromGame();

        // Taken only on the first init of this instance. A later init, such as after a resize,
        // must not replace the baseline with values that have already been edited.
        if (snapshot.isEmpty()) {
            for (ISubModule module : modules) {
                snapshot.put(module.getId(), SettingSerializer.toJson(module.getSettings()));
            }
        }

        // On the very first open the About page is forced, and the flag is written at once through
        // saveConfig. The page therefore shows only once even if the user later discards; the same
        // call also persists all settings as they are at that moment.
        if (!net.welbevan.prahyu.config.UIState.WELCOME_SEEN.get()) {
            selectedSection = ABOUT_SECTION;
            net.welbevan.prahyu.config.UIState.WELCOME_SEEN.set(true);
            SubModuleRegistry.saveConfig();
        } else if (selectedSection != ABOUT_SECTION
                && (selectedSection < 0 || selectedSection >= modules.size())) {
            // A stale index, for example after the module list shrank, falls back to the first
            // module, while -1 survives as the About page.
            selectedSection = 0;
        }

        rebuildContentWidgets();
    }

    /**
     * Clears focus, scroll and any open colour picker, then rebuilds the selected module's widgets
     * filtered by searchQuery. It is called on every section change and on every search keystroke.
     */
    private void rebuildContentWidgets() {
        widgets.clear();
        focusedWidget = -1;
        scrollOffset = 0;
        colorPicker = null;
        if (modules.isEmpty()) {
            return;
        }
        // The About page has no widgets; renderContent draws it directly.
        if (selectedSection == ABOUT_SECTION) {
            return;
        }
        // The static index may point past a shorter modules list, so it is clamped before use.
        if (selectedSection < 0 || selectedSection >= modules.size()) {
            selectedSection = 0;
        }
        ISubModule module = modules.get(selectedSection);
        // Every translation key in the module starts with this prefix. For example, a module id
        // foo gives prahyu-suite.foo.setting, and a setting bar in its root gives
        // prahyu-suite.foo.setting.bar.
        String prefix = "prahyu-suite." + module.getId() + ".setting";
        String q = searchQuery.toLowerCase(Locale.ROOT);
        java.util.List<AbstractSettingWidget> raw = new ArrayList<>();
        // Collected flat first: nested groups arrive already built as SettingsGroupWidget, while
        // the module's direct leaves arrive loose and are arranged by applyTreeViewLayout.
        collectWidgets(module.getSettings(), prefix, raw::add, Collections.emptyList(), q, false);

        applyTreeViewLayout(raw, prefix, !q.isEmpty());
    }

    /**
     * Orders the top level as the module's master enabled switch, then its other direct leaves,
     * then the groups in collection order. Two or more direct leaves are wrapped in a General
     * group; a single one stays bare.
     */
    private void applyTreeViewLayout(java.util.List<AbstractSettingWidget> raw, String prefix, boolean searchActive) {
        // The master switch is the widget whose translation key is the module root's .enabled key.
        String masterEnabledKey = prefix + ".enabled";

        java.util.List<AbstractSettingWidget> topLevelLeaves = new ArrayList<>();
        AbstractSettingWidget masterEnabled = null;
        java.util.List<SettingsGroupWidget> realGroups = new ArrayList<>();

        for (AbstractSettingWidget w : raw) {
            if (w instanceof SettingsGroupWidget grp) {
                realGroups.add(grp);
            } else if (masterEnabled == null && masterEnabledKey.equals(w.getTranslationKey())) {
                masterEnabled = w;
            } else {
                topLevelLeaves.add(w);
            }
        }

        if (masterEnabled != null) {
            widgets.add(masterEnabled);
        }

        // For example, direct leaves a and b become one General group holding both, drawn after
        // the master switch and before the other groups.
        if (topLevelLeaves.size() > 1) {
            SettingsGroupWidget general = new SettingsGroupWidget("prahyu-suite.config.general");
            for (AbstractSettingWidget leaf : topLevelLeaves) {
                general.addChild(leaf);
            }
            // During a search the General group is opened so matching leaves are visible without a
            // click.
            if (searchActive) general.setExpanded(true);
            widgets.add(general);
        } else if (topLevelLeaves.size() == 1) {
            widgets.add(topLevelLeaves.get(0));
        }

        // Groups follow all leaves in settings-map order, wherever they sat among the leaves in
        // that map.
        widgets.addAll(realGroups);
    }

    /**
     * Matches the query against the translated label, not the key. Group labels live under the
     * group path's ".group.label", leaf labels under the setting's own translation key's ".label"
     * (the label its widget shows). An empty query matches everything.
     */
    private static boolean labelMatches(String labelKey, boolean isGroup, String q) {
        if (q.isEmpty()) return true;
        String full = isGroup ? (labelKey + ".group.label") : (labelKey + ".label");
        // Resolved through the current language. A key with no translation yields the key text
        // itself, so such entries are matched on the key.
        String translated = Component.translatable(full).getString().toLowerCase(Locale.ROOT);
        return translated.contains(q);
    }

    /**
     * Depth-first check for any group or leaf label under settings that contains q. It returns at
     * the first hit, so callers learn only whether something matches, not what.
     */
    private static boolean settingsContainMatch(Settings settings, String pathPrefix, String q) {
        if (q.isEmpty()) return true;
        for (java.util.Map.Entry<String, Object> entry : settings.entries().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String path = pathPrefix + "." + key;
            if (value instanceof Settings sub) {
                // A group matches by its own label before its children are searched.
                if (labelMatches(path, true, q)) return true;
                if (settingsContainMatch(sub, path, q)) return true;
            } else if (value instanceof Settings.Abstract<?> a) {
                if (labelMatches(a.translationKey(), false, q)) return true;
            }
        }
        return false;
    }

    /**
     * One ancestor enabled switch: the flag, read at draw time, and the translation path of the
     * level it belongs to, which names that level in the disabled tooltip.
     */
    private static final class CascadeLevel {
        final Settings.Boolean enabledFlag;
        final String groupTranslationKey;

        CascadeLevel(Settings.Boolean enabledFlag, String groupTranslationKey) {
            this.enabledFlag = enabledFlag;
            this.groupTranslationKey = groupTranslationKey;
        }
    }

    // Deshabilita el widget mientras algún interruptor "enabled" de un grupo superior esté apagado.
    private static void applyCascade(AbstractSettingWidget w, List<CascadeLevel> cascade) {
        if (cascade.isEmpty()) return;
        for (CascadeLevel level : cascade) {
            // Each level adds its own predicate, so a widget is interactable only while every
            // ancestor flag is on. The flags are read live, so flipping a parent switch takes
            // effect without a rebuild.
            w.andEnabledPredicate(level.enabledFlag::get);
        }
        // The reason names the outermost level that is switched off, because the list runs from
        // the outermost ancestor inward and the loop returns at the first flag that is off.
        w.setDisabledReason(() -> {
            for (CascadeLevel level : cascade) {
                if (!level.enabledFlag.get()) {
                    Component groupName;
                    // For paths ending in .enabled, a module root is named by its .name key and
                    // any other level by the path plus .label. For example,
                    // prahyu-suite.foo.setting.enabled becomes prahyu-suite.foo.name, and
                    // prahyu-suite.foo.setting.grp.enabled becomes that key plus .label.
                    if ("enabled".equals(extractKey(level.groupTranslationKey))) {
                        String fullKey = level.groupTranslationKey;
                        if (fullKey.endsWith(".setting.enabled")) {
                            String moduleNameKey = fullKey.replace(".setting.enabled", ".name");
                            groupName = Component.translatable(moduleNameKey);
                        } else {
                            groupName = Component.translatable(fullKey + ".label");
                        }
                    } else {
                        groupName = Component.translatable(level.groupTranslationKey + ".group.label");
                    }
                    return Component.translatable("prahyu-suite.config.disabledReason", groupName);
                }
            }
            return null;
        });
    }

    /**
     * Returns the text after the last dot, or the whole string when there is no dot; for example,
     * a.b.enabled gives enabled.
     */
    private static String extractKey(String translationPath) {
        int dot = translationPath.lastIndexOf('.');
        return dot < 0 ? translationPath : translationPath.substring(dot + 1);
    }

    /**
     * Walks one Settings level in map order and feeds widgets to sink: nested Settings become
     * groups, or are flattened when they hold one entry, and other values become leaf widgets.
     * outerCascade holds the enabled switches above this level; forceInclude is true once an
     * ancestor group's label matched the search, and it keeps all of that group's descendants.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void collectWidgets(Settings settings, String pathPrefix, Consumer<AbstractSettingWidget> sink, List<CascadeLevel> outerCascade, String q, boolean forceInclude) {
        // A Settings.Boolean named enabled makes this level switchable, and its flag joins the
        // cascade of every sibling and every nested entry.
        Object enabledEntry = settings.entries().get("enabled");
        Settings.Boolean groupEnabled = (enabledEntry instanceof Settings.Boolean) ? (Settings.Boolean) enabledEntry : null;
        List<CascadeLevel> innerCascade;
        if (groupEnabled != null) {
            // Copied, not appended in place, because outerCascade is shared with sibling levels
            // that must not inherit this switch.
            innerCascade = new ArrayList<>(outerCascade);
            innerCascade.add(new CascadeLevel(groupEnabled, pathPrefix + ".enabled"));
        } else {
            innerCascade = outerCascade;
        }

        boolean searchActive = !q.isEmpty();
        for (java.util.Map.Entry<String, Object> entry : settings.entries().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Keys starting with an underscore are never shown.
            if (key.startsWith("_")) continue;
            if (value instanceof Settings) {
                String groupPath = pathPrefix + "." + key;
                Settings sub = (Settings) value;
                boolean groupNameMatches = labelMatches(groupPath, true, q);
                // The deeper scan is skipped when the group is already included by its own label
                // or by an ancestor.
                boolean childMatches = !forceInclude && !groupNameMatches && settingsContainMatch(sub, groupPath, q);
                // With a query, a group is dropped unless an ancestor matched, its own label
                // matches, or something inside it matches.
                if (searchActive && !forceInclude && !groupNameMatches && !childMatches) continue;

                boolean childForceInclude = forceInclude || groupNameMatches;

                // A single-entry group gets no group widget: its child goes straight into the
                // current sink, still with the group's path and cascade.
                if (sub.entries().size() == 1) {
                    collectWidgets(sub, groupPath, sink, innerCascade, q, childForceInclude);
                } else {
                    SettingsGroupWidget group = new SettingsGroupWidget(groupPath);
                    applyCascade(group, innerCascade);
                    // Children go into the new group instead of the outer sink, and the group
                    // reaches sink only after it has been filled.
                    collectWidgets(sub, groupPath, group::addChild, innerCascade, q, childForceInclude);
                    if (searchActive) group.setExpanded(true);
                    sink.accept(group);
                }
            } else {
                String leafPath = pathPrefix + "." + key;
                // Leaves are matched on their own translation key when they have one and on the
                // path otherwise; forced inclusion skips the check.
                if (searchActive && !forceInclude && !labelMatches(value instanceof Settings.Abstract<?> a ? a.translationKey() : leafPath, false, q)) continue;

                // A level's own enabled switch takes only the outer cascade, so it is never
                // disabled by itself and can always be turned back on.
                List<CascadeLevel> applied = "enabled".equals(key) ? outerCascade : innerCascade;
                // A null result means no widget type fits, and the entry is skipped.
                AbstractSettingWidget leaf = buildLeafWidget(key, value, settings);
                if (leaf != null) {
                    applyCascade(leaf, applied);
                    sink.accept(leaf);
                }
            }
        }
    }

    /**
     * Picks the widget class from the setting's runtime type, and for Custom settings from the
     * class of the default value. It returns null for settings with an empty translation key and
     * for unrecognised types; the caller drops those.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private AbstractSettingWidget buildLeafWidget(String key, Object value, Settings parent) {
        if (value instanceof Settings.Abstract && ((Settings.Abstract) value).translationKey().isEmpty()) {
            return null;
        }
        // Custom settings are told apart by the default's class, tested in this order: Integer
        // gives a colour, String free text, ReminderStatusValue a status, Map a name-to-colour
        // list, and List the macro list.
        if (value instanceof Settings.Custom<?> custom) {
            if (custom.defaultValue() instanceof Integer) {
                Settings.Custom<Integer> color = (Settings.Custom<Integer>) value;
                // Setting hermano "opacity" que se pasa al selector de color.
                Settings.Number<Float> opacity = (Settings.Number<Float>) parent.find("opacity");
                // The picker receives the colour and whatever find returned for the sibling
                // opacity setting.
                return new ColorWidget(color, c -> openColorPicker(c, opacity));
            }
            if (custom.defaultValue() instanceof String) {
                Settings.Custom<String> s = (Settings.Custom<String>) value;
                return new StringWidget(s);
            }
            if (custom.defaultValue() instanceof net.welbevan.prahyu.reminders.ReminderStatusValue) {
                Settings.Custom<net.welbevan.prahyu.reminders.ReminderStatusValue> s = (Settings.Custom<net.welbevan.prahyu.reminders.ReminderStatusValue>) value;
                return new ReminderStatusWidget(s);
            }
            if (custom.defaultValue() instanceof Map) {
                Settings.Custom<Map<String, Integer>> m = (Settings.Custom<Map<String, Integer>>) value;
                // Friend colours open the same picker, with no opacity setting.
                return new FriendListWidget(m, c -> openColorPicker(c, null));
            }
            if (custom.defaultValue() instanceof List) {
                // The List case ignores the setting's value and edits the shared macro store. With
                // no store available, the entry gets no widget.
                var macros = net.welbevan.prahyu.macros.Macros.get();
                if (macros != null) return new MacroListWidget(macros);
            }
            return null;
        }
        if (value instanceof Settings.Action) {
            return new ActionWidget((Settings.Action) value);
        }
        if (value instanceof Settings.Delay) {
            return new DelayWidget((Settings.Delay) value);
        }
        if (value instanceof Settings.Boolean) {
            return new BooleanWidget((Settings.Boolean) value);
        }
        if (value instanceof Settings.Enum) {
            return new EnumWidget((Settings.Enum) value);
        }
        if (value instanceof Settings.Binding) {
            return new BindingWidget((Settings.Binding) value);
        }
        if (value instanceof Settings.Number<?> number) {
            // The second argument is picked from the current value's runtime type: 0.05 for Float
            // or Double and 1.0 for everything else.
            boolean isFloat = number.get() instanceof Float || number.get() instanceof Double;
            NumberWidget w = new NumberWidget(number, isFloat ? 0.05 : 1.0);
            // A setting named xThreshold is enabled only while a sibling boolean xTools is on. If
            // there is none and x ends in ect, xEnabled is tried instead. For example,
            // fooThreshold checks fooTools only, and selectThreshold checks selectTools and then
            // selectEnabled.
            if (key.endsWith("Threshold")) {
                String togglePrefix = key.substring(0, key.length() - "Threshold".length());
                Object companion = parent.entries().get(togglePrefix + "Tools");
                if (!(companion instanceof Settings.Boolean)
                        && togglePrefix.endsWith("ect")) {
                    companion = parent.entries().get(togglePrefix + "Enabled");
                }
                if (companion instanceof Settings.Boolean toggle) {
                    // The toggle is read live, so the number greys out as soon as the toggle is
                    // switched off.
                    w.andEnabledPredicate(toggle::get);
                }
            }
            return w;
        }
        return null;
    }

    /**
     * The picker replaces the content column until a click it reports as finished, Escape, or a
     * rebuild clears it.
     */
    private void openColorPicker(Settings.Custom<Integer> color, Settings.Number<Float> opacity) {
        colorPicker = new ColorPickerScreen(color, opacity);
    }

    /**
     * Paints one frame back to front: background, header, sidebar, content or colour picker, info
     * panel, footer, header links, disabled tooltip, then the close prompt and the disclaimer.
     * Each layer covers the ones before it.
     */
    public void renderBody(Object context, int mouseX, int mouseY, float delta) {
        ScreenRenderer r = net.welbevan.prahyu.SubModuleRegistry.screenRenderer();
        r.drawRect(context, 0, 0, this.width, this.height, PhsPalette.BACKGROUND);
        renderHeader(context, r, mouseX, mouseY);
        renderSidebar(context, r, mouseX, mouseY);
        int cx = contentX();
        int cy = HEADER_H;
        // On the About page the content spans to the right edge, since renderInfoPanel draws
        // nothing there; otherwise INFO_W is kept free for the panel.
        int cw = (selectedSection == ABOUT_SECTION) ? (this.width - cx) : (this.width - cx - INFO_W);
        int ch = this.height - HEADER_H - FOOTER_H;
        if (colorPicker != null) {
            // The picker gets the rectangle the content would have, set again every frame so a
            // resize carries over.
            colorPicker.setArea(cx, cy, cw, ch);
            colorPicker.render(context, mouseX, mouseY, delta);
        } else {
            renderContent(context, r, cx, cy, cw, ch, mouseX, mouseY, delta);
        }
        renderInfoPanel(context, r, mouseX, mouseY);
        renderFooter(context, r, mouseX, mouseY);
        renderLinkButtons(context, r, mouseX, mouseY);
        // Drawn after the footer and the links so the tooltip is not hidden by them.
        renderDisabledReasonTooltip(context, r, mouseX, mouseY);
        if (confirmingClose) renderCloseConfirm(context, r, mouseX, mouseY);
        // Drawn last, so the disclaimer covers even the close prompt.
        if (net.welbevan.prahyu.config.DisclaimerManager.isPending()) {
            renderDisclaimerModal(context, r, mouseX, mouseY);
        }
    }

    /**
     * Draws a centred modal for the pending disclaimer request: title, wrapped warning, optional
     * note, and accept and cancel buttons. Accept stays dimmed and shows a seconds countdown until
     * COUNTDOWN_MS has passed since the request opened.
     */
    private void renderDisclaimerModal(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        net.welbevan.prahyu.config.DisclaimerManager.Request req = net.welbevan.prahyu.config.DisclaimerManager.pending();
        // The request is fetched again here, so a null is handled even though the caller already
        // checked isPending.
        if (req == null) return;
        int dx = (this.width - DISC_BOX_W) / 2;
        int dy = (this.height - DISC_BOX_H) / 2;

        net.minecraft.client.gui.GuiGraphicsExtractor ctx = (net.minecraft.client.gui.GuiGraphicsExtractor) context;
        // The pose is pushed here and popped in finally, so a failure while drawing cannot leave
        // the matrix stack unbalanced for the rest of the frame.
        ctx.pose().pushMatrix();
        ctx.pose().translate(0f, 0f);
        try {
            // A full-screen fill is drawn before the box so everything painted earlier in the
            // frame is covered.
            r.drawRect(context, 0, 0, this.width, this.height, 0xFF0A0E1B);
            r.drawRect(context, dx, dy, DISC_BOX_W, DISC_BOX_H, 0xFF161B2E);
            r.drawBorder(context, dx, dy, DISC_BOX_W, DISC_BOX_H, PhsPalette.BORDER_ACTIVE);

            net.minecraft.network.chat.MutableComponent title = Component.translatable(req.titleKey).withStyle(net.minecraft.ChatFormatting.BOLD);
            // The title is trimmed to the box width minus 16 pixels of padding on each side, and
            // bold is applied again to the trimmed text.
            String titleStr = font.plainSubstrByWidth(title.getString(), DISC_BOX_W - 32);
            r.drawText(context, Component.literal(titleStr).withStyle(net.minecraft.ChatFormatting.BOLD), dx + 16, dy + 14, 0xFFFF4444);

            int textX = dx + 16;
            int textY = dy + 36;
            int textW = DISC_BOX_W - 32;
            int lineY = textY;
            Component warning = Component.translatable(req.warningKey);
            for (String line : wrapText(warning.getString(), textW)) {
                r.drawText(context, Component.literal(line), textX, lineY, PhsPalette.TEXT);
                lineY += 10;
            }
            lineY += 6;

            if (req.smallNoteKey != null) {
                Component smallNote = Component.translatable(req.smallNoteKey);
                for (String line : wrapText(smallNote.getString(), textW)) {
                    r.drawText(context, Component.literal(line), textX, lineY, PhsPalette.TEXT_SECONDARY);
                    lineY += 9;
                }
            }

            // Buttons sit 14 pixels above the bottom edge: with a 200 pixel box and 24 pixel
            // buttons, btnY is dy + 162.
            int btnY = dy + DISC_BOX_H - DISC_BTN_H - 14;
            int btnAcceptX = dx + 16;
            int btnCancelX = dx + DISC_BOX_W - 16 - CONFIRM_BTN_W;
            long elapsed = System.currentTimeMillis() - req.openedAt;
            // remaining is clamped at zero, so accept becomes live exactly when elapsed reaches
            // COUNTDOWN_MS, the same test handleDisclaimerClick uses.
            long remaining = Math.max(0L, DisclaimerManager.COUNTDOWN_MS - elapsed);
            boolean canAccept = remaining <= 0L;
            boolean hoverAccept = canAccept && isOver(mouseX, mouseY, btnAcceptX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H);
            boolean hoverCancel = isOver(mouseX, mouseY, btnCancelX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H);
            int acceptBg = !canAccept ? 0xFF3A1212 : (hoverAccept ? 0xFFB52A2A : 0xFF7A1F1F);
            int acceptBorder = !canAccept ? 0xFF5A1A1A : 0xFFE63946;
            r.drawRect(context, btnAcceptX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H, acceptBg);
            r.drawBorder(context, btnAcceptX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H, acceptBorder);
            // The countdown rounds up to whole seconds: 1500 ms remaining shows 2, and 1 ms shows
            // 1.
            net.minecraft.network.chat.MutableComponent acceptLabel = canAccept
                    ? Component.translatable(req.acceptKey)
                    : Component.translatable(req.acceptKey).copy()
                            .append(Component.literal(" (" + ((remaining + 999L) / 1000L) + ")"));
            net.minecraft.client.gui.Font fr = net.minecraft.client.Minecraft.getInstance().font;

            // Button labels are trimmed to the button width minus 12 and centred by their measured
            // width.
            String acceptStr = fr.plainSubstrByWidth(acceptLabel.getString(), CONFIRM_BTN_W - 12);
            int acceptTextX = btnAcceptX + (CONFIRM_BTN_W - fr.width(acceptStr)) / 2;
            r.drawText(context, Component.literal(acceptStr), acceptTextX, btnY + 8, canAccept ? 0xFFFFFFFF : 0xFF888888);

            r.drawRect(context, btnCancelX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H, hoverCancel ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, btnCancelX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H, PhsPalette.BORDER);
            String cancelStr = fr.plainSubstrByWidth(Component.translatable(req.cancelKey).getString(), CONFIRM_BTN_W - 12);
            int cancelTextX = btnCancelX + (CONFIRM_BTN_W - fr.width(cancelStr)) / 2;
            r.drawText(context, Component.literal(cancelStr), cancelTextX, btnY + 8, PhsPalette.TEXT);
        } finally {
            ctx.pose().popMatrix();
        }
    }

    /**
     * Handles a left click while a disclaimer is pending. Accept counts only after the countdown;
     * cancel counts at any time. Every click returns true, so nothing under the modal reacts.
     */
    private boolean handleDisclaimerClick(double mouseX, double mouseY) {
        net.welbevan.prahyu.config.DisclaimerManager.Request req = net.welbevan.prahyu.config.DisclaimerManager.pending();
        if (req == null) return false;
        int dx = (this.width - DISC_BOX_W) / 2;
        int dy = (this.height - DISC_BOX_H) / 2;
        int btnY = dy + DISC_BOX_H - DISC_BTN_H - 14;
        int btnAcceptX = dx + 16;
        int btnCancelX = dx + DISC_BOX_W - 16 - CONFIRM_BTN_W;
        long elapsed = System.currentTimeMillis() - req.openedAt;
        // Same threshold as the drawing code, so accept fires only while it is shown as enabled.
        boolean canAccept = elapsed >= DisclaimerManager.COUNTDOWN_MS;
        if (canAccept && isOver(mouseX, mouseY, btnAcceptX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H)) {
            net.welbevan.prahyu.config.DisclaimerManager.accept();
            return true;
        }
        if (isOver(mouseX, mouseY, btnCancelX, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H)) {
            net.welbevan.prahyu.config.DisclaimerManager.cancel();
            return true;
        }
        return true;
    }

    /**
     * Shows why the hovered or focused widget is greyed out. Nothing is drawn for an interactable
     * widget or when no reason is set.
     */
    private void renderDisabledReasonTooltip(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        AbstractSettingWidget target = findHoveredOrFocused(mouseX, mouseY);
        if (target == null || target.isInteractable()) return;
        net.minecraft.network.chat.Component reason = target.getDisabledReason();
        if (reason == null) return;
        int textW = font.width(reason);
        int boxW = textW + 8;
        int boxH = 14;
        int boxX = mouseX + 10;
        int boxY = mouseY - boxH - 4;
        // The box starts 10 pixels right of and above the cursor. It shifts left to stay 4 pixels
        // inside the right edge and drops below the cursor when it would cross the top. For
        // example, with width 400, a 100 pixel box and mouseX 350, boxX moves from 360 to 296.
        if (boxX + boxW > this.width - 4) boxX = this.width - boxW - 4;
        if (boxY < 4) boxY = mouseY + 12;
        if (boxX < 4) boxX = 4;
        r.drawRect(context, boxX, boxY, boxW, boxH, 0xF0220F11);
        r.drawBorder(context, boxX, boxY, boxW, boxH, PhsPalette.BORDER_ACTIVE);
        r.drawText(context, reason, boxX + 4, boxY + 3, PhsPalette.ACCENT);
    }

    /**
     * Draws the header band: the credit text on the left, whose bold name is underlined on hover
     * and opens a link on click, and the version text on the right, which also anchors the link
     * icons.
     */
    private void renderHeader(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        r.drawRect(context, 0, 0, this.width, HEADER_H, PhsPalette.HEADER_TINT);
        r.drawRect(context, 0, HEADER_H - 1, this.width, 1, PhsPalette.BORDER);

        String prefix = "Pra'Hyu Suite by ";
        net.minecraft.network.chat.MutableComponent prefixText = Component.literal(prefix);
        net.minecraft.network.chat.MutableComponent welbevanText = Component.literal("Nomad").withStyle(net.minecraft.ChatFormatting.BOLD);
        int prefixW = font.width(prefixText);
        int welbevanW = font.width(welbevanText);
        // Centres 8 pixel text in the 26 pixel band: (26 - 8) / 2 = 9.
        int textY = (HEADER_H - 8) / 2;
        r.drawText(context, prefixText, 8, textY, PhsPalette.ACCENT);
        int welbevanX = 8 + prefixW;
        // Clicks use the same hover test, so isOverWelbevan and this method must build the same text
        // at the same offsets.
        boolean hoverWelbevan = isOverWelbevan(mouseX, mouseY);
        if (hoverWelbevan) {
            // The underline sits one pixel below the 8 pixel glyph row.
            r.drawRect(context, welbevanX, textY + 9, welbevanW, 1, PhsPalette.ACCENT);
        }
        r.drawText(context, welbevanText, welbevanX, textY, PhsPalette.ACCENT);

        // linkButtonX measures this same string, so a change here must be made there as well.
        String version = "v1.0.0";
        int versionX = this.width - 8 - font.width(version);
        r.drawText(context, Component.literal(version), versionX, textY, PhsPalette.TEXT_SECONDARY);
    }

    /**
     * Rebuilds the header text layout to hit-test the bold name. The box runs from 2 pixels above
     * the text to 2 below it (textY - 2 to textY + 10).
     */
    private boolean isOverWelbevan(double mx, double my) {
        int prefixW = font.width("Pra'Hyu Suite by ");
        net.minecraft.network.chat.MutableComponent welbevanText = Component.literal("Nomad").withStyle(net.minecraft.ChatFormatting.BOLD);
        int welbevanW = font.width(welbevanText);
        int welbevanX = 8 + prefixW;
        int textY = (HEADER_H - 8) / 2;
        return mx >= welbevanX && mx < welbevanX + welbevanW && my >= textY - 2 && my < textY + 10;
    }

    /**
     * Three icons to the left of the version text, slot 0 nearest to it; mouseClicked maps slots
     * 0, 1 and 2 to their links in the same order.
     */
    private void renderLinkButtons(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        drawLinkButton(context, r, DISCORD_TEX, linkButtonX(0), linkButtonY(), isOver(mouseX, mouseY, linkButtonX(0), linkButtonY(), LINK_ICON, LINK_ICON));
        drawLinkButton(context, r, MODRINTH_TEX, linkButtonX(1), linkButtonY(), isOver(mouseX, mouseY, linkButtonX(1), linkButtonY(), LINK_ICON, LINK_ICON));
        drawLinkButton(context, r, KOFI_TEX, linkButtonX(2), linkButtonY(), isOver(mouseX, mouseY, linkButtonX(2), linkButtonY(), LINK_ICON, LINK_ICON));
    }

    /**
     * On hover, a box 2 pixels larger on every side is filled and outlined behind the icon.
     */
    private void drawLinkButton(Object context, ScreenRenderer r, Identifier tex, int x, int y, boolean hovered) {
        if (hovered) {
            r.drawRect(context, x - 2, y - 2, LINK_ICON + 4, LINK_ICON + 4, PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, x - 2, y - 2, LINK_ICON + 4, LINK_ICON + 4, PhsPalette.ACCENT);
        }
        r.drawTexture(context, tex, x, y, LINK_ICON, LINK_ICON);
    }

    /**
     * Slot 0 ends 8 pixels before the version text, and each higher slot is LINK_ICON + LINK_GAP =
     * 22 pixels further left.
     */
    private int linkButtonX(int slot) {
        String version = "v1.0.0";
        int versionX = this.width - 8 - font.width(version);
        return versionX - LINK_ICON - 8 - slot * (LINK_ICON + LINK_GAP);
    }

    /**
     * Five pixels from the top centres the 16 pixel icons in the 26 pixel header.
     */
    private int linkButtonY() {
        return 5;
    }

    private boolean isOverLinkButton(double mx, double my, int slot) {
        return isOver(mx, my, linkButtonX(slot), linkButtonY(), LINK_ICON, LINK_ICON);
    }

    /**
     * Draws the search box, the About entry when no search is active, and the scrollable module
     * list under category headers with counts and chevrons. Each category body gets its own
     * scissor sized by categoryProgress, and each card eases toward its slot through
     * moduleRenderY. mouseClicked repeats this layout arithmetic to hit-test, so the two must
     * change together.
     */
    private void renderSidebar(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        tickCategoryAnimations();
        int top = HEADER_H;
        int bottom = this.height - FOOTER_H;
        r.drawRect(context, SIDEBAR_W - 1, top, 1, bottom - top, PhsPalette.BORDER);

        int sx = 4;
        int sy = top + 4;
        int sw = SIDEBAR_W - 8;
        int sh = 16;
        // The search box is 16 pixels high at HEADER_H + 4, the same band mouseClicked treats as
        // the search field.
        r.drawRect(context, sx, sy, sw, sh, searchFocused ? PhsPalette.BUTTON_ACTIVE : PhsPalette.CARD);
        r.drawBorder(context, sx, sy, sw, sh, searchFocused ? PhsPalette.BORDER_ACTIVE : PhsPalette.BORDER);
        net.minecraft.client.gui.Font fr = net.minecraft.client.Minecraft.getInstance().font;
        String shown;
        int textColor;
        // The placeholder shows only while the box is empty and unfocused; once focused, the
        // possibly empty query is shown with a cursor.
        if (searchQuery.isEmpty() && !searchFocused) {
            shown = Component.translatable("prahyu-suite.config.search.placeholder").getString();
            textColor = PhsPalette.TEXT_SECONDARY;
        } else {
            // Only the start of a long query fits; it is cut to the box width minus 8.
            shown = fr.plainSubstrByWidth(searchQuery, sw - 8);
            textColor = PhsPalette.TEXT;
        }
        r.drawText(context, Component.literal(shown), sx + 4, sy + (sh - 8) / 2, textColor);
        // The cursor is shown in even 500 ms intervals of the clock and hidden in odd ones, giving
        // a one-second blink.
        if (searchFocused && (System.currentTimeMillis() / 500L) % 2 == 0) {
            int cx = sx + 4 + fr.width(shown);
            r.drawRect(context, cx, sy + 4, 1, sh - 8, PhsPalette.ACCENT);
        }

        int entryH = 20;
        int categoryH = 14;
        // The list starts below the search strip; SEARCH_H is 22, and the box uses 4 + 16 of it.
        int listTop = top + SEARCH_H;
        int listBottom = bottom;

        java.util.List<Integer> visible = visibleModuleIndices();

        boolean searchActive = !searchQuery.isEmpty();
        // About is hidden during a search so the list shows only matches.
        boolean showAbout = !searchActive;
        if (showAbout) {
            int aey = listTop + 4;
            int cardX = 4;
            int cardW = SIDEBAR_W - 8;
            boolean aboutSelected = (selectedSection == ABOUT_SECTION);
            boolean aboutHovered = mouseX < SIDEBAR_W && mouseX >= cardX && mouseY >= aey && mouseY < aey + ABOUT_ENTRY_H;
            r.drawRect(context, cardX, aey, cardW, ABOUT_ENTRY_H, PhsPalette.HEADER_TINT);
            r.drawRect(context, cardX, aey, 2, ABOUT_ENTRY_H, aboutSelected ? PhsPalette.ACCENT : PhsPalette.BORDER);
            if (aboutSelected) {
                r.drawRect(context, cardX + 2, aey, cardW - 2, ABOUT_ENTRY_H, PhsPalette.BUTTON_ACTIVE);
            } else if (aboutHovered) {
                r.drawRect(context, cardX + 2, aey, cardW - 2, ABOUT_ENTRY_H, PhsPalette.BUTTON_HOVER);
            }
            String aboutLabel = Component.translatable("prahyu-suite.config.about.label").getString();
            int labelW = fr.width(aboutLabel);
            int labelX = cardX + (cardW - labelW) / 2;
            r.drawText(context, Component.literal(aboutLabel), labelX, aey + (ABOUT_ENTRY_H - 8) / 2,
                    aboutSelected ? PhsPalette.ACCENT : PhsPalette.TEXT);

            // The list starts below the About entry plus a 4 pixel gap, the same ABOUT_ENTRY_H + 4
            // that mouseClicked adds.
            listTop += ABOUT_ENTRY_H + 4;
        }
        // The scroll range is the amount the content overflows the visible height, and
        // sidebarScroll is clamped to it here every frame.
        int visibleH = Math.max(0, listBottom - listTop - 4);
        int totalH = computeSidebarContentHeight(visible, searchActive, entryH, categoryH);
        double maxScroll = Math.max(0, totalH - visibleH);
        if (sidebarScroll < 0) sidebarScroll = 0;
        if (sidebarScroll > maxScroll) sidebarScroll = maxScroll;
        int scroll = (int) Math.round(sidebarScroll);

        r.enableScissor(context, 0, listTop, SIDEBAR_W - 1, listBottom);

        // Headers show how many visible modules each category has; the counts are taken first so
        // they are known when a header is drawn.
        java.util.Map<String, Integer> countByCat = new java.util.HashMap<>();
        for (int moduleIndex : visible) {
            String c = modules.get(moduleIndex).getCategory();
            if (c == null || c.isEmpty()) continue;
            countByCat.merge(c, 1, Integer::sum);
        }

        // Each category's expanded body height is (entryH + 2) per visible module. The sort in
        // visibleModuleIndices keeps a category's modules together, so one pass per category is
        // enough.
        java.util.Map<String, Integer> catFullH = new java.util.HashMap<>();
        String cur = null;
        int h = 0;
        for (int moduleIndex : visible) {
            String mcat = modules.get(moduleIndex).getCategory();
            if (mcat == null || mcat.isEmpty()) continue;
            if (!mcat.equals(cur)) {
                if (cur != null) catFullH.put(cur, h);
                cur = mcat;
                h = 0;
            }
            h += entryH + 2;
        }
        if (cur != null) catFullH.put(cur, h);

        String prevCategory = null;
        float currentCatProg = 1f;
        int currentCatTopY = 0;
        int currentCatFullH = 0;
        boolean catScissorActive = false;
        // y is in screen coordinates with the scroll already subtracted.
        int y = listTop + 4 - scroll;
        moduleSeenThisFrame.clear();
        long animNow = System.currentTimeMillis();
        // Frame time for the easing is capped at 100 ms so a stall does not jump cards in one
        // step; the first frame assumes 16 ms.
        float animDt = lastAnimMs == 0 ? 0.016f : Math.min(0.1f, (animNow - lastAnimMs) / 1000f);
        lastAnimMs = animNow;
        for (int idx = 0; idx < visible.size(); idx++) {
            int moduleIndex = visible.get(idx);
            ISubModule module = modules.get(moduleIndex);
            String cat = module.getCategory();

            boolean catChanged = !java.util.Objects.equals(cat, prevCategory);

            // When leaving a category, the list scissor is restored and y moves to the body's top
            // plus its displayed height, so a collapsed category takes no space below its header.
            if (catChanged && catScissorActive) {
                r.disableScissor(context);
                r.enableScissor(context, 0, listTop, SIDEBAR_W - 1, listBottom);
                y = currentCatTopY + Math.round(currentCatFullH * currentCatProg);
                catScissorActive = false;
            }

            if (cat != null && !cat.isEmpty() && catChanged) {
                if (idx > 0) {
                    // Every header except the first entry's gets 4 pixels of space above it.
                    y += 4;
                }
                // A search shows every category open and turns off header hover, matching
                // mouseClicked, which ignores header clicks during a search.
                boolean expanded = searchActive || isCategoryExpanded(cat);
                boolean headerHovered = !searchActive
                        && mouseX < SIDEBAR_W && mouseY >= y && mouseY < y + categoryH;
                if (headerHovered) {
                    r.drawRect(context, 0, y, SIDEBAR_W - 1, categoryH - 2, PhsPalette.BUTTON_HOVER);
                }
                r.drawRect(context, 4, y + 2, 2, categoryH - 6, PhsPalette.ACCENT);
                String catLabel = Component.translatable("prahyu-suite.config.category." + cat).getString();
                int count = countByCat.getOrDefault(cat, 0);
                int labelX = 10;
                int labelY = y + (categoryH - 8) / 2;
                int countTextW = fr.width(" (" + count + ")");
                int chevronW = 6;
                // The label gets what remains of the row after the count, the chevron and a
                // margin, so the count is never cut off.
                int labelMaxW = SIDEBAR_W - labelX - countTextW - chevronW - 6;
                String trimmedLabel = fr.plainSubstrByWidth(catLabel, labelMaxW);
                r.drawText(context, Component.literal(trimmedLabel), labelX, labelY, PhsPalette.ACCENT);
                int countX = labelX + fr.width(trimmedLabel);
                r.drawText(context, Component.literal(" (" + count + ")"),
                        countX, labelY, PhsPalette.TEXT_SECONDARY);
                String chevron = expanded ? "v" : ">";
                r.drawText(context, Component.literal(chevron),
                        SIDEBAR_W - 12, labelY,
                        expanded ? PhsPalette.ACCENT : PhsPalette.TEXT_SECONDARY);
                y += categoryH;
                currentCatTopY = y;
                currentCatFullH = catFullH.getOrDefault(cat, 0);
                // categoryProgress is only 1 or 0, so a category body is either fully shown or
                // clipped to nothing.
                currentCatProg = searchActive ? 1f : categoryProgress(cat);
                int displayedH = Math.round(currentCatFullH * currentCatProg);
                r.disableScissor(context);
                // The category scissor is its body clipped to the list area, so cards sliding in
                // or out are cut at the body edge.
                r.enableScissor(context, 0, Math.max(listTop, currentCatTopY),
                        SIDEBAR_W - 1, Math.min(listBottom, currentCatTopY + displayedH));
                catScissorActive = true;
            } else if ((cat == null || cat.isEmpty()) && catChanged) {
                if (prevCategory != null && !prevCategory.isEmpty()) {
                    y += 4;
                }
                currentCatProg = 1f;
            }
            prevCategory = cat;
            // Cards in collapsed categories are skipped entirely, so their ids are not marked as
            // seen and lose their stored positions.
            if (cat != null && !cat.isEmpty() && currentCatProg <= 0.001f) {
                continue;
            }

            int ey = y;
            String mid = module.getId();
            moduleSeenThisFrame.add(mid);
            // Positions are stored without the scroll, so scrolling moves cards instantly and only
            // layout changes animate.
            float targetLayoutY = ey + scroll;
            Float currentLayoutY = moduleRenderY.get(mid);
            // A new card, or one within half a pixel of its target, snaps. Otherwise it covers 14
            // x dt of the remaining distance, about 22 percent per frame at 16 ms.
            if (currentLayoutY == null || Math.abs(currentLayoutY - targetLayoutY) < 0.5f) {
                currentLayoutY = targetLayoutY;
            } else {
                float t = Math.min(1f, animDt * 14f);
                currentLayoutY = currentLayoutY + (targetLayoutY - currentLayoutY) * t;
            }
            moduleRenderY.put(mid, currentLayoutY);
            int renderY = Math.round(currentLayoutY - scroll);
            boolean selected = moduleIndex == selectedSection;
            // Hover uses the eased position, so the highlight follows the card; mouseClicked tests
            // the target slot instead.
            boolean hovered = mouseX < SIDEBAR_W && mouseY >= renderY && mouseY < renderY + entryH;
            boolean pinned = net.welbevan.prahyu.config.PinnedModules.isPinned(module.getId());
            int cardX = 4;
            int cardW = SIDEBAR_W - 8;
            r.drawRect(context, cardX, renderY, cardW, entryH, PhsPalette.HEADER_TINT);
            int barColor = selected ? PhsPalette.ACCENT : PhsPalette.BORDER;
            r.drawRect(context, cardX, renderY, 2, entryH, barColor);
            if (selected) {
                r.drawRect(context, cardX + 2, renderY, cardW - 2, entryH, PhsPalette.BUTTON_ACTIVE);
            } else if (hovered) {
                r.drawRect(context, cardX + 2, renderY, cardW - 2, entryH, PhsPalette.BUTTON_HOVER);
            }
            if (selected && sidebarFocus) {
                r.drawBorder(context, cardX, renderY, cardW, entryH, PhsPalette.BORDER_ACTIVE);
            }
            // The dot shows the module's live enabled state.
            int dotColor = module.isEnabled() ? PhsPalette.ACCENT : PhsPalette.TOGGLE_OFF;
            r.drawRect(context, 10, renderY + (entryH / 2) - 2, 4, 4, dotColor);
            // The pin sits 14 pixels from the sidebar's right edge, the same pinX that
            // mouseClicked tests. It shows when the module is pinned, and as a hint while the card
            // is hovered.
            int pinX = SIDEBAR_W - 14;
            int pinY = renderY + (entryH - 8) / 2;
            int nameX = 18;
            int maxNameW = pinX - nameX - 4;
            String nameStr = fr.plainSubstrByWidth(Component.translatable(module.getNameKey()).getString(), maxNameW);
            r.drawText(context, Component.literal(nameStr), nameX, renderY + (entryH - 8) / 2,
                    selected ? PhsPalette.ACCENT : PhsPalette.TEXT);
            if (pinned || hovered) {
                net.minecraft.client.gui.GuiGraphicsExtractor dc = (net.minecraft.client.gui.GuiGraphicsExtractor) context;
                Identifier tex = pinned ? PIN_ACTIVE_TEX : PIN_HOVER_TEX;
                net.welbevan.prahyu.compat.DrawCompat.drawTexture(dc, tex, pinX, pinY, 0, 0, 8, 8, 8, 8);
            }
            y += entryH + 2;
        }
        // Forgets the positions of modules not drawn this frame.
        moduleRenderY.keySet().retainAll(moduleSeenThisFrame);

        // Closes the scissor of a category that ran to the end of the list.
        if (catScissorActive) {
            r.disableScissor(context);
            r.enableScissor(context, 0, listTop, SIDEBAR_W - 1, listBottom);
            y = currentCatTopY + Math.round(currentCatFullH * currentCatProg);
        }
        r.disableScissor(context);

        // The scrollbar appears only when the list overflows. Thumb length is proportional to
        // visible / total, at least 10 pixels: a visibleH of 200 with a totalH of 400 gives a 100
        // pixel thumb placed at barY + 100 x sidebarScroll / maxScroll.
        if (maxScroll > 0) {
            int barW = 2;
            int barX = (SIDEBAR_W - 1) - barW - 1;
            int barY = listTop + 2;
            int barH = visibleH;
            r.drawRect(context, barX, barY, barW, barH, PhsPalette.BORDER);
            int thumbH = Math.max(10, (int) ((double) barH * visibleH / totalH));
            int thumbY = barY + (int) ((barH - thumbH) * (sidebarScroll / maxScroll));
            r.drawRect(context, barX, thumbY, barW, thumbH, PhsPalette.ACCENT);
        }
    }

    /**
     * Same walk as the drawing loop, without animation: 14 per header plus 4 between groups, and
     * entryH + 2 per module only in expanded categories. Two open categories of three modules each
     * give 4 + 14 + 66 + 4 + 14 + 66 = 168.
     */
    private int computeSidebarContentHeight(java.util.List<Integer> visible, boolean searchActive, int entryH, int categoryH) {
        String prevCategory = null;
        boolean prevExpanded = true;
        int y = 4;
        for (int idx = 0; idx < visible.size(); idx++) {
            int moduleIndex = visible.get(idx);
            ISubModule module = modules.get(moduleIndex);
            String cat = module.getCategory();
            if (cat != null && !cat.isEmpty() && !cat.equals(prevCategory)) {
                if (idx > 0) y += 4;
                prevExpanded = searchActive || isCategoryExpanded(cat);
                y += categoryH;
            } else if ((cat == null || cat.isEmpty()) && prevCategory != null && !prevCategory.isEmpty()) {
                y += 4;
                prevExpanded = true;
            }
            prevCategory = cat;
            if (prevExpanded) {
                y += entryH + 2;
            }
        }
        return y;
    }

    /**
     * Every lookup calls SidebarState.loadOnce first, so whichever caller asks first triggers the
     * load.
     */
    private static boolean isCategoryExpanded(String cat) {
        SidebarState.loadOnce(CATEGORY_EXPANDED);
        return CATEGORY_EXPANDED.getOrDefault(cat, true);
    }

    /**
     * Flips the state and saves it at once, separate from the screen's save button, so collapse
     * state persists even when changes are discarded.
     */
    private static void toggleCategory(String cat) {
        CATEGORY_EXPANDED.put(cat, !isCategoryExpanded(cat));
        SidebarState.save(CATEGORY_EXPANDED);
    }

    /**
     * No values in between: 1 when expanded and 0 when collapsed.
     */
    private static float categoryProgress(String cat) {
        return isCategoryExpanded(cat) ? 1f : 0f;
    }

    private static void tickCategoryAnimations() {
    }

    /**
     * Returns indices into modules for the sidebar, filtered by the search and sorted.
     * Uncategorised modules come first, then categories in string order, pinned before unpinned
     * within each, then registry order. Hidden modules never appear.
     */
    private java.util.List<Integer> visibleModuleIndices() {
        java.util.List<Integer> out = new ArrayList<>();
        String q = searchQuery.toLowerCase(Locale.ROOT);
        for (int i = 0; i < modules.size(); i++) {
            ISubModule m = modules.get(i);
            if (m.isHidden()) continue;
            if (q.isEmpty()) {
                out.add(i);
                continue;
            }
            // A module matches by its translated name or by any setting label inside it.
            String name = Component.translatable(m.getNameKey()).getString().toLowerCase(Locale.ROOT);
            if (name.contains(q)) {
                out.add(i);
                continue;
            }
            String prefix = "prahyu-suite." + m.getId() + ".setting";
            if (settingsContainMatch(m.getSettings(), prefix, q)) {
                out.add(i);
            }
        }
        out.sort((a, b) -> {
            ISubModule ma = modules.get(a);
            ISubModule mb = modules.get(b);
            String catA = ma.getCategory();
            String catB = mb.getCategory();
            boolean aEmpty = catA == null || catA.isEmpty();
            boolean bEmpty = catB == null || catB.isEmpty();
            // Uses String.compareTo, which is case-sensitive. The final index comparison makes the
            // order total, so equal-ranked modules keep registry order.
            if (aEmpty != bEmpty) return aEmpty ? -1 : 1;
            if (!aEmpty) {
                int cmp = catA.compareTo(catB);
                if (cmp != 0) return cmp;
            }

            boolean pa = net.welbevan.prahyu.config.PinnedModules.isPinned(ma.getId());
            boolean pb = net.welbevan.prahyu.config.PinnedModules.isPinned(mb.getId());
            if (pa != pb) return pa ? -1 : 1;
            return Integer.compare(a, b);
        });
        return out;
    }

    /**
     * Lays out the top-level widgets in a column with CARD_GAP spacing, shifted by scrollOffset
     * and clipped to the content rect. Bounds are set again every frame, so widget hit tests use
     * the positions from the last drawn frame.
     */
    private void renderContent(Object context, ScreenRenderer r, int cx, int cy, int cw, int ch, int mouseX, int mouseY, float delta) {
        if (modules.isEmpty()) {
            return;
        }
        if (selectedSection == ABOUT_SECTION) {
            renderAboutPage(context, r, cx, cy, cw, ch, mouseX, mouseY);
            return;
        }
        // The scissor takes corner coordinates, so the far corner is cx + cw, cy + ch.
        r.enableScissor(context, cx, cy, cx + cw, cy + ch);
        int innerX = cx + 8;
        int innerW = cw - 16;
        int y = cy + 8 - (int) scrollOffset;
        for (int i = 0; i < widgets.size(); i++) {
            AbstractSettingWidget widget = widgets.get(i);
            widget.setBounds(innerX, y, innerW);
            // Focus is derived each frame from sidebarFocus and focusedWidget, so at most one
            // top-level widget shows it.
            widget.setFocused(!sidebarFocus && i == focusedWidget);
            widget.render(context, mouseX, mouseY, delta);
            y += widget.getHeight() + CARD_GAP;
        }
        r.disableScissor(context);
    }

    /**
     * Hit box and target of an About link; primary marks the large image button.
     */
    private record AboutLinkRect(int x, int y, int w, int h, String url, String labelKey, boolean primary) {}

    /**
     * Computes the About link rects from the same fixed offsets renderAboutPage uses for logo,
     * title and version, so drawing and click testing share one layout. With cy 26, the primary
     * button sits at 26 + 20 + 72 + 34 + 12 = 164, and the grid starts 30 pixels lower, at 194.
     */
    private java.util.List<AboutLinkRect> aboutLinks(int cx, int cy, int cw, int ch) {
        java.util.List<AboutLinkRect> out = new ArrayList<>();
        int centerX = cx + cw / 2;
        int y = cy + 20;
        y += ABOUT_LOGO_SIZE + 8;
        y += 34;
        y += 12;
        int discordBtnX = centerX - ABOUT_DISCORD_BTN_W / 2;
        out.add(new AboutLinkRect(discordBtnX, y, ABOUT_DISCORD_BTN_W, ABOUT_DISCORD_BTN_H,
                "https://nomad.example", "prahyu-suite.config.about.link.discord", true));
        y += ABOUT_DISCORD_BTN_H + 10;

        int gridGap = 6;
        int rowW = ABOUT_LINK_W * 2 + gridGap;
        int gridX = centerX - rowW / 2;
        String[][] secondary = {
                {"https://nomad.example",                   "prahyu-suite.config.about.link.website"},
                {"https://github.com/nomad-dev/pra-hyu",    "prahyu-suite.config.about.link.github"},
                {"https://modrinth.com/user/Nomad",         "prahyu-suite.config.about.link.modrinth"},
                {"https://ko-fi.com/nomad",                 "prahyu-suite.config.about.link.kofi"}
        };
        // Two columns: indices 0 and 1 form the first row and 2 and 3 the second, 28 pixels lower
        // (22 + 6).
        for (int i = 0; i < secondary.length; i++) {
            int col = i % 2;
            int row = i / 2;
            int lx = gridX + col * (ABOUT_LINK_W + gridGap);
            int ly = y + row * (ABOUT_LINK_H + gridGap);
            out.add(new AboutLinkRect(lx, ly, ABOUT_LINK_W, ABOUT_LINK_H,
                    secondary[i][0], secondary[i][1], false));
        }
        return out;
    }

    /**
     * Draws the centred About page: logo, bold title, version, wrapped bold tagline, separator,
     * link buttons and credits.
     */
    private void renderAboutPage(Object context, ScreenRenderer r, int cx, int cy, int cw, int ch, int mouseX, int mouseY) {
        net.minecraft.client.gui.Font fr = net.minecraft.client.Minecraft.getInstance().font;
        int centerX = cx + cw / 2;
        int logoX = centerX - ABOUT_LOGO_SIZE / 2;
        int logoY = cy + 20;
        r.drawTexture(context, ICON_TEX, logoX, logoY, ABOUT_LOGO_SIZE, ABOUT_LOGO_SIZE);

        int titleY = logoY + ABOUT_LOGO_SIZE + 8;
        net.minecraft.network.chat.Component title = Component.literal("Pra'Hyu Suite")
                .withStyle(net.minecraft.ChatFormatting.BOLD);
        int titleW = fr.width(title);
        r.drawText(context, title, centerX - titleW / 2, titleY, PhsPalette.ACCENT);

        int versionY = titleY + 14;
        String version = "v1.0.0";
        int versionW = fr.width(version);
        r.drawText(context, Component.literal(version), centerX - versionW / 2, versionY, PhsPalette.TEXT_SECONDARY);

        int taglineY = versionY + 14;
        String tagline = Component.translatable("prahyu-suite.config.about.tagline").getString();
        // The tagline wraps at the content width minus 32, capped at 400 pixels.
        java.util.List<String> taglineLines = wrapText(tagline, Math.min(cw - 32, 400));
        for (String line : taglineLines) {
            net.minecraft.network.chat.Component bold = Component.literal(line).copy()
                    .withStyle(net.minecraft.ChatFormatting.BOLD);
            int lw = fr.width(bold);
            r.drawText(context, bold, centerX - lw / 2, taglineY, PhsPalette.TEXT);
            taglineY += 10;
        }

        int sepY = taglineY + 8;
        int sepW = Math.min(cw - 80, 360);
        r.drawRect(context, centerX - sepW / 2, sepY, sepW, 1, PhsPalette.BORDER);

        java.util.List<AboutLinkRect> links = aboutLinks(cx, cy, cw, ch);
        for (AboutLinkRect link : links) {
            boolean hovered = isOver(mouseX, mouseY, link.x, link.y, link.w, link.h);
            if (link.primary) {
                r.drawTexture(context, DISCORD_BUTTON_TEX, link.x, link.y, link.w, link.h);
                if (hovered) {
                    r.drawBorder(context, link.x - 1, link.y - 1, link.w + 2, link.h + 2, PhsPalette.ACCENT);
                }
                continue;
            }
            r.drawRect(context, link.x, link.y, link.w, link.h,
                    hovered ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, link.x, link.y, link.w, link.h,
                    hovered ? PhsPalette.ACCENT : PhsPalette.BORDER);
            String label = Component.translatable(link.labelKey).getString();
            int lw = fr.width(label);
            r.drawText(context, Component.literal(label),
                    link.x + (link.w - lw) / 2,
                    link.y + (link.h - 8) / 2,
                    hovered ? PhsPalette.ACCENT : PhsPalette.TEXT);
        }

        // Credits start 14 pixels below the last link, which lies in the grid's second row.
        int creditsY = links.get(links.size() - 1).y + ABOUT_LINK_H + 14;
        net.minecraft.network.chat.Component creditsTitle = Component.translatable("prahyu-suite.config.about.credits.title")
                .withStyle(net.minecraft.ChatFormatting.BOLD);
        int ctw = fr.width(creditsTitle);
        r.drawText(context, creditsTitle, centerX - ctw / 2, creditsY, PhsPalette.ACCENT);
        creditsY += 12;
        String authorLine = Component.translatable("prahyu-suite.config.about.credits.author").getString();
        int aw = fr.width(authorLine);
        r.drawText(context, Component.literal(authorLine), centerX - aw / 2, creditsY, PhsPalette.TEXT);
    }

    /**
     * Rebuilds the rects for the given area and returns the first one under the cursor, or null.
     */
    private AboutLinkRect findAboutLinkAt(double mx, double my, int cx, int cy, int cw, int ch) {
        for (AboutLinkRect link : aboutLinks(cx, cy, cw, ch)) {
            if (isOver(mx, my, link.x, link.y, link.w, link.h)) return link;
        }
        return null;
    }

    /**
     * Stacks, top to bottom: the module card, a card for the hovered or focused setting, the risk
     * note when the module has a key and is acknowledged, and the credit badge. Each one starts
     * below whatever came before it. This relies on selectedSection being a valid index, which
     * rebuildContentWidgets ensures.
     */
    private void renderInfoPanel(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        if (modules.isEmpty()) {
            return;
        }
        if (selectedSection == ABOUT_SECTION) {
            return;
        }
        ISubModule module = modules.get(selectedSection);
        int px = this.width - INFO_W;
        int py = HEADER_H;
        int ph = this.height - HEADER_H - FOOTER_H;
        r.drawRect(context, px, py, 1, ph, PhsPalette.BORDER);

        int cardX = px + 6;
        int cardW = INFO_W - 12;
        int textWidth = cardW - 16;

        Component moduleLabel = Component.translatable("prahyu-suite.config.info.module");
        Component moduleName = Component.translatable(module.getNameKey());
        Component moduleDesc = Component.translatable(module.getDescriptionKey());
        int cardY = py + 10;
        // Card height is worked out from the wrapped description before drawing, so the next card
        // can be placed below this one.
        int moduleCardH = computeCardHeight(moduleDesc, textWidth);
        drawInfoCard(context, r, cardX, cardY, cardW, moduleCardH,
                moduleLabel, moduleName, moduleDesc, textWidth, module.isEnabled());

        AbstractSettingWidget target = findHoveredOrFocused(mouseX, mouseY);
        int lastCardBottom = cardY + moduleCardH;
        if (target != null) {
            // The setting card starts CARD_GAP + 4 = 8 pixels below the module card.
            int settingCardY = cardY + moduleCardH + CARD_GAP + 4;
            Component settingLabel = Component.translatable("prahyu-suite.config.info.setting");
            Component settingName = target.label();
            Component settingDesc = target.description();
            int settingCardH = computeCardHeight(settingDesc, textWidth);
            drawInfoCard(context, r, cardX, settingCardY, cardW, settingCardH,
                    settingLabel, settingName, settingDesc, textWidth, false);
            lastCardBottom = settingCardY + settingCardH;
        }

        if (module.getRiskAcknowledgedKey() != null
                && module.isRiskAcknowledged()) {
            // The note and the badge each sit CARD_GAP + 2 = 6 pixels below whatever was drawn
            // last.
            int noteY = lastCardBottom + CARD_GAP + 2;
            int noteH = renderRiskAcknowledgedNote(context, r, cardX, noteY, cardW, textWidth,
                    module.getRiskAcknowledgedKey());
            lastCardBottom = noteY + noteH;
        }

        if (module.getCreditKey() != null) {
            int creditY = lastCardBottom + CARD_GAP + 2;
            renderCreditBadge(context, r, cardX, creditY, cardW, textWidth,
                    module.getCreditKey(), module.getCreditTooltipKey(), mouseX, mouseY);
        }

        // The preview is anchored to the panel bottom by previewY, not placed below the cards.
        if ("bodyLayers".equals(module.getId())) {
            renderPlayerPreview(context, r);
        }
    }

    /**
     * Starts 159 pixels from the right edge, so with PREVIEW_W 150 the box ends 9 pixels before
     * it.
     */
    private int previewX() {
        return this.width - INFO_W + INFO_PAD - 1;
    }

    /**
     * Bottom-anchored, PREVIEW_MARGIN pixels above the footer.
     */
    private int previewY() {
        return this.height - FOOTER_H - PREVIEW_H - PREVIEW_MARGIN;
    }

    /**
     * Same box as drawn; mouseClicked tests it only for the bodyLayers module.
     */
    private boolean isOverPreview(double mx, double my) {
        int x = previewX();
        int y = previewY();
        return mx >= x && mx < x + PREVIEW_W && my >= y && my < y + PREVIEW_H;
    }

    /**
     * Draws the local player through the inventory entity helper, which turns the model toward a
     * cursor position. The drag angles become a fake cursor offset from the box centre; the
     * starting yaw of -20 puts it 20 pixels right of centre. With no local player, a message is
     * drawn instead.
     */
    private void renderPlayerPreview(Object context, ScreenRenderer r) {
        int px = previewX();
        int py = previewY();

        net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.getInstance().player;
        if (player == null) {
            r.drawText(context, Component.translatable("prahyu-suite.bodyLayers.preview.noPlayer"), px + 10, py + PREVIEW_H / 2 - 4, PhsPalette.TEXT_SECONDARY);
            return;
        }
        int x1 = px;
        int y1 = py;
        int x2 = px + PREVIEW_W;
        int y2 = py + PREVIEW_H;
        int scale = 65;
        float yOffset = 0f;
        int cx = (x1 + x2) / 2;
        int cy = (y1 + y2) / 2;
        float fakeMx = cx - previewYaw;
        float fakeMy = cy - previewPitch;
        // Any throwable from entity rendering is caught, so the rest of the frame still draws.
        try {
            net.minecraft.client.gui.GuiGraphicsExtractor ctx = (net.minecraft.client.gui.GuiGraphicsExtractor) context;
            net.minecraft.client.gui.screens.inventory.InventoryScreen.extractEntityInInventoryFollowsMouse(
                    ctx, x1, y1, x2, y2, scale, yOffset, fakeMx, fakeMy, player);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Draws the wrapped acknowledgement text in a tinted box and returns its height, so the caller
     * can stack the next item under it. The height is 9 per line plus 6, at least 14; three lines
     * give 33.
     */
    private int renderRiskAcknowledgedNote(Object context, ScreenRenderer r, int x, int y, int w, int textW, String key) {
        String text = Component.translatable(key).getString();
        java.util.List<String> lines = wrapText(text, textW - 8);
        int noteH = Math.max(14, lines.size() * 9 + 6);
        r.drawRect(context, x, y, w, noteH, 0x40FF4444);
        r.drawRect(context, x, y, 2, noteH, 0xFFFF4444);
        r.drawBorder(context, x, y, w, noteH, 0x80FF4444);
        int lineY = y + 4;
        for (String line : lines) {
            r.drawText(context, Component.literal(line), x + 8, lineY, 0xFFFF6E6E);
            lineY += 9;
        }
        return noteH;
    }

    /**
     * Uses the same height rule as the risk note. On hover it outlines the badge, and with a
     * tooltip key it draws a one-line tooltip centred 2 pixels above the badge, between a push and
     * a pop of the pose.
     */
    private void renderCreditBadge(Object context, ScreenRenderer r, int x, int y, int w, int textW,
                                   String creditKey, String tooltipKey, int mouseX, int mouseY) {
        String text = Component.translatable(creditKey).getString();
        java.util.List<String> lines = wrapText(text, textW - 8);
        int badgeH = Math.max(14, lines.size() * 9 + 6);
        boolean hovered = isOver(mouseX, mouseY, x, y, w, badgeH);
        r.drawRect(context, x, y, w, badgeH, PhsPalette.HEADER_TINT);
        r.drawRect(context, x, y, 2, badgeH, PhsPalette.ACCENT);
        if (hovered) {
            r.drawBorder(context, x, y, w, badgeH, PhsPalette.BORDER_ACTIVE);
        }
        int lineY = y + 4;
        for (String line : lines) {
            r.drawText(context, Component.literal(line), x + 8, lineY, PhsPalette.ACCENT);
            lineY += 9;
        }
        if (hovered && tooltipKey != null) {
            String tip = Component.translatable(tooltipKey).getString();
            int tw = font.width(tip);
            int tipBoxW = tw + 8;
            int tipBoxH = 12;
            int tipX = x + (w - tipBoxW) / 2;
            int tipY = y - tipBoxH - 2;
            net.minecraft.client.gui.GuiGraphicsExtractor ctx = (net.minecraft.client.gui.GuiGraphicsExtractor) context;
            ctx.pose().pushMatrix();
            ctx.pose().translate(0f, 0f);
            try {
                r.drawRect(context, tipX, tipY, tipBoxW, tipBoxH, 0xFF161B2E);
                r.drawBorder(context, tipX, tipY, tipBoxW, tipBoxH, PhsPalette.BORDER_ACTIVE);
                r.drawText(context, Component.literal(tip), tipX + 4, tipY + 2, PhsPalette.ACCENT);
            } finally {
                ctx.pose().popMatrix();
            }
        }
    }

    /**
     * Prefers a hovered widget over the focused one. One-element arrays let the recursive helper
     * return both results; when several match, the last one visited wins, so a child beats its
     * enclosing group.
     */
    private AbstractSettingWidget findHoveredOrFocused(int mouseX, int mouseY) {
        AbstractSettingWidget[] hovered = { null };
        AbstractSettingWidget[] focused = { null };
        findHoveredOrFocusedIn(widgets, mouseX, mouseY, hovered, focused);
        return hovered[0] != null ? hovered[0] : focused[0];
    }

    /**
     * Enters only expanded groups, so widgets inside a collapsed group are never reported.
     */
    private void findHoveredOrFocusedIn(List<AbstractSettingWidget> list, int mouseX, int mouseY,
                                        AbstractSettingWidget[] hovered, AbstractSettingWidget[] focused) {
        for (AbstractSettingWidget widget : list) {
            if (widget.isFocused()) focused[0] = widget;
            if (widget.isMouseOver(mouseX, mouseY)) hovered[0] = widget;
            if (widget instanceof SettingsGroupWidget group && group.isExpanded()) {
                findHoveredOrFocusedIn(group.children(), mouseX, mouseY, hovered, focused);
            }
        }
    }

    /**
     * Follows drawInfoCard's vertical steps: 7 for the label, 11 for the title, 9 per description
     * line plus 4, and 12 of padding. A two-line description gives 7 + 11 + 22 + 12 = 52.
     */
    private int computeCardHeight(Component description, int textWidth) {
        int lines = wrapText(description.getString(), textWidth).size();
        int headerH = 7;
        int titleH = 11;
        int descH = lines * 9 + 4;
        return headerH + titleH + descH + 12;
    }

    /**
     * accentDot draws a small square before the title and narrows the title by 7 pixels to make
     * room; the module card passes the module's enabled state here.
     */
    private void drawInfoCard(Object context, ScreenRenderer r, int x, int y, int w, int h,
                              Component label, Component title, Component description,
                              int textWidth, boolean accentDot) {
        r.drawRect(context, x, y, w, h, PhsPalette.HEADER_TINT);
        r.drawBorder(context, x, y, w, h, PhsPalette.BORDER);
        r.drawRect(context, x, y, 2, h, PhsPalette.ACCENT);

        int padX = 8;
        int innerX = x + padX;
        int cy = y + 6;
        r.drawScaledText(context, label, innerX, cy, PhsPalette.TEXT_SECONDARY, 0.75f);
        cy += 8;

        int titleMaxW = accentDot ? textWidth - 7 : textWidth;
        String titleStr = font.plainSubstrByWidth(title.getString(), titleMaxW);
        if (accentDot) {
            r.drawRect(context, innerX, cy + 3, 3, 3, PhsPalette.ACCENT);
            r.drawText(context, Component.literal(titleStr), innerX + 7, cy, PhsPalette.TEXT);
        } else {
            r.drawText(context, Component.literal(titleStr), innerX, cy, PhsPalette.TEXT);
        }
        cy += 11;

        for (String line : wrapText(description.getString(), textWidth)) {
            r.drawText(context, Component.literal(line), innerX, cy, PhsPalette.TEXT_SECONDARY);
            cy += 9;
        }
    }

    /**
     * Greedy word wrap by measured pixel width, splitting on single spaces. A word wider than
     * maxWidth is split into characters: each full chunk becomes its own line and the rest starts
     * the next line. At a width of 10 characters, ab cdefghijklmn gives ab, then cdefghijkl, and
     * mn continues. Null or empty text, or a non-positive width, gives an empty list.
     */
    private List<String> wrapText(String text, int maxWidth) {
        java.util.List<String> result = new ArrayList<>();
        if (text == null || text.isEmpty() || maxWidth <= 0) {
            return result;
        }
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (font.width(candidate) <= maxWidth) {
                current.setLength(0);
                current.append(candidate);
            } else {

                if (!current.isEmpty()) {
                    result.add(current.toString());
                    current.setLength(0);
                }

                if (font.width(word) > maxWidth) {
                    StringBuilder chunk = new StringBuilder();
                    for (int i = 0; i < word.length(); i++) {
                        char c = word.charAt(i);
                        String tentative = chunk.toString() + c;
                        // The emptiness check keeps at least one character per chunk, so a glyph
                        // wider than maxWidth still gets its own line instead of an empty one.
                        if (font.width(tentative) > maxWidth && !chunk.isEmpty()) {
                            result.add(chunk.toString());
                            chunk.setLength(0);
                        }
                        chunk.append(c);
                    }
                    if (!chunk.isEmpty()) {
                        current.append(chunk);
                    }
                } else {
                    current.append(word);
                }
            }
        }
        if (!current.isEmpty()) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * The gear label sits 8 pixels in and is vertically centred in the footer.
     */
    private int gearTextX() {
        return 8;
    }

    private int gearTextY() {
        return this.height - FOOTER_H + (FOOTER_H - 8) / 2;
    }

    private int gearTextWidth() {
        net.minecraft.client.gui.Font fr = net.minecraft.client.Minecraft.getInstance().font;
        return fr.width(Component.translatable("prahyu-suite.config.gearButton"));
    }

    /**
     * Pads the label's box by 2 pixels on each side, 3 above the text and 3 below its 8 pixel
     * height.
     */
    private boolean isOverGear(double mx, double my) {
        int x = gearTextX();
        int y = gearTextY();
        return mx >= x - 2 && mx < x + gearTextWidth() + 2
                && my >= y - 3 && my < y + 11;
    }

    /**
     * Draws the footer: the gear label on the left, a divider at the sidebar edge, the reset and
     * save buttons right-aligned, and the shortcut hint.
     */
    private void renderFooter(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        int fy = this.height - FOOTER_H;
        r.drawRect(context, 0, fy, this.width, 1, PhsPalette.BORDER);

        net.minecraft.client.gui.Font fr = net.minecraft.client.Minecraft.getInstance().font;

        boolean gearHover = isOverGear(mouseX, mouseY);
        int gearColor = gearHover ? PhsPalette.ACCENT : PhsPalette.TEXT_SECONDARY;
        net.minecraft.network.chat.Component gearLabel = Component.translatable("prahyu-suite.config.gearButton");
        r.drawText(context, gearLabel, gearTextX(), gearTextY(), gearColor);
        if (gearHover) {
            int w = fr.width(gearLabel);
            r.drawRect(context, gearTextX(), gearTextY() + 9, w, 1, gearColor);
        }

        r.drawRect(context, SIDEBAR_W - 1, fy + 4, 1, FOOTER_H - 8, PhsPalette.BORDER);

        boolean saveHover = isOverSave(mouseX, mouseY);
        boolean resetHover = isOverReset(mouseX, mouseY);
        r.drawRect(context, saveX(), fy + 4, SAVE_W, FOOTER_H - 8,
                saveHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, saveX(), fy + 4, SAVE_W, FOOTER_H - 8, PhsPalette.BORDER_ACTIVE);
        String saveStr = fr.plainSubstrByWidth(
                Component.translatable("prahyu-suite.config.button.save").getString(),
                SAVE_W - 12);
        int saveTx = saveX() + (SAVE_W - fr.width(saveStr)) / 2;
        r.drawText(context, Component.literal(saveStr), saveTx, fy + 9, PhsPalette.ACCENT);

        r.drawRect(context, resetX(), fy + 4, RESET_W, FOOTER_H - 8,
                resetHover ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
        r.drawBorder(context, resetX(), fy + 4, RESET_W, FOOTER_H - 8, PhsPalette.BORDER);
        String resetStr = fr.plainSubstrByWidth(
                Component.translatable("prahyu-suite.config.button.reset").getString(),
                RESET_W - 12);
        int resetTx = resetX() + (RESET_W - fr.width(resetStr)) / 2;
        r.drawText(context, Component.literal(resetStr), resetTx, fy + 9, PhsPalette.TEXT);

        // The hint is drawn at three-quarter scale from x 130, just past the sidebar divider.
        r.drawScaledText(context, Component.translatable("prahyu-suite.config.hint.shortcuts"),
                130, fy + 10, PhsPalette.TEXT_SECONDARY, 0.75f);
    }

    /**
     * Draws the unsaved-changes prompt over everything, with save on the left and discard on the
     * right; mouseClicked computes the same rects.
     */
    private void renderCloseConfirm(Object context, ScreenRenderer r, int mouseX, int mouseY) {
        int dx = (this.width - CONFIRM_W) / 2;
        int dy = (this.height - CONFIRM_H) / 2;

        net.minecraft.client.gui.GuiGraphicsExtractor ctx = (net.minecraft.client.gui.GuiGraphicsExtractor) context;
        ctx.pose().pushMatrix();
        ctx.pose().translate(0f, 0f);
        try {
            r.drawRect(context, 0, 0, this.width, this.height, 0xFF0A0E1B);
            r.drawRect(context, dx, dy, CONFIRM_W, CONFIRM_H, 0xFF161B2E);
            r.drawBorder(context, dx, dy, CONFIRM_W, CONFIRM_H, PhsPalette.BORDER_ACTIVE);

            net.minecraft.network.chat.MutableComponent title =
                    Component.translatable("prahyu-suite.config.confirm.title")
                            .withStyle(net.minecraft.ChatFormatting.BOLD);
            r.drawText(context, title, dx + 16, dy + 14, PhsPalette.ACCENT);

            int textX = dx + 16;
            int textW = CONFIRM_W - 32;
            int lineY = dy + 40;
            net.minecraft.network.chat.Component body = Component.translatable("prahyu-suite.config.confirm.body");

            List<String> lines = wrapText(body.getString(), textW);
            for (String line : lines) {
                r.drawText(context, Component.literal(line), textX, lineY, PhsPalette.TEXT);
                lineY += 10;
            }

            int btnY = dy + CONFIRM_H - CONFIRM_BTN_H - 14;
            int bxSave = dx + 16;
            int bxDiscard = dx + CONFIRM_W - 16 - CONFIRM_BTN_W;

            net.minecraft.client.gui.Font fr = net.minecraft.client.Minecraft.getInstance().font;

            boolean hoverSave = isOver(mouseX, mouseY, bxSave, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H);
            r.drawRect(context, bxSave, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H,
                    hoverSave ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, bxSave, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H, PhsPalette.BORDER_ACTIVE);
            String saveStr = fr.plainSubstrByWidth(
                    Component.translatable("prahyu-suite.config.confirm.save").getString(),
                    CONFIRM_BTN_W - 12);
            int saveTextX = bxSave + (CONFIRM_BTN_W - fr.width(saveStr)) / 2;
            r.drawText(context, Component.literal(saveStr), saveTextX, btnY + 8, PhsPalette.ACCENT);

            boolean hoverDiscard = isOver(mouseX, mouseY, bxDiscard, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H);
            r.drawRect(context, bxDiscard, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H,
                    hoverDiscard ? PhsPalette.BUTTON_ACTIVE : PhsPalette.BUTTON_HOVER);
            r.drawBorder(context, bxDiscard, btnY, CONFIRM_BTN_W, CONFIRM_BTN_H, PhsPalette.BORDER);
            String discardStr = fr.plainSubstrByWidth(
                    Component.translatable("prahyu-suite.config.confirm.discard").getString(),
                    CONFIRM_BTN_W - 12);
            int discardTextX = bxDiscard + (CONFIRM_BTN_W - fr.width(discardStr)) / 2;
            r.drawText(context, Component.literal(discardStr), discardTextX, btnY + 8, PhsPalette.TEXT);
        } finally {
            ctx.pose().popMatrix();
        }
    }

    /**
     * Half-open test: left and top edges are inside and right and bottom edges are not, so
     * adjacent boxes never both claim a pixel.
     */
    private boolean isOver(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Compares each module's current JSON with its snapshot. Modules with no snapshot entry are
     * not counted, and an empty snapshot reports no changes.
     */
    private boolean hasUnsavedChanges() {
        if (snapshot.isEmpty()) return false;
        for (ISubModule module : modules) {
            JsonObject current = SettingSerializer.toJson(module.getSettings());
            JsonObject saved = snapshot.get(module.getId());
            if (saved != null && !current.equals(saved)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Content begins at the sidebar's right edge.
     */
    private int contentX() {
        return SIDEBAR_W;
    }

    /**
     * Footer button sizes and spacing, from which saveX, resetX and both hit tests are derived.
     */
    private static final int SAVE_W = 90;

    private static final int RESET_W = 110;

    private static final int BUTTONS_GAP = 6;

    private static final int BUTTONS_RIGHT = 8;

    /**
     * Save is BUTTONS_RIGHT from the right edge and reset sits BUTTONS_GAP to its left; a width of
     * 640 puts save at 542 and reset at 426.
     */
    private int saveX() {
        return this.width - SAVE_W - BUTTONS_RIGHT;
    }

    private int resetX() {
        return this.width - SAVE_W - BUTTONS_RIGHT - RESET_W - BUTTONS_GAP;
    }

    /**
     * The box runs from 4 pixels below the footer's top edge to 4 above the screen bottom,
     * matching the drawn 18 pixel height.
     */
    private boolean isOverSave(double mx, double my) {
        return mx >= saveX() && mx < saveX() + SAVE_W
                && my >= this.height - FOOTER_H + 4 && my < this.height - 4;
    }

    private boolean isOverReset(double mx, double my) {
        return mx >= resetX() && mx < resetX() + RESET_W
                && my >= this.height - FOOTER_H + 4 && my < this.height - 4;
    }

    /**
     * The order of the checks sets priority: disclaimer, close prompt, colour picker, header
     * links, save and reset, the gear, About links, sidebar, player preview, then content widgets.
     * Only left clicks are routed to the disclaimer and the close prompt; any other click is
     * consumed while either is shown.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While a modal is open, non-left clicks are consumed here so they cannot reach anything
        // behind it.
        if (button != 0 && (net.welbevan.prahyu.config.DisclaimerManager.isPending() || confirmingClose)) {
            return true;
        }
        if (button == 0 && net.welbevan.prahyu.config.DisclaimerManager.isPending()) {
            return handleDisclaimerClick(mouseX, mouseY);
        }
        if (confirmingClose && button == 0) {
            // Same rects as renderCloseConfirm; a click outside both buttons keeps the prompt
            // open.
            int dx = (this.width - CONFIRM_W) / 2;
            int dy = (this.height - CONFIRM_H) / 2;
            int bxSave = dx + 16;
            int bxDiscard = dx + CONFIRM_W - 16 - CONFIRM_BTN_W;
            int by = dy + CONFIRM_H - CONFIRM_BTN_H - 14;
            if (isOver(mouseX, mouseY, bxSave, by, CONFIRM_BTN_W, CONFIRM_BTN_H)) {
                saveAndClose();
            } else if (isOver(mouseX, mouseY, bxDiscard, by, CONFIRM_BTN_W, CONFIRM_BTN_H)) {
                confirmingClose = false;
                closeWithoutSaving();
                // A pin change or a module may have saved the discarded changes already, so the
                // restored values are saved over them.
                SubModuleRegistry.saveConfig();
            }
            return true;
        }
        // While the picker is open, footer save and reset still work and clear the picker first;
        // any other click goes to the picker and never falls through.
        if (colorPicker != null) {
            if (button == 0 && isOverSave(mouseX, mouseY)) {
                colorPicker = null;
                saveAndClose();
                return true;
            }
            if (button == 0 && isOverReset(mouseX, mouseY)) {
                colorPicker = null;
                resetCurrentSection();
                return true;
            }
            // A true result from the picker is taken as finished and closes it; the click is
            // consumed either way.
            if (colorPicker.mouseClicked(mouseX, mouseY, button)) {
                colorPicker = null;
            }
            return true;
        }
        // Header links open through the platform's URI handler.
        if (button == 0 && isOverWelbevan(mouseX, mouseY)) {
            net.minecraft.util.Util.getPlatform().openUri(java.net.URI.create("https://nomad.example"));
            return true;
        }
        if (button == 0 && isOverLinkButton(mouseX, mouseY, 0)) {
            net.minecraft.util.Util.getPlatform().openUri(java.net.URI.create("https://nomad.example"));
            return true;
        }
        if (button == 0 && isOverLinkButton(mouseX, mouseY, 1)) {
            net.minecraft.util.Util.getPlatform().openUri(java.net.URI.create("https://modrinth.com/user/Nomad"));
            return true;
        }
        if (button == 0 && isOverLinkButton(mouseX, mouseY, 2)) {
            net.minecraft.util.Util.getPlatform().openUri(java.net.URI.create("https://ko-fi.com/nomad"));
            return true;
        }
        // Save and reset respond to any mouse button; the other controls here need the left one.
        if (isOverSave(mouseX, mouseY)) {
            saveAndClose();
            return true;
        }
        if (isOverReset(mouseX, mouseY)) {
            resetCurrentSection();
            return true;
        }
        // The settings screen class is looked up by name at run time. If it cannot be loaded or
        // built, the click is still consumed and the screen stays.
        if (button == 0 && isOverGear(mouseX, mouseY)) {
            try {
                Class<?> cls = Class.forName("net.welbevan.prahyu.prahyuConfig.PrahyuSettingsScreen");
                net.minecraft.client.gui.screens.Screen settingsScreen = (net.minecraft.client.gui.screens.Screen)
                        cls.getConstructor(net.minecraft.client.gui.screens.Screen.class).newInstance(this);
                net.minecraft.client.Minecraft.getInstance().setScreenAndShow(settingsScreen);
            } catch (Throwable ignored) {
            }
            return true;
        }

        // Link rects use the full-width content area, matching the rect renderBody gives the About
        // page.
        if (button == 0 && selectedSection == ABOUT_SECTION) {
            int acx = contentX();
            int acy = HEADER_H;
            int acw = this.width - acx;
            int ach = this.height - HEADER_H - FOOTER_H;
            AboutLinkRect hit = findAboutLinkAt(mouseX, mouseY, acx, acy, acw, ach);
            if (hit != null) {
                net.minecraft.util.Util.getPlatform().openUri(java.net.URI.create(hit.url));
                return true;
            }
        }
        // Any click inside the sidebar band is consumed here, even on empty space, so it never
        // reaches the content widgets.
        if (mouseX < SIDEBAR_W && mouseY >= HEADER_H && mouseY < this.height - FOOTER_H) {

            // Same 16 pixel field that renderSidebar draws.
            int searchTop = HEADER_H + 4;
            int searchBottom = searchTop + 16;
            if (mouseY >= searchTop && mouseY < searchBottom) {
                searchFocused = true;
                return true;
            }
            boolean searchActiveSb = !searchQuery.isEmpty();
            // Mirrors renderSidebar: the About entry starts 4 pixels below HEADER_H + SEARCH_H.
            int aboutTop = HEADER_H + SEARCH_H + 4;
            int aboutBottom = aboutTop + ABOUT_ENTRY_H;
            if (!searchActiveSb && mouseY >= aboutTop && mouseY < aboutBottom) {
                selectedSection = ABOUT_SECTION;
                sidebarFocus = true;
                searchFocused = false;
                rebuildContentWidgets();
                playClickSound();
                return true;
            }
            int entryH = 20;
            int categoryH = 14;
            // Replays renderSidebar's layout using target slots, not eased positions. With no
            // search and no scroll, the list starts at 26 + 22 + 4 + 26 = 78, and a first header
            // covers 78 to 92.
            int listStartY = HEADER_H + SEARCH_H + 4 + (searchActiveSb ? 0 : (ABOUT_ENTRY_H + 4));
            int listTop = listStartY - (int) Math.round(sidebarScroll);
            int clipTop = listStartY;
            int clipBottom = this.height - FOOTER_H;
            // Clicks above the clipped list or below it only unfocus the search box.
            if (mouseY < clipTop || mouseY >= clipBottom) {
                searchFocused = false;
                return true;
            }
            java.util.List<Integer> visible = visibleModuleIndices();
            boolean searchActive = !searchQuery.isEmpty();
            String prevCategory = null;
            boolean prevExpanded = true;
            int y = listTop;
            int clickedModuleIndex = -1;
            String clickedCategoryHeader = null;
            for (int idx = 0; idx < visible.size(); idx++) {
                int moduleIndex = visible.get(idx);
                ISubModule m = modules.get(moduleIndex);
                String cat = m.getCategory();
                if (cat != null && !cat.isEmpty() && !cat.equals(prevCategory)) {
                    if (idx > 0) y += 4;
                    // Headers toggle only when no search is active, since a search forces every
                    // category open.
                    if (!searchActive && mouseY >= y && mouseY < y + categoryH) {
                        clickedCategoryHeader = cat;
                        break;
                    }
                    y += categoryH;
                    prevExpanded = searchActive || isCategoryExpanded(cat);
                } else if ((cat == null || cat.isEmpty()) && prevCategory != null && !prevCategory.isEmpty()) {
                    y += 4;
                    prevExpanded = true;
                }
                prevCategory = cat;
                // Rows of collapsed categories take no space and cannot be hit.
                if (!prevExpanded) continue;
                if (mouseY >= y && mouseY < y + entryH) {
                    // The pin area runs from pinX - 2 to pinX + 10, which is x 108 up to 120 with
                    // SIDEBAR_W 124. A pin change saves the config at once, without waiting for
                    // the save button (unsaved edits go with it, and a discard writes them back),
                    // and the sound plays only when pinning.
                    int pinX = SIDEBAR_W - 14;
                    if (mouseX >= pinX - 2 && mouseX < pinX + 10) {
                        boolean pinned = net.welbevan.prahyu.config.PinnedModules.toggle(m.getId());
                        if (pinned) playPinSound();
                        net.welbevan.prahyu.SubModuleRegistry.saveConfig();
                        searchFocused = false;
                        return true;
                    }
                    clickedModuleIndex = moduleIndex;
                    break;
                }
                y += entryH + 2;
            }
            if (clickedCategoryHeader != null) {
                toggleCategory(clickedCategoryHeader);
                searchFocused = false;
                playClickSound();
                return true;
            }
            // Selecting a module gives keyboard focus to the sidebar, unfocuses the search box and
            // rebuilds the content.
            if (clickedModuleIndex >= 0) {
                selectedSection = clickedModuleIndex;
                sidebarFocus = true;
                searchFocused = false;
                rebuildContentWidgets();
                playClickSound();
            } else {
                searchFocused = false;
            }
            return true;
        }
        // A click outside the sidebar always unfocuses the search box.
        searchFocused = false;
        // modules.get(selectedSection) relies on rebuildContentWidgets having made the index
        // valid.
        if (button == 0 && selectedSection != ABOUT_SECTION && !modules.isEmpty()
                && "bodyLayers".equals(modules.get(selectedSection).getId())
                && isOverPreview(mouseX, mouseY)) {
            draggingPreview = true;
            return true;
        }
        // Only interactable top-level widgets are asked, in order. The first that accepts the
        // click becomes focusedWidget and takes keyboard focus away from the sidebar.
        for (int i = 0; i < widgets.size(); i++) {
            AbstractSettingWidget w = widgets.get(i);
            if (w.isInteractable() && w.mouseClicked(mouseX, mouseY, button)) {
                sidebarFocus = false;
                focusedWidget = i;
                playClickSound();
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the standard UI button click; the null check covers a missing client instance.
     */
    private static void playClickSound() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc == null) return;
        mc.getSoundManager().play(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                        net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 1.0F, 0.5F));
    }

    /**
     * Plays only when a module becomes pinned, with a different sound event from the click.
     */
    private static void playPinSound() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc == null) return;
        mc.getSoundManager().play(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                        net.minecraft.sounds.SoundEvents.EXPERIENCE_ORB_PICKUP, 1.5F, 0.5F));
    }

    /**
     * Drags go first to the picker, then to preview rotation, then to the first widget that
     * accepts them.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (colorPicker != null) {
            colorPicker.mouseDragged(mouseX, mouseY);
            return true;
        }
        if (draggingPreview) {

            // One pixel of drag moves the fake cursor one pixel; dragging right lowers yaw, which
            // moves the fake cursor right.
            previewYaw -= (float) deltaX;
            previewPitch -= (float) deltaY;
            if (previewPitch > 80f) previewPitch = 80f;
            if (previewPitch < -80f) previewPitch = -80f;
            return true;
        }
        for (AbstractSettingWidget widget : widgets) {
            if (widget.mouseDragged(mouseX, mouseY, button, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unless the picker or the preview takes the release, every widget gets it, so one that
     * started a drag can end it even if the cursor has left it.
     */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (colorPicker != null) {
            colorPicker.mouseReleased();
            return true;
        }
        // Only the left button ends a preview drag, matching the left press that started it.
        if (draggingPreview && button == 0) {
            draggingPreview = false;
            return true;
        }
        for (AbstractSettingWidget widget : widgets) {
            widget.mouseReleased(mouseX, mouseY, button);
        }
        return false;
    }

    /**
     * The wheel goes first to any widget that consumes it, then to the content column, then to the
     * sidebar, at 12 pixels per step. Nothing scrolls while the colour picker is open.
     */
    protected boolean scrollBody(double mouseX, double mouseY, double verticalAmount) {

        if (colorPicker == null) {
            for (AbstractSettingWidget w : widgets) {
                if (w.mouseScrolled(mouseX, mouseY, verticalAmount)) {
                    return true;
                }
            }
        }
        if (colorPicker == null && mouseX >= contentX() && mouseX < this.width - INFO_W) {
            // Content height is 16 pixels of padding plus each widget's height and CARD_GAP; three
            // widgets of 20 give 16 + 72 = 88, which scrolls only if it exceeds the visible
            // height.
            int contentHeight = 16;
            for (AbstractSettingWidget w : widgets) contentHeight += w.getHeight() + CARD_GAP;
            int visible = this.height - HEADER_H - FOOTER_H;
            double max = Math.max(0, contentHeight - visible);
            scrollOffset = Math.max(0, Math.min(max, scrollOffset - verticalAmount * 12));
            return true;
        }
        if (colorPicker == null
                && mouseX < SIDEBAR_W
                && mouseY >= (HEADER_H + SEARCH_H)
                && mouseY < this.height - FOOTER_H) {
            // Only the lower bound is applied here; renderSidebar clamps the upper bound on the
            // next frame.
            sidebarScroll = Math.max(0, sidebarScroll - verticalAmount * 12);
            return true;
        }
        return false;
    }

    /**
     * Key order: a pending disclaimer and then the close prompt take every key, then the colour
     * picker, then a binding widget that is listening, then the search box (which also takes
     * every key), and only then navigation.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (net.welbevan.prahyu.config.DisclaimerManager.isPending()) return true;

        if (confirmingClose) {

            // Escape cancels the prompt, and Enter or keypad Enter saves and closes.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                confirmingClose = false;
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {

                saveAndClose();
                return true;
            }
            return true;
        }
        if (colorPicker != null) {

            // Escape closes the picker unless the picker is capturing keyboard input itself.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE && !colorPicker.isCapturingKeyboard()) {
                colorPicker = null;
                return true;
            }

            if (colorPicker.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }

        // A listening binding widget, at the top level or inside a group, receives every key,
        // including Escape, so any key can be bound.
        BindingWidget listening = findListening(widgets);
        if (listening != null) {
            return listening.keyPressed(keyCode, scanCode, modifiers);
        }

        if (searchFocused) {

            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {

                if (!searchQuery.isEmpty()) {
                    searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                    rebuildContentWidgets();
                }
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                searchQuery = "";
                searchFocused = false;
                rebuildContentWidgets();
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_TAB) {
                searchFocused = false;
                return true;
            }

            return true;
        }
        // The search branch above returns first, so typing r in the search box never arms reset;
        // keyReleased clears the flag.
        if (keyCode == GLFW.GLFW_KEY_R) {
            resetHeld = true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // A focused binding widget, or one that is editing, may consume Escape before it starts
            // closing the screen.
            if (!sidebarFocus
                    && focusedWidget >= 0
                    && focusedWidget < widgets.size()
                    && (widgets.get(focusedWidget) instanceof BindingWidget
                        || widgets.get(focusedWidget).isEditing())
                    && widgets.get(focusedWidget).keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }

            // With unsaved changes, Escape opens the close prompt instead of discarding them.
            if (hasUnsavedChanges()) {
                confirmingClose = true;
            } else {
                closeWithoutSaving();
            }
            return true;
        }

        // While R is held, Enter and keypad Enter reset the section. Otherwise the focused widget
        // gets the key first, and the screen saves and closes only if the widget declines it.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (resetHeld) {
                resetCurrentSection();
            } else if (!dispatchToFocused(keyCode, scanCode, modifiers)) {
                saveAndClose();
            }
            return true;
        }

        // Up and Down step through the entries the sidebar shows, in its order. From the About
        // page (-1), Down selects the first one and Up is ignored. In the content, Up on the
        // first widget moves focus back to the sidebar.
        if (keyCode == GLFW.GLFW_KEY_UP) {
            if (sidebarFocus) {
                stepSection(-1);
            } else if (focusedWidget <= 0) {
                sidebarFocus = true;
            } else {
                focusedWidget--;
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            if (sidebarFocus) {
                stepSection(1);
            } else {
                // Down stops at the last top-level widget. With no widgets it yields -1, and Up
                // then returns focus to the sidebar.
                focusedWidget = Math.min(widgets.size() - 1, focusedWidget + 1);
            }
            return true;
        }
        // Right enters the content at its first widget. Left goes back to the sidebar unless the
        // focused widget uses the key.
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            if (sidebarFocus && !widgets.isEmpty()) {
                sidebarFocus = false;
                focusedWidget = 0;
                return true;
            }
            return dispatchToFocused(keyCode, scanCode, modifiers);
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            if (!sidebarFocus) {
                if (!dispatchToFocused(keyCode, scanCode, modifiers)) {
                    sidebarFocus = true;
                }
            }
            return true;
        }
        // Any other key goes to the focused widget while focus is in the content.
        return dispatchToFocused(keyCode, scanCode, modifiers);
    }

    /**
     * Returns false, so the release is never reported as handled.
     */
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_R) {
            resetHeld = false;
        }
        return false;
    }

    /**
     * The search box takes characters from code 32 upward until the query holds 40, and each one
     * rebuilds the widgets. Otherwise the picker, and then the focused widget, get the character.
     */
    public boolean charTyped(char chr, int modifiers) {
        if (searchFocused) {
            if (chr >= 32 && searchQuery.length() < 40) {
                searchQuery = searchQuery + chr;
                rebuildContentWidgets();
            }
            return true;
        }
        if (colorPicker != null && colorPicker.charTyped(chr, modifiers)) {
            return true;
        }
        if (focusedWidget >= 0 && focusedWidget < widgets.size()
                && widgets.get(focusedWidget).charTyped(chr, modifiers)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false whenever focus is in the sidebar or the index is out of range, so callers can
     * fall back to screen actions.
     */
    private boolean dispatchToFocused(int keyCode, int scanCode, int modifiers) {
        return !sidebarFocus
                && focusedWidget >= 0
                && focusedWidget < widgets.size()
                && widgets.get(focusedWidget).keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Depth-first through groups, expanded or not, returning the first binding widget that is
     * listening.
     */
    private static BindingWidget findListening(List<AbstractSettingWidget> list) {
        for (AbstractSettingWidget w : list) {
            if (w instanceof BindingWidget bw && bw.isListening()) return bw;
            BindingWidget inner = w instanceof SettingsGroupWidget g ? findListening(g.children()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Moves the selection by delta among the sidebar's shown entries (collapsed categories skipped). */
    private void stepSection(int delta) {
        java.util.List<Integer> shown = new ArrayList<>();
        for (int i : visibleModuleIndices()) {
            String cat = modules.get(i).getCategory();
            if (!searchQuery.isEmpty() || cat == null || cat.isEmpty() || isCategoryExpanded(cat)) shown.add(i);
        }
        int pos = shown.indexOf(selectedSection);
        // With shown [3, 5, 8] and selection 5, delta 1 picks 8 and delta -1 picks 3. A selection
        // not in the list, such as the About page or a module in a collapsed category, moves to
        // the first entry on Down and stays on Up.
        int next = pos < 0 ? (delta > 0 ? 0 : -1) : pos + delta;
        if (next >= 0 && next < shown.size()) selectSection(shown.get(next));
    }

    /**
     * Out-of-range indices are ignored; a valid one rebuilds the content, which also clears focus
     * and scroll.
     */
    private void selectSection(int index) {
        if (index < 0 || index >= modules.size()) {
            return;
        }
        selectedSection = index;
        rebuildContentWidgets();
    }

    /**
     * Resets only the selected module's live settings. Nothing is written until save, and a
     * discard still restores the snapshot.
     */
    private void resetCurrentSection() {
        if (modules.isEmpty() || selectedSection == ABOUT_SECTION) return;
        modules.get(selectedSection).getSettings().resetToDefaults();
    }

    /**
     * Writes the config and clears the snapshot, so a later init of this instance takes a fresh
     * baseline, then returns to the parent.
     */
    private void saveAndClose() {
        GlobalKeybindings.syncFromGame();
        SubModuleRegistry.saveConfig();
        snapshot.clear();
        returnToParent();
    }

    /**
     * Loads each module's snapshot back into its live settings. It does not write the config,
     * which is why the discard button saves afterwards.
     */
    private void closeWithoutSaving() {
        for (ISubModule module : modules) {
            JsonObject saved = snapshot.get(module.getId());
            if (saved != null) {
                SettingSerializer.fromJson(module.getSettings(), saved);
            }
        }
        snapshot.clear();
        returnToParent();
    }

    /**
     * Skips the screen switch when minecraft is not set; the cap is restored either way.
     */
    private void returnToParent() {
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
        // Restored once this screen is gone: a resize while it is still shown would lay it out
        // again and re-apply the cap.
        PhsGuiScaler.restoreCap();
    }
}
