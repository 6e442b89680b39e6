// Stand-in for Create's TrackBlockOutline: the curve segment the player aims at, or null. The
// client (here whoever plays it) sets it.
package com.simibubi.create.content.trains.track;

public final class TrackBlockOutline {
    public static BezierPointSelection result;

    private TrackBlockOutline() {
    }

    public record BezierPointSelection(TrackBlockEntity blockEntity, BezierTrackPointLocation loc) {
    }
}
