/*
 * Draws a small text readout beside the crosshair while the local player holds a mace in the main
 * hand. It shows an estimated smash hit, the fall damage the player would take, and optionally the
 * distance fallen so far. The HUD callback is registered once in initialize and runs every frame.
 * It re-reads every setting on each call, so turning the readout off or moving it needs no
 * re-registration, and the enable and disable hooks do nothing. Each frame derives both numbers
 * from the current fall distance and from enchantment levels looked up in the world's registry,
 * colours them by threshold, then draws an optional bordered card and the text lines.
 */
package net.welbevan.prahyu.maceMeter;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.welbevan.prahyu.ISubModule;
import net.welbevan.prahyu.config.PhsPalette;
import net.welbevan.prahyu.config.Settings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mace meter sub-module.
 *
 * Renders a compact HUD overlay showing estimated smash damage and self fall damage when the
 * player holds a mace. Reads enchantment levels from the local item/entity.
 */
public final class MaceMeter implements ISubModule {
    public static final String ID = "maceMeter";
    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/MaceMeter");

    /**
     * Width in pixels of the accent stripe inside the card's left border; it also widens the card
     * and shifts it left, so the text keeps its place.
     */
    private static final int ACCENT_BAR_W = 2;

    private final Settings settings = new Settings();
    private final Settings.Boolean enabled = settings.add(
        new Settings.Boolean("enabled", true).translation("prahyu-suite.maceMeter.setting.enabled"));
    private final Settings.Boolean showBackground = settings.add(
        new Settings.Boolean("showBackground", false).translation("prahyu-suite.maceMeter.setting.showBackground"));
    /**
     * A percentage from 0 to 100 that scales the alpha already present in each palette colour, not
     * an absolute alpha value.
     */
    private final Settings.Number<Integer> backgroundOpacity = settings.add(
        Settings.Number.ofInt("backgroundOpacity", 80, 0, 100)
            .translation("prahyu-suite.maceMeter.setting.backgroundOpacity"));
    private final Settings.Boolean showHeight = settings.add(
        new Settings.Boolean("showHeight", true).translation("prahyu-suite.maceMeter.setting.showHeight"));
    /**
     * Both offsets are added to the screen centre in GUI-scaled pixels, so the defaults of 12 and
     * 6 put the text's top-left corner just right of and below the crosshair.
     */
    private final Settings.Number<Integer> offsetX = settings.add(
        Settings.Number.ofInt("offsetX", 12, -200, 200).translation("prahyu-suite.maceMeter.setting.offsetX"));
    private final Settings.Number<Integer> offsetY = settings.add(
        Settings.Number.ofInt("offsetY", 6, -200, 200).translation("prahyu-suite.maceMeter.setting.offsetY"));

    @Override public String getId() { return ID; }
    @Override public String getCategory() { return "combat"; }

    @Override
    public void initialize() {
        // The element is added once and never removed; the enabled setting is checked inside
        // renderHud instead, which is why enable and disable below are empty.
        HudElementRegistry.addLast(
            Identifier.fromNamespaceAndPath("prahyu-suite", "mace_meter"),
            (ctx, tracker) -> renderHud(ctx));
        LOGGER.info("[PraHyu/MaceMeter] HUD registered, active={}", enabled.get());
    }

    @Override public void enable() { }
    @Override public void disable() { }
    @Override public boolean isEnabled() { return enabled.get(); }
    @Override public Settings getSettings() { return settings; }

