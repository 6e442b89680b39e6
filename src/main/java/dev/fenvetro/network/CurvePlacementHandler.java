/*
 * Handles a CurvePlacementPayload for a player, placing rolling stock on a curved Create track.
 * The request is dropped unless the player is within 64.0 of the track block by method_19771,
 * holds a RollingStockItem, and the curve is that block's primary BezierConnection. The heading is
 * the chord between the samples either side of the chosen one, flipped toward the horizontal look.
 * The entity then spawns at the middle sample, offset along the curve normal, only if its box is
 * free.
 */
package dev.fenvetro.network;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import dev.fenvetro.FenveTro;
import dev.fenvetro.item.RollingStockItem;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class CurvePlacementHandler {
    private CurvePlacementHandler() {
    }

    public static void handle(class_3222 player, CurvePlacementPayload payload) {
        if (!player.method_24515().method_19771(payload.trackBlock(), 64.0)) {
            return;
        }
        class_1799 stack = player.method_6047();
        // The main hand wins, and the off hand is tried only without a match there; stack follows
        // the matching hand, so the right one is shrunk.
        RollingStockItem rollingStockItem = stack.method_7909() instanceof RollingStockItem item ? item : null;
        if (rollingStockItem == null) {
            stack = player.method_6079();
            rollingStockItem = stack.method_7909() instanceof RollingStockItem item ? item : null;
        }
        if (rollingStockItem == null) {
            return;
        }
        if (!(player.method_37908().method_8321(payload.trackBlock()) instanceof TrackBlockEntity trackEntity)) {
            return;
        }
        BezierConnection connection = trackEntity.getConnections().get(payload.curveTarget());
        // Only the primary side is accepted, so each curve is addressed through one track block.
        if (connection == null || !connection.isPrimary()) {
            return;
        }

        int segment = payload.segment();
        float[] steps = connection.getStepLUT();
        // Three consecutive segment parameters are read, so segment+2 must stay below the LUT
        // length; with 10 steps, segments 0 to 7 pass.
        if (segment < 0 || segment + 2 >= steps.length) {
            return;
        }

        double t0 = connection.getSegmentT(segment);
        double t = connection.getSegmentT(segment + 1);
        double t2 = connection.getSegmentT(segment + 2);
        class_243 axis = connection.getPosition(t2).method_1020(connection.getPosition(t0)).method_1029();
        class_243 horizontalLook = player.method_5720().method_18805(1.0, 0.0, 1.0);
        // Unlike the item path, a vertical look leaves the chord unflipped instead of falling back
        // to +X.
        if (horizontalLook.method_1027() > 1.0E-6 && axis.method_18805(1.0, 0.0, 1.0).method_1026(horizontalLook) < 0) {
            axis = axis.method_1021(-1.0);
        }

        var rollingStock = FenveTro.ROLLING_STOCK_ENTITY.method_5883(player.method_37908());
        if (rollingStock == null) {
            return;
        }
        rollingStock.setRollingStockType(rollingStockItem.rollingStockType());
        // The curve's own normal at t is used, so banked curves tilt the offset.
        class_243 position = connection.getPosition(t)
                .method_1019(connection.getNormal(t).method_1021(rollingStock.getDefinition().trackOffset()));
        rollingStock.snapToTrack(position, axis);
        // This runs after snapping, recording the track block, target, t and final axis on the
        // entity.
        rollingStock.setCurveLocation(payload.trackBlock(), payload.curveTarget(), t, axis);
        if (!player.method_37908().method_8587(rollingStock, rollingStock.method_5829())) {
            return;
        }

        player.method_37908().method_8649(rollingStock);
        if (!player.method_31549().field_7477) {
            stack.method_7934(1);
        }
    }
}
