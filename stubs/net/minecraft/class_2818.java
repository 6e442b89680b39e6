// Stand-in for Minecraft 1.21.1's WorldChunk (intermediary class_2818): only what the mod uses.
package net.minecraft;

import java.util.Map;

public class class_2818 {
    private final Map<class_2338, class_2586> blockEntities;

    class_2818(Map<class_2338, class_2586> blockEntities) {
        this.blockEntities = blockEntities;
    }

    public Map<class_2338, class_2586> method_12214() {
        return blockEntities;
    }
}
