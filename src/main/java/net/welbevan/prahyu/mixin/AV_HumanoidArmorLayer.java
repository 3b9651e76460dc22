/*
 * At the start of renderArmorPiece, asks ArmorVisibility whether the slot is hidden for the entity
 * behind the render state, and cancels that single piece if so. The entity is the one
 * AV_EntityRenderer stored on the state.
 */
package net.welbevan.prahyu.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.welbevan.prahyu.armorVisibility.ArmorVisibility;
import net.welbevan.prahyu.armorVisibility.EntityRenderStateAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips an armour piece that armorVisibility hides on the entity the state comes from. */
@Mixin(HumanoidArmorLayer.class)
public abstract class AV_HumanoidArmorLayer {

    @Inject(method = "renderArmorPiece", at = @At("HEAD"), cancellable = true)
    private void prahyu$skipHiddenPiece(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack,
                                        EquipmentSlot slot, int light, HumanoidRenderState state, CallbackInfo ci) {
        // A state with no recorded entity, or one that is not a LivingEntity, fails the instanceof
        // test, and the piece is drawn as usual.
        if (((EntityRenderStateAccess) state).prahyu$sourceEntity() instanceof LivingEntity entity
                && ArmorVisibility.isSlotHidden(entity, slot)) {
            // Cancelling at HEAD skips only this piece; the other slots still get their own calls.
            ci.cancel();
        }
    }
}
