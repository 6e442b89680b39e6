// Stand-in for Create's BezierTrackPointLocation: a segment of the curve that ends at curveTarget.
package com.simibubi.create.content.trains.track;

import net.minecraft.class_2338;

public record BezierTrackPointLocation(class_2338 curveTarget, int segment) {
}
