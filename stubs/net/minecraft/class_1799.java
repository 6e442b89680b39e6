// Stand-in for Minecraft 1.21.1's ItemStack (intermediary class_1799): only what the mod uses.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    final class_1792 item;
    int count;

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /**
     * An empty stack gives null in this stub, whereas the game's stack gives the air item.
     */
    public class_1792 method_7909() {
        return method_7960() ? null : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7934(int amount) {
        if (this != field_8037) {
            count -= amount;
        }
    }

    public void method_58408(int maxCount) {
        if (this != field_8037 && count > maxCount) {
            count = maxCount;
        }
    }
}
