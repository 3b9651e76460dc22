// Stand-in for Fabric API's VanillaHudElements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

public class VanillaHudElements {
}
