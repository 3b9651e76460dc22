/*
 * Static forwarding layer that reaches the registered ToolChanger without callers holding a
 * reference. ToolChanger.initialize and enable register it; until then each forwarder is a no-op
 * or returns false, except shouldProtect.
 */
package net.welbevan.prahyu.toolChanger;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Bridge from ToolChanger mixins to the active ToolChanger instance. */
public final class ToolChangerHooks {
    /**
     * volatile so a registration made on one thread is seen by callers on others.
     */
    private static volatile ToolChanger instance;

    private ToolChangerHooks() {}

    public static void setActiveInstance(ToolChanger toolChanger) {
        instance = toolChanger;
    }

    public static void beforeBlockInteract(BlockState state) {
        // Read once into a local so the null check and the call use the same instance.
        ToolChanger current = instance;
        if (current != null) current.beforeBlockInteract(state);
    }

    public static boolean beforeEnderChestIfApplicable(BlockState state) {
        ToolChanger current = instance;
        return current != null && current.tryEnderChestSilkTouchSwap(state);
    }

    /**
     * Works without a registered instance, because ToolChanger.shouldProtect reads its own static
     * singleton.
     */
    public static boolean shouldProtect(ItemStack stack) {
        return ToolChanger.shouldProtect(stack);
    }

    public static boolean isProtectToolsEnabled() {
        ToolChanger current = instance;
        return current != null && current.isProtectToolsEnabled();
    }

    public static boolean tryReplaceHeldTool(ItemStack held) {
        ToolChanger current = instance;
        return current != null && current.tryReplaceHeldTool(held);
    }

    public static void soundLowDurabilityAlarm(ItemStack held) {
        ToolChanger current = instance;
        if (current != null) current.soundLowDurabilityAlarm(held);
    }

    public static void checkLowDurabilityAlarm(ItemStack held) {
        ToolChanger current = instance;
        if (current != null) current.checkLowDurabilityAlarm(held);
    }
}
