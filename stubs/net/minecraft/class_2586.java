// Stand-in for Minecraft 1.21.1's BlockEntity (intermediary class_2586): only what the mod uses.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 method_11016() {
        return pos;
    }

    public void method_5431() {
    }
}
