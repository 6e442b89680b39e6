// Stand-in for Create's ITrackBlock: only what the mod calls.
package com.simibubi.create.content.trains.track;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;

public interface ITrackBlock {
    List<class_243> getTrackAxes(class_1937 world, class_2338 pos, class_2680 state);

    class_243 getUpNormal(class_1937 world, class_2338 pos, class_2680 state);

    double getElevationAtCenter(class_1937 world, class_2338 pos, class_2680 state);
}
