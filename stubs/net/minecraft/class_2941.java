// Stand-in for Minecraft 1.21.1's TrackedDataHandler (intermediary class_2941): the value's kind.
package net.minecraft;

public interface class_2941<T> {
}
