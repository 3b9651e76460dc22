// Stand-in for Fabric's ClientModInitializer: a "client" entrypoint, called once at game start.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