    private void renderHud(GuiGraphicsExtractor ctx) {
        // Early exits in order: the setting is off, no player or world exists yet, the player has
        // hidden the HUD, or the main hand is not a mace. The off hand is never checked.
        if (!enabled.get()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.level == null) return;
        if (mc.gui.hud.isHidden()) return;

        LocalPlayer player = mc.player;
        ItemStack mainHand = player.getMainHandItem();
        if (!(mainHand.getItem() instanceof MaceItem)) return;

        // The same fall distance feeds both estimates and the height line, so all three describe
        // the same moment.
        float fallDistance = (float) player.fallDistance;
        float smash = estimateMaceDamage(player, mainHand, fallDistance);
        float fallDmg = estimatePlayerFallDamage(player, fallDistance);
        float health = player.getHealth();

        Font fr = mc.font;
        MutableComponent smashLine = compactLine("Smash ", String.format("%.1f", smash), maceColor(smash));
        MutableComponent fallLine  = compactLine("Fall  ", String.format("%.1f", fallDmg), fallColor(health, fallDmg));
        // When the height line is off it stays null, which drops it from the line count, the width
        // measurement and the card height below.
        MutableComponent heightLine = showHeight.get()
            ? compactLine("", String.format("%.0fm", fallDistance), ChatFormatting.GRAY)
            : null;

        int centerX = mc.getWindow().getGuiScaledWidth() / 2;
        int centerY = mc.getWindow().getGuiScaledHeight() / 2;
        int anchorX = centerX + offsetX.get();
        int anchorY = centerY + offsetY.get();
        int lineH = 9;
        // A fixed 9-pixel pitch gives two or three lines.
        int linesCount = 2 + (heightLine != null ? 1 : 0);

        if (showBackground.get()) {
            // With padding 4 and a 2-pixel accent, the card starts 6 px left of and 4 px above the
            // text anchor and is contentW + 10 wide. With three lines it is 3 * 9 + 8 - 1 = 34 px
            // tall.
            int contentW = Math.max(fr.width(smashLine), fr.width(fallLine));
            if (heightLine != null) contentW = Math.max(contentW, fr.width(heightLine));
            int padding = 4;
            int boxX = anchorX - padding - ACCENT_BAR_W;
            int boxY = anchorY - padding;
            int boxW = contentW + padding * 2 + ACCENT_BAR_W;
            int boxH = linesCount * lineH + padding * 2 - 1;

            // Clamped again here, even though the setting carries the same bounds.
            int op = Math.max(0, Math.min(100, backgroundOpacity.get()));
            int bgColor = scaleAlpha(PhsPalette.CARD, op);
            int borderColor = scaleAlpha(PhsPalette.BORDER, op);
            int accentColor = scaleAlpha(PhsPalette.ACCENT, op);

            // Fill order matters because later fills paint over earlier ones. The background goes
            // first, then the four 1-pixel border edges, then the accent stripe just inside the
            // left border.
            ctx.fill(boxX, boxY, boxX + boxW, boxY + boxH, bgColor);
            ctx.fill(boxX, boxY, boxX + boxW, boxY + 1, borderColor);
            ctx.fill(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, borderColor);
            ctx.fill(boxX, boxY, boxX + 1, boxY + boxH, borderColor);
            ctx.fill(boxX + boxW - 1, boxY, boxX + boxW, boxY + boxH, borderColor);
            ctx.fill(boxX + 1, boxY + 1, boxX + 1 + ACCENT_BAR_W, boxY + boxH - 1, accentColor);
        }

        int textY = anchorY;
        // The text is drawn after the card so it sits on top; the white base colour and shadow
        // apply, while per-part colours come from the component styles.
        ctx.text(fr, smashLine, anchorX, textY, 0xFFFFFFFF, true);
        textY += lineH;
        ctx.text(fr, fallLine, anchorX, textY, 0xFFFFFFFF, true);
        if (heightLine != null) {
            textY += lineH;
            ctx.text(fr, heightLine, anchorX, textY, 0xFFFFFFFF, true);
        }
    }

    /**
     * Builds a grey label followed by a coloured value; an empty label yields the value alone,
     * which the height line uses.
     */
    private static MutableComponent compactLine(String label, String value, ChatFormatting valueColor) {
        if (label.isEmpty()) {
            return Component.literal(value).copy().withStyle(valueColor);
        }
        return Component.literal(label).copy().withStyle(ChatFormatting.GRAY)
            .append(Component.literal(value).withStyle(valueColor));
    }

    // ---- damage estimation ----

