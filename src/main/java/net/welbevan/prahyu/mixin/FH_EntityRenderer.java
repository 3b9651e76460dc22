package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hook on the entity nametag label.  The label Text argument is
 * currently passed through unchanged.
 */
@Mixin(EntityRenderer.class)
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
    private Component prahyu$colorFriendNametag(Component original,
                                                 Entity entity,
                                                 Component text,
                                                 PoseStack matrices,
                                                 MultiBufferSource vertexConsumers,
                                                 int light,
                                                 float tickDelta) {
        // No-op — the label is returned unchanged.
        return original;
    }
}
