// Stand-in for Minecraft 1.21.1's DefaultedRegistry (intermediary class_7922): a registry.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
}
