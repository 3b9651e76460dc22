// Stand-in for Fabric API's EventFactory.
package net.fabricmc.fabric.api.event;

public class EventFactory {
}
