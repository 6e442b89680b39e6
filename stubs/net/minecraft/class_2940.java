// Stand-in for Minecraft 1.21.1's TrackedData (intermediary class_2940): a key into the DataTracker.
package net.minecraft;

public final class class_2940<T> {
    final int id;

    class_2940(int id) {
        this.id = id;
    }
}
