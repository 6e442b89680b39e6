// Stand-in for Minecraft 1.21.1's DataTracker (intermediary class_2945): only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Map<Integer, Object> entries = new HashMap<>();

    // Ids count up per entity class, as the game numbers them.
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        // Unlike the game, each class counts from 0, ignoring superclasses.
        return new class_2940<>(LAST_IDS.merge(entityClass, 1, Integer::sum) - 1);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!entries.containsKey(data.id)) {
            throw new IllegalArgumentException("Unregistered tracked data " + data.id);
        }
        return (T) entries.get(data.id);
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        method_12789(data);
        // The game also notifies the entity on a change.
        entries.put(data.id, value);
    }

    public static class class_9222 {
        final class_2945 tracker = new class_2945();

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            tracker.entries.put(data.id, value);
            return this;
        }
    }
}
