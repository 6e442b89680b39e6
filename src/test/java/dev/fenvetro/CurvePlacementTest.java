/*
 * Tests placing a vehicle on a Create bezier curve from a client click. click sets the client's
 * held item and the TrackBlockOutline selection, points the client connection at the server player
 * and invokes the UseItemCallback event, after which the vehicle appears in the server world or
 * does not. The curve runs from ANCHOR, the end of a 10-block straight, to TARGET. Results are
 * checked against the curve's own positions, normals and segment t values, with the vehicle raised
 * 0.33 along the normal.
 */
package dev.fenvetro;

import static dev.fenvetro.DrivingTest.assertPosition;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.BezierTrackPointLocation;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackBlockOutline;

import dev.fenvetro.entity.Sd40Entity;
import dev.fenvetro.network.CurvePlacementPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9129;

import org.junit.jupiter.api.Test;

class CurvePlacementTest {
    private static final class_2338 ANCHOR = new class_2338(9, 64, 0);
    private static final class_2338 TARGET = new class_2338(14, 64, 5);
    private final class_3218 world = Game.withTrack(new class_3218(), 10);
    private final BezierConnection curve = Game.curve(world, ANCHOR, TARGET);
    private final class_3222 server = Game.player(world, -90f, FenveTro.SD40_ITEM, 2);
    private final class_1657 client = new class_1657(new class_1937(true));

    /** The client right-clicks holding the item while the outline selects the segment. */
    private class_1269 click(class_1792 held, class_2338 block, class_2338 target, int segment) {
        // The server player's position and hands decide the outcome, as
        // requestsThatCannotBeMetAreDroppedWithoutEffect shows by moving it and emptying its main
        // hand.
        ClientPlayNetworking.connectionPlayer = server;
        client.method_6122(Game.MAIN, new class_1799(held, 1));
        // A null block leaves nothing selected, and the hook then passes the click on.
        TrackBlockOutline.result = block == null ? null : new TrackBlockOutline.BezierPointSelection(
            new TrackBlockEntity(block), new BezierTrackPointLocation(target, segment));
        return UseItemCallback.EVENT.invoker().interact(client, client.method_37908(), Game.MAIN).method_5467();
    }

    private double chordYaw(int segment) {
        // The chord spans two segments, from segment's t to segment + 2's, and its atan2(z, x) in
        // degrees is the expected yaw; for segment 2 it runs across segment 3's t, where the
        // vehicle is placed.
        class_243 chord = curve.getPosition(curve.getSegmentT(segment + 2)).method_1020(curve.getPosition(curve.getSegmentT(segment)));
        return Math.toDegrees(Math.atan2(chord.field_1350, chord.field_1352));
    }

    private void assertOnCurve(Sd40Entity vehicle, double t) {
        // Subtracting 0.33 of the curve normal at t must leave exactly the curve point.
        assertPosition(vehicle.method_19538().method_1020(curve.getNormal(t).method_1021(0.33)),
            curve.getPosition(t).field_1352, curve.getPosition(t).field_1351, curve.getPosition(t).field_1350);
    }

    @Test
    void aClickOnACurveSegmentPlacesTheVehicleThereAndItFollowsTheCurve() {
        assertEquals(class_1269.field_5812, click(FenveTro.SD40_ITEM, ANCHOR, TARGET, 2));
        Sd40Entity vehicle = (Sd40Entity) world.getEntities().getLast();
        // A click on segment 2 puts the vehicle at getSegmentT(3), the same t that is saved as
        // CurveT.
        double t = curve.getSegmentT(3);
        assertOnCurve(vehicle, t);
        assertEquals(chordYaw(2), vehicle.method_36454(), 1e-3);
        // One of the two items was used.
        assertEquals(1, server.method_6047().method_7947());
        class_2487 saved = vehicle.method_5647(new class_2487());
        assertEquals(ANCHOR.method_10063(), saved.method_10537("CurveAnchor"));
        assertEquals(t, saved.method_10574("CurveT"), 1e-6);

        vehicle.method_5688(server, Game.MAIN);
        server.field_6250 = 1.0f;
        Game.tick(world, 5);
        double driven = vehicle.method_5647(new class_2487()).method_10574("CurveT");
        assertTrue(driven > t);
        assertOnCurve(vehicle, driven);
    }

    @Test
    void requestsThatCannotBeMetAreDroppedWithoutEffect() {
        // Each click below breaks one condition and none of them may spawn a vehicle: the server
        // player at x 80, far from the curve; a block that is not the curve's start; a target with
        // no connection; the reversed pair, whose entity holds only the copy; segment -1; the last
        // segment; and finally an empty main hand.
        server.method_33574(new class_243(80, 65, 0));
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, 2);
        server.method_33574(new class_243(5, 65, 2));
        click(FenveTro.SD40_ITEM, new class_2338(3, 64, 0), TARGET, 2);
        click(FenveTro.SD40_ITEM, ANCHOR, new class_2338(20, 64, 20), 2);
        click(FenveTro.SD40_ITEM, TARGET, ANCHOR, 2);
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, -1);
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, curve.getSegmentCount() - 1);
        server.method_6122(Game.MAIN, class_1799.field_8037);
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, 2);
        assertEquals(0, world.getEntities().size());

        // The off hand alone works; a second vehicle on the same spot is refused.
        server.method_6122(class_1268.field_5810, new class_1799(FenveTro.SD40_ITEM, 2));
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, curve.getSegmentCount() - 2);
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, curve.getSegmentCount() - 2);
        assertEquals(1, world.getEntities().size());
        // Only one of the two off-hand items was used; the refused second click took nothing.
        assertEquals(1, server.method_6079().method_7947());

        // Looking against the chord turns the vehicle round.
        server.method_36456(90f);
        click(FenveTro.SD40_ITEM, ANCHOR, TARGET, 0);
        assertEquals(chordYaw(0) - 180, world.getEntities().getLast().method_36454(), 1e-3);
    }

    @Test
    void theHookPassesOtherClicksAndThePayloadCodecRoundTrips() {
        // field_5811 comes back both for a different held item and for an empty selection, and no
        // entity appears.
        assertEquals(class_1269.field_5811, click(class_1802.field_23983, ANCHOR, TARGET, 2));
        assertEquals(class_1269.field_5811, click(FenveTro.SD40_ITEM, null, TARGET, 2));
        assertEquals(0, world.getEntities().size());

        // Coordinates at the ends of 26-bit and 12-bit signed ranges, -33,554,432 and 2047,
        // together with a segment of 300, must come back unchanged after encode and decode.
        CurvePlacementPayload payload = new CurvePlacementPayload(new class_2338(-3, -60, 1_000_000),
            new class_2338(-33_554_432, 2047, -1), 300);
        class_9129 buf = new class_9129();
        CurvePlacementPayload.CODEC.encode(buf, payload);
        assertEquals(payload, CurvePlacementPayload.CODEC.decode(buf));
    }
}