    private static float estimateMaceDamage(LocalPlayer player, ItemStack mace, float fallDistance) {
        // The smash bonus is 4 per block up to 3 blocks (12 at 3), 2 per block from 3 to 8 (22 at
        // 8), and 1 per block beyond that, so the segments join without jumps. Density then adds
        // half a point per block per level, and a constant 6 is added last. For example, 10 blocks
        // with Density 2 gives 22 + 2 = 24, plus 10, plus 6 = 40, which is shown in yellow.
        float smashBonus;
        if (fallDistance <= 3.0f) {
            smashBonus = fallDistance * 4.0f;
        } else if (fallDistance <= 8.0f) {
            smashBonus = 12.0f + (fallDistance - 3.0f) * 2.0f;
        } else {
            smashBonus = 22.0f + (fallDistance - 8.0f);
        }
        int densityLvl = getEnchantLevelOnItem(player, mace, Enchantments.DENSITY);
        float densityBonus = fallDistance * 0.5f * densityLvl;
        return smashBonus + densityBonus + 6.0f;
    }

    private static float estimatePlayerFallDamage(LocalPlayer player, float fallDistance) {
        // The first 3 blocks cost nothing, and a fall of 3 or less returns 0 before any
        // enchantment lookup; a 10-block fall gives a base of 7.
        float baseDamage = Math.max(0.0f, fallDistance - 3.0f);
        if (baseDamage <= 0.0f) return 0.0f;
        int protLvl = getEnchantLevelOnEntity(player, Enchantments.PROTECTION);
        int ffLvl = getEnchantLevelOnEntity(player, Enchantments.FEATHER_FALLING);
        // 4% per Protection level over all pieces and 12% per Feather Falling level, summed up to
        // the game's cap of 80%. 7 base with Protection 4 on one piece and Feather Falling 4:
        // 7 - 7*0.64 = 2.52; with Protection 4 on all four pieces as well: 7 - 7*0.8 = 1.4.
        float reduction = baseDamage * Math.min(0.8f, 0.04f * protLvl + 0.12f * ffLvl);
        return Math.max(0.0f, baseDamage - reduction);
    }

    private static int getEnchantLevelOnItem(LocalPlayer player, ItemStack stack, ResourceKey<Enchantment> key) {
        // Resolves the key through the world's registry. Any failure, including a missing entry,
        // yields level 0, so the estimate simply leaves that enchantment out.
        try {
            Holder<Enchantment> h = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
            return EnchantmentHelper.getItemEnchantmentLevel(h, stack);
        } catch (Throwable ignore) { return 0; }
    }

    /** The levels on the worn armour pieces, summed: each piece protects on its own. */
    private static int getEnchantLevelOnEntity(LocalPlayer player, ResourceKey<Enchantment> key) {
        try {
            Holder<Enchantment> h = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
            int sum = 0;
            // Only the four armour slots are summed; held items are not counted. Any lookup
            // failure falls back to 0, as for the item.
            for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                sum += EnchantmentHelper.getItemEnchantmentLevel(h, player.getItemBySlot(slot));
            }
            return sum;
        } catch (Throwable ignore) { return 0; }
    }

    /**
     * Multiplies the colour's own alpha by the percentage and keeps RGB unchanged. An alpha of 200
     * at 80% becomes 160, and 0% makes the colour fully transparent.
     */
    private static int scaleAlpha(int argb, int opacityPercent) {
        int origA = (argb >>> 24) & 0xFF;
        int newA = Math.max(0, Math.min(255, origA * opacityPercent / 100));
        return (newA << 24) | (argb & 0x00FFFFFF);
    }

    private static ChatFormatting maceColor(float dmg) {
        // Fixed bands: under 25 shows white, under 50 yellow, and anything else red.
        if (dmg < 25.0f) return ChatFormatting.WHITE;
        if (dmg < 50.0f) return ChatFormatting.YELLOW;
        return ChatFormatting.RED;
    }

    private static ChatFormatting fallColor(float health, float dmg) {
        // Bands are relative to current health. With 20 health, 7 damage shows white (under 10),
        // 12 shows yellow, and 20 or more shows red.
        if (dmg < health * 0.5f) return ChatFormatting.WHITE;
        if (dmg < health) return ChatFormatting.YELLOW;
        return ChatFormatting.RED;
    }
}
