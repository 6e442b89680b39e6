// Stand-in for Minecraft 1.21.1's Items (intermediary class_1802): only what the mod uses.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_23983 = new class_1792(new class_1792.class_1793());

    private class_1802() {
    }
}
