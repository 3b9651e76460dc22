// Stand-in for Fabric API's ClientModInitializer.
package net.fabricmc.api;

public interface ClientModInitializer {
}
