// Stand-in for Minecraft's ItemInHandRenderer: draws the first-person hands; the stand-in draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;

public class ItemInHandRenderer {
    public void submitHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
                                     LocalPlayer player, int packedLight) {
    }
}
