// Stand-in for Create's track block: one straight piece along its axis, e.g. (1, 0, 0) along X,
// (1, 0, 1) diagonal, or (1, 1, 0) sloped one block up over its length.
package com.simibubi.create.content.trains.track;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;

public class TrackBlock extends class_2248 implements ITrackBlock {
    private final class_243 axis;

    public TrackBlock(class_243 axis) {
        this.axis = axis;
    }

    @Override
    public List<class_243> getTrackAxes(class_1937 world, class_2338 pos, class_2680 state) {
        return List.of(axis);
    }

    @Override
    public class_243 getUpNormal(class_1937 world, class_2338 pos, class_2680 state) {
        return BezierConnection.upNormal(axis);
    }

    // A sloped piece rises one block over its length, so its centre lies half a block up.
    @Override
    public double getElevationAtCenter(class_1937 world, class_2338 pos, class_2680 state) {
        return axis.field_1351 == 0.0 ? 0.0 : 0.5;
    }
}
