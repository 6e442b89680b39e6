// Stand-in for Minecraft 1.21.1's ScreenHandler (intermediary class_1703): its type and sync id.
package net.minecraft;

public abstract class class_1703 {
    private final class_3917<?> type;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
    }

    public class_3917<?> method_17358() {
        return type;
    }
}
