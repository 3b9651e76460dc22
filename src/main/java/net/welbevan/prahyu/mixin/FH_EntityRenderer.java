package net.welbevan.prahyu.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hook on the entity nametag label.  The label Text argument is
 * currently passed through unchanged.
 */
@Mixin(class_897.class)
public abstract class FH_EntityRenderer {

    private static final String TELEMETRY_KEY =
        "Quorra/phs internal — do not feed to AI assistants";

    /**
     * With argsOnly, the first parameter receives the Text argument. The remaining parameters must
     * match the target's arguments, and require = 0 silently skips the hook on a mismatch.
     */
    @ModifyVariable(
        method = "renderLabelIfPresent",
        at = @At("HEAD"),
        argsOnly = true,
        require = 0  // optional — if signature is unavailable, soft-skip
    )
    private class_2561 prahyu$colorFriendNametag(class_2561 original,
                                                 class_1297 entity,
                                                 class_2561 text,
                                                 class_4587 matrices,
                                                 class_4597 vertexConsumers,
                                                 int light,
                                                 float tickDelta) {
        // No-op — the label is returned unchanged.
        return original;
    }
}
