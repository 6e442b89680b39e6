// Stand-in for Minecraft 1.21.1's OverlayTexture (intermediary class_4608): only what the mod uses.
package net.minecraft;

public final class class_4608 {
    // u 0, v 10, packed as the game packs them.
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
