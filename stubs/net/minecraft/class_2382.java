// Stand-in for Minecraft 1.21.1's Vec3i (intermediary class_2382): only what the mod uses.
package net.minecraft;

public class class_2382 {
    final int x;
    final int y;
    final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean method_19771(class_2382 other, double distance) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2382 vec && x == vec.x && y == vec.y && z == vec.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }
}
