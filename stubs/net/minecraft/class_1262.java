// Stand-in for Minecraft 1.21.1's Inventories (intermediary class_1262): only what the mod uses.
// Stacks are saved under "Items" by slot, each as its item's registry id and count.
package net.minecraft;

import java.util.List;

public final class class_1262 {
    private class_1262() {
    }

    /**
     * Minecraft writes "Items" as a list of compounds, each with a byte "Slot" and the fully
     * encoded stack, components included; this stub writes a compound keyed by slot number and
     * keeps only id and count.
     */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2487 items = new class_2487();
        for (int slot = 0; slot < stacks.size(); slot++) {
            class_1799 stack = stacks.get(slot);
            if (!stack.method_7960()) {
                class_2487 saved = new class_2487();
                saved.method_10582("id", class_7923.field_41178.method_10221(stack.item).toString());
                saved.method_10569("count", stack.count);
                items.method_10566(Integer.toString(slot), saved);
            }
        }
        nbt.method_10566("Items", items);
        return nbt;
    }

    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2487 items = nbt.method_10562("Items");
        for (String key : items.method_10541()) {
            int slot = Integer.parseInt(key);
            class_2487 saved = items.method_10562(key);
            String id = saved.method_10558("id");
            int colon = id.indexOf(':');
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655(id.substring(0, colon), id.substring(colon + 1)));
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, new class_1799(item, saved.method_10550("count")));
            }
        }
    }

    public static class_1799 method_5428(List<class_1799> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, class_1799.field_8037) : class_1799.field_8037;
    }

    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        class_1799 stack = stacks.get(slot);
        int taken = Math.min(amount, stack.count);
        stack.method_7934(taken);
        return new class_1799(stack.item, taken);
    }
}
