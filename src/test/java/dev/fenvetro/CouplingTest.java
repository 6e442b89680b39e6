/*
 * Runs the chain coupling flow on a 60-block straight track. A player holding field_23983 calls
 * method_5688 on one vehicle to select it and on a second to couple them, and the outcome of each
 * step is read from the player's last message. driveOneTick then measures how far each vehicle
 * moves along X in one world tick, which shows that coupled vehicles move together and uncoupled
 * ones stay put.
 */
package dev.fenvetro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.fenvetro.entity.Sd40Entity;

import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class CouplingTest {
    private final class_3218 world = Game.withTrack(new class_3218(), 60);
    private final class_3222 player = Game.player(world, 0f, class_1802.field_23983, 1);

    private String chain(Sd40Entity vehicle) {
        vehicle.method_5688(player, Game.MAIN);
        return player.lastMessage.getString();
    }

    private void couple(Sd40Entity first, Sd40Entity second) {
        chain(first);
        assertEquals("Vehicles coupled.", chain(second));
    }

    /** A rider on the driver holds forward for one tick; each vehicle's distance moved along X. */
    private double[] driveOneTick(Sd40Entity driver, Sd40Entity... vehicles) {
        // A driver that already carries someone keeps that rider; otherwise a new player is
        // attached and its field_6250 is set to 1 before the tick.
        if (!driver.method_5782()) {
            class_3222 rider = new class_3222(world);
            driver.method_5688(rider, Game.MAIN);
            rider.field_6250 = 1.0f;
        }
        // Starting from minus x and adding x after the tick leaves the signed distance, which is
        // positive towards larger X.
        double[] moved = new double[vehicles.length];
        for (int index = 0; index < vehicles.length; index++) {
            moved[index] = -vehicles[index].method_23317();
        }
        world.tick();
        for (int index = 0; index < vehicles.length; index++) {
            moved[index] += vehicles[index].method_23317();
        }
        return moved;
    }

    @Test
    void coupledVehiclesMoveAsOneConsistWithAReversedMemberRunningBackward() {
        Sd40Entity a = Game.place(world, 0, 5, -90f);
        Sd40Entity b = Game.place(world, 0, 10, -90f);
        Sd40Entity c = Game.place(world, 0, 15, 90f);
        assertEquals("First vehicle selected. Use the chain on another vehicle.", chain(a));
        assertEquals("Vehicles coupled.", chain(b));
        couple(b, c);
        // Each tick adds 0.012 to the speed, so the steps are 0.012, 0.024 and 0.036, and all
        // three vehicles must match them even though c was placed facing the other way.
        for (int tick = 1; tick <= 3; tick++) {
            double step = 0.012 * tick;
            assertArrayEquals(new double[] {step, step, step}, driveOneTick(a, a, b, c), 1e-9);
        }
        assertEquals(180f, Math.abs(c.method_36454()), 1e-4);
    }

    @Test
    void eachRefusalSaysWhy() {
        Sd40Entity a = Game.place(world, 0, 5, -90f);
        Sd40Entity b = Game.place(world, 0, 10, -90f);
        Sd40Entity c = Game.place(world, 0, 15, -90f);
        Sd40Entity gone = Game.place(world, 0, 20, -90f);
        Sd40Entity far = Game.place(world, 0, 40, -90f);
        chain(a);
        assertEquals("Coupling selection cancelled.", chain(a));
        chain(gone);
        gone.method_31472();
        assertEquals("The selected vehicle is no longer available.", chain(a));
        chain(far);
        // far sits 35 blocks from a. This message also shows that the refusal before it cleared
        // the selection, because far was taken as the new selection.
        assertEquals("The vehicles are too far apart to couple.", chain(a));
        couple(a, b);
        couple(b, c);
        chain(a);
        assertEquals("These vehicles are already in the same consist.", chain(c));
        chain(b);
        // b is already coupled on both sides, to a and to c, so the new vehicle at x 25 cannot
        // join it.
        assertEquals("One of the vehicles has no free coupling end.", chain(Game.place(world, 0, 25, -90f)));
    }

    @Test
    void couplingsSurviveASaveAndLoadAndSneakingWithAChainUndoesThem() {
        Sd40Entity a = Game.place(world, 0, 5, -90f);
        Sd40Entity b = Game.place(world, 0, 10, -90f);
        couple(a, b);
        class_2487 savedA = a.method_5647(new class_2487());
        class_2487 savedB = b.method_5647(new class_2487());
        a.method_31472();
        b.method_31472();
        Sd40Entity loadedA = FenveTro.ROLLING_STOCK_ENTITY.method_5883(world);
        Sd40Entity loadedB = FenveTro.ROLLING_STOCK_ENTITY.method_5883(world);
        loadedA.method_5651(savedA);
        loadedB.method_5651(savedB);
        world.method_8649(loadedA);
        world.method_8649(loadedB);
        // Driving loadedA moves loadedB by the first tick's 0.012, so the coupling was restored
        // from the saved tags.
        assertEquals(0.012, driveOneTick(loadedA, loadedB)[0], 1e-9);

        player.method_5660(true);
        assertEquals("Vehicle uncoupled.", chain(loadedB));
        // Uncoupling from B also clears the coupling on A.
        assertEquals("This vehicle is not coupled.", chain(loadedA));
        assertEquals(0.0, driveOneTick(loadedA, loadedB)[0]);
    }
}
