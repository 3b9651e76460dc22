// Stand-in for Minecraft's ClientLevel: the client's world, with the entities it knows by id.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    private final ClientLevelData levelData = new ClientLevelData();

    public ClientLevel() {
    }

    /** The time of day (in ticks, 24000 a day), from the level data. */
    public long getDayTime() {
        return levelData.getDayTime();
    }

    /** The client's copy of the level's data. */
    public static class ClientLevelData {
        /**
         * Nothing ever sets this, so the day time stays 0. The game's value follows the server's
         * time updates.
         */
        private long dayTime;

        public long getDayTime() {
            return dayTime;
        }
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null) entity.discard();
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities.values();
    }
}
