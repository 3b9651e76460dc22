// Stand-in for Fabric API's LevelRenderEvents.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public class LevelRenderEvents {
}
