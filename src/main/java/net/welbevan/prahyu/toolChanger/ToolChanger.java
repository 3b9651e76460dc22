package net.welbevan.prahyu.toolChanger;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.config.Settings;
import net.welbevan.prahyu.toolChanger.utils.StackUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auto-swaps the best-matching tool in the hotbar (or, per type, in the entire
 * inventory) when the player starts breaking a block. Engaged via
 * {@link #beforeBlockInteract(BlockState)} through {@link ToolChangerHooks}.
 *
 * <p>Per-type independent config (pickaxe / axe / shovel / hoe / sword):
 * <ul>
 *   <li>enabled — whether the type takes part in swapping.</li>
 *   <li>mode — {@code DISABLED} / {@code HOTBAR_ONLY} / {@code FULL_INVENTORY}.</li>
 *   <li>protectMaterial — which material tiers are protected at low durability.</li>
 * </ul>
 */
public final class ToolChanger implements ISubModule {

    public static final String ID = "toolChanger";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/ToolChanger");

    /** Fast-path flag mirrored from the {@code enabled} setting. */
    private static volatile boolean active = false;

    public enum ToolChangeMode { DISABLED, HOTBAR_ONLY, FULL_INVENTORY }
    /** Tool types that enter the break-time comparison. */
    public enum ToolType { PICKAXE, AXE, SHOVEL, HOE, SWORD }

    /** Per-type material threshold. {@code ALL} protects every material. */
    public enum ProtectMaterial { NONE, ALL, STONE_PLUS, IRON_PLUS, DIAMOND_PLUS, NETHERITE }

    /** Per-tool-type settings group: {@code enabled} / {@code mode} / {@code protectMaterial}. */
    public static final class ToolModeSetting {
        public final Settings.Boolean enabled;
        public final Settings.Enum<ToolChangeMode> mode;
        public final Settings.Enum<ProtectMaterial> protectMaterial;

        ToolModeSetting(Settings group, String toolKey, boolean defEnabled) {
            this.enabled = group.add(new Settings.Boolean("enabled", defEnabled)
                    .translation("prahyu-suite.toolChanger.setting." + toolKey + ".enabled"));
            // Defaults to HOTBAR_ONLY; FULL_INVENTORY is opt-in.
            this.mode = group.add(new Settings.Enum<>("mode", ToolChangeMode.HOTBAR_ONLY, ToolChangeMode.class)
                    .translation("prahyu-suite.toolChanger.setting." + toolKey + ".mode"));
            // The default of ALL means every material tier is protected until the user narrows it.
            this.protectMaterial = group.add(new Settings.Enum<>("protectMaterial", ProtectMaterial.ALL, ProtectMaterial.class)
                    .translation("prahyu-suite.toolChanger.setting." + toolKey + ".protectMaterial"));
        }
    }

    /** Remaining-durability threshold for shouldProtect; mirrors protectThresholdSetting. */
    private static volatile int protectThreshold = 5;
    /** Singleton reference for the static {@link #shouldProtect(ItemStack)}; set in the constructor. */
    private static volatile ToolChanger INSTANCE;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled;
    // When on, every tool type takes part in swapping regardless of its per-type enabled flag.
    private final Settings.Boolean autoSwapAllTypes;
    private final Settings.Binding toggle;
    private final Settings.Binding toggleHotbarOnly;

    // Swap to a silk-touch pickaxe before breaking an ender chest.
    private final Settings.Boolean enderChestSilkTouch;

    /** Skip tools whose durability is at or below the threshold. */
    private final Settings.Boolean protectTools;
    /** Remaining-durability threshold at or below which tools are protected. */
    private final Settings.Number<Integer> protectThresholdSetting;

    private final Settings.Boolean lowDurabilityAlarm;
    private final Settings.Number<Integer> lowDurabilityThresholdSetting;
    private final Map<ToolType, ToolModeSetting> tools = new EnumMap<>(ToolType.class);
    private static final long ALARM_COOLDOWN_MS = 800L;

    public ToolChanger() {
        // This is published before the fields below are assigned.
        INSTANCE = this;
        this.enabled = settings.add(new Settings.Boolean("enabled", true)
                .translation("prahyu-suite.toolChanger.setting.enabled"));
        this.autoSwapAllTypes = settings.add(new Settings.Boolean("autoSwapAllTypes", false)
                .translation("prahyu-suite.toolChanger.setting.autoSwapAllTypes"));
        this.toggle = settings.add(new Settings.Binding("toggle", "")
                .translation("prahyu-suite.toolChanger.setting.toggle"));
        this.toggleHotbarOnly = settings.add(new Settings.Binding("toggleHotbarOnly", "")
                .translation("prahyu-suite.toolChanger.setting.toggleHotbarOnly"));

        this.enderChestSilkTouch = settings.add(new Settings.Boolean("enderChestSilkTouch", true)
                .translation("prahyu-suite.toolChanger.setting.enderChestSilkTouch"));

        this.protectTools = settings.add(new Settings.Boolean("protectTools", true)
                .translation("prahyu-suite.toolChanger.setting.protectTools"));
        this.protectThresholdSetting = settings.add(Settings.Number.ofInt("protectThreshold", 5, 1, 50)
                .translation("prahyu-suite.toolChanger.setting.protectThreshold"));
        // This keeps the static mirror in step, so the static shouldProtect never reads the
        // settings object for the threshold.
        this.protectThresholdSetting.observable().observe(v -> protectThreshold = v);

        this.lowDurabilityAlarm = settings.add(new Settings.Boolean("lowDurabilityAlarm", true)
                .translation("prahyu-suite.toolChanger.setting.lowDurabilityAlarm"));
        this.lowDurabilityThresholdSetting = settings.add(Settings.Number.ofInt("lowDurabilityThreshold", 10, 1, 100)
                .translation("prahyu-suite.toolChanger.setting.lowDurabilityThreshold"));

        addTool(ToolType.PICKAXE, "pickaxe", true);
        addTool(ToolType.AXE, "axe", true);
        addTool(ToolType.SHOVEL, "shovel", true);
        addTool(ToolType.HOE, "hoe", true);
        addTool(ToolType.SWORD, "sword", true);

        // Setting changes propagate to the fast-path flag without a call to enable or disable.
        this.enabled.observable().observe(v -> active = v);
    }

    private void addTool(ToolType type, String key, boolean defEnabled) {
        Settings group = new Settings();
        ToolModeSetting ts = new ToolModeSetting(group, key, defEnabled);
        tools.put(type, ts);
        // Each type's settings live in a subgroup named by key, such as "pickaxe".
        this.settings.group(key, group);
    }

    /**
     * Analyze and swap when the player starts breaking a block. Called via {@link ToolChangerHooks}.
     * No-op when disabled or when no candidate is found.
     *
     * <p>Selection algorithm — among candidate slots, pick the item with maximum
     * {@link ItemStack#getDestroySpeed(BlockState)} for this block, if it beats bare-hand speed.
     */
    public void beforeBlockInteract(BlockState state) {
        // The volatile flag is read first so a disabled module returns before touching the client
        // or the inventory.
        if (!active) return;
        // Do nothing while the inventory manager is dragging items.
        if (net.welbevan.prahyu.inventoryManager.InventoryManager.isDragging()) return;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.gameMode == null) return;

        // bestSpeed starts at 1.0 (bare hand), so a tool is chosen only if it is strictly faster.
        // On a tie the lower slot wins.
        int bestSlot = -1;
        float bestSpeed = 1.0F;

        Inventory inv = client.player.getInventory();
        // Slots 0-8 are the hotbar and 9-35 the main inventory. Capping at 36 leaves armor and
        // offhand slots out of every scan.
        int maxSlot = Math.min(inv.getContainerSize(), StackUtils.MAIN_INVENTORY_SIZE);
        for (int slot = 0; slot < maxSlot; slot++) {
            ItemStack stack = inv.getItem(slot);
            if (stack.isEmpty()) continue;
            ToolType type = StackUtils.classify(stack);
            if (type == null) continue;
            ToolModeSetting ts = tools.get(type);
            // Active if either autoSwapAllTypes or the per-type enabled flag is on.
            if (ts == null || (!autoSwapAllTypes.get() && !ts.enabled.get())
                    || ts.mode.get() == ToolChangeMode.DISABLED) continue;
            // HOTBAR_ONLY → skip main-inventory slots (≥ 9).
            if (ts.mode.get() == ToolChangeMode.HOTBAR_ONLY && slot >= Inventory.SELECTION_SIZE) continue;
            // Skip protected low-durability tools.
            if (shouldProtect(stack)) continue;
            float speed = stack.getDestroySpeed(state);
            if (speed > bestSpeed) {
                bestSpeed = speed;
                bestSlot = slot;
            }
        }

        // Nothing is equipped when no tool beats bare-hand speed; the held item stays as it is.
        if (bestSlot >= 0) StackUtils.equip(client, bestSlot);
    }

    /**
     * Swap to a silk-touch pickaxe before an ender chest is broken.
     *
     * <p>Protected low-durability pickaxes are skipped, as in beforeBlockInteract.
     *
     * @return true if a swap happened or the selected hotbar slot already holds the silk-touch pickaxe.
     */
    public boolean tryEnderChestSilkTouchSwap(BlockState state) {
        if (!active) return false;
        if (net.welbevan.prahyu.inventoryManager.InventoryManager.isDragging()) return false;
        if (!enderChestSilkTouch.get()) return false;
        if (!state.is(Blocks.ENDER_CHEST)) return false;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.gameMode == null) return false;

        // This picks the first silk-touch pickaxe found, not the fastest one.
        int silkSlot = findSilkTouchPickaxeSlot(client);
        if (silkSlot < 0) return false; // no silk touch pickaxe available

        // A selected slot equal to silkSlot is always a hotbar slot, so this still reports success
        // without an equip call.
        if (client.player.getInventory().getSelectedSlot() == silkSlot && silkSlot < Inventory.SELECTION_SIZE) {
            return true; // already holding the silk pickaxe — no swap
        }

        StackUtils.equip(client, silkSlot);
        return true;
    }

    /**
     * Return the slot of the first silk-touch pickaxe that is not protected, or -1 if none.
     * Honors the pickaxe's mode and enabled settings.
     */
    private int findSilkTouchPickaxeSlot(Minecraft client) {
        ToolModeSetting ts = tools.get(ToolType.PICKAXE);
        if (ts == null || ts.mode.get() == ToolChangeMode.DISABLED) return -1;
        if (!autoSwapAllTypes.get() && !ts.enabled.get()) return -1;
        boolean hotbarOnly = ts.mode.get() == ToolChangeMode.HOTBAR_ONLY;
        Inventory inv = client.player.getInventory();
        int maxSlot = Math.min(inv.getContainerSize(), StackUtils.MAIN_INVENTORY_SIZE);
        for (int slot = 0; slot < maxSlot; slot++) {
            // Slots ascend, so in HOTBAR_ONLY mode the first slot at or past 9 ends the whole
            // scan.
            if (hotbarOnly && slot >= Inventory.SELECTION_SIZE) break; // HOTBAR_ONLY mode — stop at the main inventory.
            ItemStack stack = inv.getItem(slot);
            if (stack.isEmpty()) continue;
            if (StackUtils.classify(stack) != ToolType.PICKAXE) continue;
            if (shouldProtect(stack)) continue;
            if (hasSilkTouch(stack)) return slot;
        }
        return -1;
    }

    /**
     * Return true if the itemstack has the SILK_TOUCH enchantment with level > 0.
     */
    private static boolean hasSilkTouch(ItemStack stack) {
        net.minecraft.world.item.enchantment.ItemEnchantments ench
                = net.minecraft.world.item.enchantment.EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> e : ench.keySet()) {
            if (e.is(net.minecraft.world.item.enchantment.Enchantments.SILK_TOUCH)) {
                // The first SILK_TOUCH entry decides the result; a level of 0 counts as absent.
                return ench.getLevel(e) > 0;
            }
        }
        return false;
    }

    /**
     * Cycle only HOTBAR_ONLY / FULL_INVENTORY; preserve DISABLED. Only the mode axis rotates.
     */
    public void cycleHotbarOnly() {
        // This runs for every type, including ones whose enabled flag is off.
        for (ToolModeSetting ts : tools.values()) {
            ToolChangeMode cur = ts.mode.get();
            if (cur == ToolChangeMode.HOTBAR_ONLY) {
                ts.mode.set(ToolChangeMode.FULL_INVENTORY);
            } else if (cur == ToolChangeMode.FULL_INVENTORY) {
                ts.mode.set(ToolChangeMode.HOTBAR_ONLY);
            }
            // DISABLED untouched
        }
    }

    public static boolean isActive() { return active; }

    /**
     * Return true if the stack is a damageable tool of a known type whose remaining durability
     * is at or below {@code protectThreshold}, and its material passes the per-type
     * {@code protectMaterial} filter. Returns false when {@code protectTools} is off.
     */
    public static boolean shouldProtect(ItemStack stack) {
        if (stack.isEmpty() || !stack.isDamageableItem()) return false;
        ToolType type = StackUtils.classify(stack);
        if (type == null) return false; // non-target type — no protection concept.
        // With no instance yet, the protectTools flag and the material filter are skipped. Only
        // the threshold (default 5) applies.
        ToolChanger inst = INSTANCE;
        // blanket flag — OFF bypasses all protection.
        if (inst != null && !inst.protectTools.get()) return false;
        // Example: max 250 and damage 246 leave 4, which is at most 5, so the tool is protected.
        // Damage 244 leaves 6, so it is not.
        if (stack.getMaxDamage() - stack.getDamageValue() > protectThreshold) return false;
        if (inst != null) {
            ToolModeSetting ts = inst.tools.get(type);
            if (ts != null && !materialAllowed(stack, ts.protectMaterial.get())) return false;
        }
        return true;
    }

    /**
     * Tiers come from the registry path prefix only. golden_ ranks between iron and stone. Unknown
     * prefixes fall to 0, the same as wooden.
     */
    private static int materialTier(ItemStack stack) {
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        if (path.startsWith("netherite_")) return 5;
        if (path.startsWith("diamond_")) return 4;
        if (path.startsWith("iron_")) return 3;
        if (path.startsWith("golden_")) return 2;
        if (path.startsWith("stone_")) return 1;
        if (path.startsWith("wooden_")) return 0;
        return 0;
    }

    private static boolean materialAllowed(ItemStack stack, ProtectMaterial filter) {
        // NONE protects nothing and ALL protects every tier. STONE_PLUS covers golden (tier 2),
        // but IRON_PLUS does not.
        return switch (filter) {
            case NONE -> false;
            case ALL -> true;
            case STONE_PLUS -> materialTier(stack) >= 1;
            case IRON_PLUS -> materialTier(stack) >= 3;
            case DIAMOND_PLUS -> materialTier(stack) >= 4;
            case NETHERITE -> materialTier(stack) >= 5;
        };
    }

    public boolean isProtectToolsEnabled() { return active && protectTools.get(); }

    /**
     * Equip the first other slot holding a tool of the held tool's type that is not protected.
     *
     * @return true if a replacement happened.
     */
    public boolean tryReplaceHeldTool(ItemStack held) {
        // Mode and enabled settings are not consulted here. Main-inventory slots are candidates
        // even for HOTBAR_ONLY types.
        if (!active) return false;
        ToolType type = StackUtils.classify(held);
        if (type == null) return false;
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return false;
        Inventory inv = client.player.getInventory();
        int currentSlot = inv.getSelectedSlot();
        int maxSlot = Math.min(inv.getContainerSize(), StackUtils.MAIN_INVENTORY_SIZE);
        // candidate — same type, not protected, not the current slot.
        for (int slot = 0; slot < maxSlot; slot++) {
            if (slot == currentSlot) continue;
            ItemStack stack = inv.getItem(slot);
            if (stack.isEmpty() || StackUtils.classify(stack) != type) continue;
            if (shouldProtect(stack)) continue;
            StackUtils.equip(client, slot);
            return true;
        }
        return false;
    }

    private long lastAlarmTime = 0L;

    /**
     * Show a low-durability overlay message and play a bell, at most once per {@link #ALARM_COOLDOWN_MS}.
     */
    public void soundLowDurabilityAlarm(ItemStack held) {
        // This uses wall-clock time, so a clock change can shorten or lengthen one cooldown.
        // Example: calls at 0 ms and 500 ms play once, and a call at 900 ms plays again.
        long now = System.currentTimeMillis();
        if (now - lastAlarmTime < ALARM_COOLDOWN_MS) return;
        // The timestamp is stored before the player check, so a call with no player still uses up
        // the cooldown window.
        lastAlarmTime = now;

        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;
        // Clamped so the message never shows a negative count.
        int remaining = Math.max(0, held.getMaxDamage() - held.getDamageValue());
        Component msg = Component.translatable("prahyu-suite.toolChanger.alarm.lowDurability", remaining)
                .withStyle(net.minecraft.ChatFormatting.BOLD, net.minecraft.ChatFormatting.RED);
        McCompat.overlayMessage(client, msg, false);
        client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BELL.value(), 1.5f, 0.6f));
    }

    /**
     * Sound the alarm when the held tool's remaining durability is at or below the configured threshold.
     */
    public void checkLowDurabilityAlarm(ItemStack held) {
        // This method is gated on active, but soundLowDurabilityAlarm is not, so a direct call to
        // it plays even while disabled.
        if (!active) return;
        if (!lowDurabilityAlarm.get()) return;
        if (held == null || held.isEmpty() || !held.isDamageableItem()) return;
        int remaining = held.getMaxDamage() - held.getDamageValue();
        // The comparison is inclusive: with the default 10, exactly 10 remaining triggers the
        // alarm.
        if (remaining > lowDurabilityThresholdSetting.get()) return;
        soundLowDurabilityAlarm(held);
    }

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "gameplay"; }

    @Override
    public void initialize() {
        // Copies current setting values into the static mirrors that the fast paths and
        // shouldProtect read.
        active = enabled.get();
        protectThreshold = protectThresholdSetting.get();
        ToolChangerHooks.setActiveInstance(this);
        LOGGER.info("[PraHyu/ToolChanger] active={}, protectThreshold={}", active, protectThreshold);
    }

    @Override public void enable() {
        // The enabled setting is left unchanged; only the runtime flag flips. The next change to
        // that setting overwrites it.
        active = true;
        ToolChangerHooks.setActiveInstance(this);
    }

    @Override public void disable() {
        // The hooks keep this instance, but every gated entry point returns early while active is
        // false.
        active = false;
    }

    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }
}
