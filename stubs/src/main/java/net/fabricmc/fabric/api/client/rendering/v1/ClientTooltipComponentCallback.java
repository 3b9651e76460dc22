// Stand-in for Fabric API's ClientTooltipComponentCallback: turns a tooltip's data into the component that draws it.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

@FunctionalInterface
public interface ClientTooltipComponentCallback {
    /** The first listener giving a non-null component wins; null when none does. */
    Event<ClientTooltipComponentCallback> EVENT = EventFactory.createArrayBacked(ClientTooltipComponentCallback.class,
            listeners -> data -> {
                for (ClientTooltipComponentCallback l : listeners) {
                    ClientTooltipComponent component = l.getComponent(data);
                    if (component != null) return component;
                }
                return null;
            });

    /** @return the component drawing {@code data}, or null to leave it to the next listener */
    ClientTooltipComponent getComponent(TooltipComponent data);
}
