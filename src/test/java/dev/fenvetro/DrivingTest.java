/*
 * Covers placing vehicles on straight and sloped track, riding them, and client-side position
 * updates, each in a world from Game.withTrack. Straight track runs along X at y 64, so a placed
 * vehicle sits at the block centre raised by 0.33. moveOneTick returns the X distance covered in
 * one world tick, which exposes the rules for acceleration, drag and stopping as exact numbers.
 * assertPosition compares a vector with three coordinates within 1e-6 and is also used by
 * CurvePlacementTest.
 */
package dev.fenvetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.trains.track.TrackBlock;

import dev.fenvetro.entity.Sd40Entity;

import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class DrivingTest {
    @Test
    void placingOnStraightTrackSpawnsAtItsCentreRaisedByTheOffsetFacingTheLook() {
        class_3218 world = Game.withTrack(new class_3218(), 16);
        class_3222 player = Game.player(world, -90f, FenveTro.SD40_ITEM, 2);
        assertEquals(class_1269.field_21466, Game.use(world, player, new class_2338(4, 64, 0)));
        Sd40Entity vehicle = (Sd40Entity) world.getEntities().getLast();
        // Block (4, 64, 0) gives x 4.5, z 0.5 and y 64 + 0.33.
        assertPosition(vehicle.method_19538(), 4.5, 64.33, 0.5);
        // A player yaw of -90 gives a vehicle yaw of 0, and flat track gives a pitch of 0.
        assertEquals(0f, vehicle.method_36454(), 1e-4);
        assertEquals(0f, vehicle.method_36455(), 1e-4);
        assertEquals(1, player.method_6047().method_7947());

        player.method_36456(90f);
        Game.use(world, player, new class_2338(10, 64, 0));
        // atan2 of (-0.0, -1) gives -180, the same heading as 180.
        assertEquals(180f, Math.abs(world.getEntities().getLast().method_36454()), 1e-4);
    }

    @Test
    void placementRefusesWhatIsNotTrackOrTakenAndSpawnsOnlyOnTheServer() {
        class_3218 world = Game.withTrack(new class_3218(), 16);
        class_3222 player = Game.player(world, -90f, FenveTro.SD40_ITEM, 3);
        // There is no track at (4, 70, 0), so field_5811 comes back and nothing spawns.
        assertEquals(class_1269.field_5811, Game.use(world, player, new class_2338(4, 70, 0)));
        assertEquals(0, world.getEntities().size());

        // With field_7477 set, placing does not use up the stack, which is still 3 below.
        player.method_31549().field_7477 = true;
        assertEquals(class_1269.field_21466, Game.use(world, player, new class_2338(4, 64, 0)));
        player.method_31549().field_7477 = false;
        // The same block is already taken, so field_5814 comes back.
        assertEquals(class_1269.field_5814, Game.use(world, player, new class_2338(4, 64, 0)));
        assertEquals(1, world.getEntities().size());
        assertEquals(3, player.method_6047().method_7947());

        class_1937 client = Game.withTrack(new class_1937(true), 16);
        // A client world returns field_5812 but spawns nothing.
        assertEquals(class_1269.field_5812, Game.use(client, player, new class_2338(4, 64, 0)));
        assertEquals(0, client.getEntities().size());

        world.method_8501(new class_2338(20, 64, 0), new TrackBlock(new class_243(1, 1, 0)).method_9564());
        Game.use(world, player, new class_2338(20, 64, 0));
        Sd40Entity sloped = (Sd40Entity) world.getEntities().getLast();
        assertEquals(45f, sloped.method_36455(), 1e-3);
        // Track along (1, 1, 0) rises at 45 degrees, so the 0.33 raise splits into 0.33 times the
        // square root of 0.5, about 0.233, back along X and the same amount up along Y, measured
        // from (20.5, 64.5).
        double raise = 0.33 * Math.sqrt(0.5);
        assertPosition(sloped.method_19538(), 20.5 - raise, 64.5 + raise, 0.5);
    }

    @Test
    void aRiderAcceleratesCoastsReversesAndStopsWhereTheTrackEnds() {
        class_3218 world = Game.withTrack(new class_3218(), 16);
        Sd40Entity vehicle = Game.place(world, 0, 2, -90f);
        class_3222 rider = new class_3222(world);
        // Once the vehicle has a rider, a second player is refused.
        assertEquals(class_1269.field_21466, vehicle.method_5688(rider, Game.MAIN));
        assertEquals(class_1269.field_5811, vehicle.method_5688(new class_3222(world), Game.MAIN));

        rider.field_6250 = 1.0f;
        for (int tick = 1; tick <= 25; tick++) {
            // Speed grows by 0.012 per tick up to a cap of 0.22: ticks 1 to 18 give 0.012 to
            // 0.216, and from tick 19 the value 0.228 is cut to 0.22.
            assertEquals(Math.min(0.012 * tick, 0.22), moveOneTick(vehicle), 1e-9);
        }
        // The rider sits 2 above the vehicle's 64.33, at the same X.
        assertPosition(rider.method_19538(), vehicle.method_23317(), 66.33, 0.5);

        rider.field_6250 = 0.0f;
        // With forward released, 94% of the speed is kept each tick, so the first coasting step is
        // 0.2068; after 120 more ticks the vehicle is at rest.
        assertEquals(0.22 * 0.94, moveOneTick(vehicle), 1e-9);
        Game.tick(world, 120);
        assertEquals(0.0, moveOneTick(vehicle));

        rider.field_6250 = -1.0f;
        assertEquals(-0.012, moveOneTick(vehicle), 1e-9);

        rider.field_6250 = 1.0f;
        Game.tick(world, 200);
        assertEquals(0.0, moveOneTick(vehicle));
        // The track's last block is at x 15, and after 200 ticks of forward the vehicle has halted
        // between 15.5 and 16.75.
        assertTrue(vehicle.method_23317() > 15.5 && vehicle.method_23317() <= 16.75);
    }

    @Test
    void aCurveIsEnteredFollowedAndLeftOntoTheStraightRunAtItsOtherEnd() {
        class_3218 world = Game.withTrack(new class_3218(), 10);
        TrackBlock alongZ = new TrackBlock(new class_243(0, 0, 1));
        for (int z = 5; z < 16; z++) {
            world.method_8501(new class_2338(14, 64, z), alongZ.method_9564());
        }
        Game.curve(world, new class_2338(9, 64, 0), new class_2338(14, 64, 5));
        Sd40Entity vehicle = Game.place(world, 0, 3, -90f);
        class_3222 rider = new class_3222(world);
        vehicle.method_5688(rider, Game.MAIN);
        rider.field_6250 = 1.0f;

        boolean inTheBend = false;
        for (int tick = 0; tick < 200; tick++) {
            world.tick();
            // Records whether any tick found the vehicle inside the bend, not only at its two
            // ends.
            inTheBend |= vehicle.method_23317() > 11 && vehicle.method_23317() < 13.5 && vehicle.method_23321() > 1.5;
        }
        assertTrue(inTheBend);
        // The vehicle finishes on the Z run at x 14.5, past z 15, with yaw 90.
        assertEquals(14.5, vehicle.method_23317(), 1e-6);
        assertTrue(vehicle.method_23321() > 15);
        assertEquals(90f, vehicle.method_36454(), 1e-3);
    }

    @Test
    void onTheClientTheEntityReachesEachUpdateWithinTwoTicksAndKeepsTheVelocitySent() {
        class_1937 client = new class_1937(true);
        Sd40Entity vehicle = FenveTro.ROLLING_STOCK_ENTITY.method_5883(client);
        client.method_8649(vehicle);
        // Starting from the origin, the first tick covers half the way to (4, 64, 2) and the
        // second tick reaches it.
        vehicle.method_5759(4, 64, 2, 90f, 0f, 3);
        client.tick();
        assertPosition(vehicle.method_19538(), 2, 32, 1);
        client.tick();
        assertPosition(vehicle.method_19538(), 4, 64, 2);
        assertEquals(90f, vehicle.method_36454(), 1e-4);

        vehicle.method_5750(0.1, 0, 0.2);
        client.tick();
        // The velocity set by method_5750 is unchanged after a tick.
        assertPosition(vehicle.method_18798(), 0.1, 0, 0.2);
    }

    private static double moveOneTick(Sd40Entity vehicle) {
        double before = vehicle.method_23317();
        vehicle.method_37908().tick();
        return vehicle.method_23317() - before;
    }

    static void assertPosition(class_243 position, double x, double y, double z) {
        assertEquals(x, position.field_1352, 1e-6);
        assertEquals(y, position.field_1351, 1e-6);
        assertEquals(z, position.field_1350, 1e-6);
    }
}
