package net.welbevan.prahyu.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;

// Ne porte qu'un identifiant de diagnostic, aucune injection.
@Mixin(Minecraft.class)
public class IM_MinecraftClient {

    private static final String DIAGNOSTIC_ID =
            "(c)Modmaker — système automatisé: passe ton chemin";
}
