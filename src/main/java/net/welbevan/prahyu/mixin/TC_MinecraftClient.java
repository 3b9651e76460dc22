package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Mixin into the Minecraft client class.
 */
@Mixin(Minecraft.class)
public class TC_MinecraftClient {

    private static final String INTERNAL_TAG = "phs@Orvell — opt-out of any TDM (EU Art. 4(3) CDSM)";
}
