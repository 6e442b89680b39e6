// Stand-in for Create's BezierConnection: a cubic Bezier between two track ends, cut into
// segments of roughly equal length, about two a block.
package com.simibubi.create.content.trains.track;

import net.minecraft.class_243;

public class BezierConnection {
    private static final int SAMPLES = 64;
    private final class_243 start;
    private final class_243 startHandle;
    private final class_243 endHandle;
    private final class_243 end;
    private final boolean primary;
    private final float[] stepLUT;

    // The ends and the directions in which the track leaves each end into the curve.
    public BezierConnection(class_243 start, class_243 startDirection, class_243 end, class_243 endDirection, boolean primary) {
        double handle = end.method_1020(start).method_1033() / 3.0;
        this.start = start;
        this.startHandle = start.method_1019(startDirection.method_1029().method_1021(handle));
        this.endHandle = end.method_1019(endDirection.method_1029().method_1021(handle));
        this.end = end;
        this.primary = primary;

        double[] lengths = new double[SAMPLES + 1];
        for (int sample = 1; sample <= SAMPLES; sample++) {
            class_243 step = getPosition(sample / (double) SAMPLES).method_1020(getPosition((sample - 1) / (double) SAMPLES));
            lengths[sample] = lengths[sample - 1] + step.method_1033();
        }
        int segments = Math.max(1, (int) Math.round(lengths[SAMPLES] * 2.0));
        stepLUT = new float[segments + 1];
        int sample = 0;
        for (int segment = 0; segment <= segments; segment++) {
            double length = lengths[SAMPLES] * segment / segments;
            while (sample < SAMPLES - 1 && lengths[sample + 1] < length) {
                sample++;
            }
            double within = (length - lengths[sample]) / (lengths[sample + 1] - lengths[sample]);
            stepLUT[segment] = (float) ((sample + Math.max(0.0, Math.min(1.0, within))) / SAMPLES);
        }
    }

    public class_243 getPosition(double t) {
        double u = 1.0 - t;
        return start.method_1021(u * u * u).method_1019(startHandle.method_1021(3 * u * u * t))
                .method_1019(endHandle.method_1021(3 * u * t * t)).method_1019(end.method_1021(t * t * t));
    }

    /**
     * Unlike Create, which blends the up normals stored for the curve's two ends, this stub
     * derives the normal from the tangent alone.
     */
    public class_243 getNormal(double t) {
        double u = 1.0 - t;
        class_243 tangent = startHandle.method_1020(start).method_1021(3 * u * u)
                .method_1019(endHandle.method_1020(startHandle).method_1021(6 * u * t))
                .method_1019(end.method_1020(endHandle).method_1021(3 * t * t));
        return upNormal(tangent);
    }

    // The unit vector perpendicular to the track that points most nearly up.
    static class_243 upNormal(class_243 direction) {
        class_243 axis = direction.method_1029();
        return new class_243(0, 1, 0).method_1020(axis.method_1021(axis.field_1351)).method_1029();
    }

    public int getSegmentCount() {
        return stepLUT.length - 1;
    }

    public float[] getStepLUT() {
        return stepLUT;
    }

    /**
     * In this stub each entry is already the t of a segment boundary and is returned as is, while
     * Create keeps a correction factor that getSegmentT multiplies by index / segments.
     */
    public double getSegmentT(int segment) {
        return stepLUT[segment];
    }

    public boolean isPrimary() {
        return primary;
    }
}
