// Stand-in for Minecraft 1.21.1's World (intermediary class_1937): only what the mod uses, and the
// host side: block states, block entities, spawned entities and a world tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1937 {
    private static final class_2680 AIR = new class_2248().method_9564();
    public final boolean field_9236;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    final List<class_1297> entities = new ArrayList<>();

    public class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        states.put(pos, state);
        return true;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    // Every chunk counts as loaded, those holding block entities included.
    public boolean method_8393(int chunkX, int chunkZ) {
        return true;
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        Map<class_2338, class_2586> inChunk = new HashMap<>();
        blockEntities.forEach((pos, blockEntity) -> {
            if (pos.x >> 4 == chunkX && pos.z >> 4 == chunkZ) {
                inChunk.put(pos, blockEntity);
            }
        });
        return new class_2818(inChunk);
    }

    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        return true;
    }

    public List<class_1297> getEntities() {
        return List.copyOf(entities);
    }

    // Other collidable entities' boxes block the space.
    public boolean method_8587(class_1297 entity, class_238 box) {
        for (class_1297 other : entities) {
            if (other != entity && other.method_30948() && other.method_5829().intersects(box)) {
                return false;
            }
        }
        return true;
    }

    // The game's world tick: each entity ticks, then each passenger sits where its vehicle puts it.
    public void tick() {
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
        for (class_1297 vehicle : List.copyOf(entities)) {
            for (class_1297 passenger : vehicle.passengers) {
                passenger.method_33574(vehicle.method_52538(passenger));
            }
        }
    }
}
