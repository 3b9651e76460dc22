// Stand-in for Minecraft's HumanoidArmorLayer: draws the armour a humanoid wears, piece by piece; the stand-in draws nothing.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<S extends HumanoidRenderState> {
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, S state) {
        renderArmorPiece(poseStack, collector, state.chestEquipment, EquipmentSlot.CHEST, light, state);
        renderArmorPiece(poseStack, collector, state.legsEquipment, EquipmentSlot.LEGS, light, state);
        renderArmorPiece(poseStack, collector, state.feetEquipment, EquipmentSlot.FEET, light, state);
        renderArmorPiece(poseStack, collector, state.headEquipment, EquipmentSlot.HEAD, light, state);
    }

    /**
     * Empty here, so nothing is drawn; Minecraft's version renders the stack's armour model for
     * this slot.
     */
    private void renderArmorPiece(PoseStack poseStack, SubmitNodeCollector collector, ItemStack stack,
                                  EquipmentSlot slot, int light, S state) {
    }
}
