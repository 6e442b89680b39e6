// Stand-in for Minecraft 1.21.1's BlockPos (intermediary class_2338): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    public static final class_9139<class_9129, class_2338> field_48404 = new class_9139<>() {
        @Override
        public class_2338 decode(class_9129 buf) {
            return method_10092(buf.readLong());
        }

        @Override
        public void encode(class_9129 buf, class_2338 pos) {
            buf.writeLong(pos.method_10063());
        }
    };

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(x + dx, y + dy, z + dz);
    }

    // 26 bits of X, 26 bits of Z, then 12 bits of Y, as the game packs them.
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /**
     * In this stub the positions come back as a list of separate objects, with x changing fastest,
     * then z, then y. The game's iterator reuses one mutable position and steps x, then y, then z.
     */
    public static Iterable<class_2338> method_10097(class_2338 from, class_2338 to) {
        List<class_2338> positions = new ArrayList<>();
        for (int y = Math.min(from.y, to.y); y <= Math.max(from.y, to.y); y++) {
            for (int z = Math.min(from.z, to.z); z <= Math.max(from.z, to.z); z++) {
                for (int x = Math.min(from.x, to.x); x <= Math.max(from.x, to.x); x++) {
                    positions.add(new class_2338(x, y, z));
                }
            }
        }
        return positions;
    }
}
