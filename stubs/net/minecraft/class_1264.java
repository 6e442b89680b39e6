// Stand-in for Minecraft 1.21.1's ItemScatterer (intermediary class_1264): each stack is taken
// out of the inventory and dropped at the entity as an item entity.
package net.minecraft;

public final class class_1264 {
    private class_1264() {
    }

    public static void method_5452(class_1937 world, class_1297 entity, class_1263 inventory) {
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5441(slot);
            if (!stack.method_7960()) {
                world.method_8649(new class_1542(world, entity.method_23317(), entity.method_23318(),
                        entity.method_23321(), stack));
            }
        }
    }
}
