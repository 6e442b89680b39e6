// Stand-in for Create's TrackBlockEntity: the curves that start at this track block, keyed by the
// position of their other end.
package com.simibubi.create.content.trains.track;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2586;

public class TrackBlockEntity extends class_2586 {
    private final Map<class_2338, BezierConnection> connections = new HashMap<>();

    public TrackBlockEntity(class_2338 pos) {
        super(pos);
    }

    public Map<class_2338, BezierConnection> getConnections() {
        return connections;
    }
}
