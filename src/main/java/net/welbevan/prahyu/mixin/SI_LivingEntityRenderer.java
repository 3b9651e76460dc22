/*
 * Replaces the colour constant LivingEntityRenderer.submit uses for an invisible entity it still
 * shows. This happens only for players, and only while SeeInvisibleBridge asks for players to be
 * revealed.
 */
package net.welbevan.prahyu.mixin;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.player.Player;
import net.welbevan.prahyu.armorVisibility.EntityRenderStateAccess;
import net.welbevan.prahyu.seeInvisible.SeeInvisibleBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * A revealed invisible player is drawn with the reveal opacity in place of vanilla's faint alpha.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class SI_LivingEntityRenderer {

    /** 654311423 is 0x26FFFFFF: white at the alpha vanilla gives an invisible entity it shows. */
    @ModifyConstant(method = "submit", constant = @Constant(intValue = 654311423), require = 0)
    private int prahyu$revealOpacity(int color, LivingEntityRenderState state) {
        // Any failed check returns the vanilla constant untouched.
        if (!SeeInvisibleBridge.shouldRevealPlayers()) return color;
        // The player test uses the entity AV_EntityRenderer recorded on the state.
        if (!(((EntityRenderStateAccess) state).prahyu$sourceEntity() instanceof Player)) return color;
        // The opacity is scaled to a byte and shifted into the alpha of white. Example: 0.5 rounds
        // 127.5 to 128, giving 0x80FFFFFF.
        return Math.round(SeeInvisibleBridge.revealOpacity() * 255.0F) << 24 | 0xFFFFFF;
    }
}
