// Stand-in for Minecraft's ContainerInput: the kinds of click a player makes on a menu slot.
package net.minecraft.world.inventory;

public enum ContainerInput {
    /** Left (button 0) or right (button 1) click. */
    PICKUP,
    /** Shift-click. */
    QUICK_MOVE,
    /** Number key (button 0-8) or the offhand key (button 40). */
    SWAP,
    /** Middle click in creative mode. */
    CLONE,
    /** Drop key: one item (button 0) or the whole stack (button 1). */
    THROW,
    /** Dragging a stack over several slots. */
    QUICK_CRAFT,
    /** Double click: gather matching items onto the cursor. */
    PICKUP_ALL
}
