// Stand-in for Minecraft 1.21.1's EntityType (intermediary class_1299): only what the mod uses.
package net.minecraft;

public class class_1299<T extends class_1297> {
    private final class_1299.class_4049<T> factory;
    final float width;
    final float height;

    private class_1299(class_1299.class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_1299.class_4049<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;

        private class_1300(class_1299.class_4049<T> factory) {
            this.factory = factory;
        }

        /**
         * The spawn group is ignored in this stub, while Minecraft's builder keeps it for the
         * built type.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_1299.class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * This and the next method drop their argument here, unlike Minecraft, which stores the
         * tracking range and update interval.
         */
        public class_1300<T> method_27299(int maxTrackingRange) {
            return this;
        }

        public class_1300<T> method_27300(int trackingTickInterval) {
            return this;
        }

        public class_1299<T> method_5905(String name) {
            return new class_1299<>(factory, width, height);
        }
    }
}
