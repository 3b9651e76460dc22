// Stand-in for Fabric API's ClientTooltipComponentCallback.
package net.fabricmc.fabric.api.client.rendering.v1;

public interface ClientTooltipComponentCallback {
}
