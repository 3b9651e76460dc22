// Stand-in for Fabric API's LevelRenderContext.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public interface LevelRenderContext {
}
