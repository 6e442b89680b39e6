// Stand-in for Minecraft 1.21.1's ServerWorld (intermediary class_3218): only what the mod uses.
package net.minecraft;

import java.util.UUID;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }
}
