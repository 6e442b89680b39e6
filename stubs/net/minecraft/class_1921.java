// Stand-in for Minecraft 1.21.1's RenderLayer (intermediary class_1921): one layer per texture.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1921 {
    private static final Map<class_2960, class_1921> CUTOUT_NO_CULL = new HashMap<>();
    public final class_2960 texture;

    private class_1921(class_2960 texture) {
        this.texture = texture;
    }

    public static class_1921 method_23578(class_2960 texture) {
        return CUTOUT_NO_CULL.computeIfAbsent(texture, class_1921::new);
    }
}
