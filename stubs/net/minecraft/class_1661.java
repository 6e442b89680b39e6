// Stand-in for Minecraft 1.21.1's PlayerInventory (intermediary class_1661): passed through only.
package net.minecraft;

public class class_1661 {
}
