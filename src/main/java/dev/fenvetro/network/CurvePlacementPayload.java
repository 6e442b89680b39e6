/*
 * Carries a curve-placement request: the track block, the curve's target block and a segment
 * index. CODEC writes the two positions and then the int in that order, and rebuilds the record
 * through its constructor. TYPE binds the payload to the place_on_curve id that method_56479
 * returns.
 */
package dev.fenvetro.network;

import dev.fenvetro.FenveTro;

import net.minecraft.class_2338;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CurvePlacementPayload(class_2338 trackBlock, class_2338 curveTarget, int segment) implements class_8710 {
    public static final class_8710.class_9154<CurvePlacementPayload> TYPE =
            new class_8710.class_9154<>(FenveTro.id("place_on_curve"));
    public static final class_9139<class_9129, CurvePlacementPayload> CODEC = class_9139.method_56436(
            class_2338.field_48404, CurvePlacementPayload::trackBlock,
            class_2338.field_48404, CurvePlacementPayload::curveTarget,
            class_9135.field_48550, CurvePlacementPayload::segment,
            CurvePlacementPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
