/*
 * Tests a type 0 vehicle at x 5 and a type 1 vehicle at x 10 on a 20-block track: repainting and
 * mounting with dyes, the cargo menu, breaking and drops, and saving and loading. use replaces the
 * player's main-hand stack and then calls method_5688, so each call sees only the stack it names.
 * drops lists every dropped item entity in the world as "itemxcount", in the world's entity order.
 */
package dev.fenvetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvetro.entity.Sd40Entity;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1542;
import net.minecraft.class_1707;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class VehicleTest {
    private static final class_1792 STEEL = class_7923.field_41178.method_10223(FenveTro.id("steel"));
    private final class_3218 world = Game.withTrack(new class_3218(), 20);
    private final Sd40Entity sd40 = Game.place(world, 0, 5, -90f);
    private final Sd40Entity boxcar = Game.place(world, 1, 10, -90f);
    private final class_3222 player = Game.player(world, 0f, STEEL, 0);

    private class_1269 use(Sd40Entity vehicle, class_1792 item, int count) {
        player.method_6122(Game.MAIN, new class_1799(item, count));
        return vehicle.method_5688(player, Game.MAIN);
    }

    private static class_1769 dye(class_1767 color) {
        return new class_1769(color, new class_1792.class_1793());
    }

    @Test
    void aDyeThatMatchesALiveryRepaintsElseThePlayerMounts() {
        use(sd40, dye(class_1767.field_7967), 2);
        assertEquals(1, sd40.getLivery());
        // The matching dye changes livery 0 to 1 and uses one of the two dyes.
        assertEquals(1, player.method_6047().method_7947());
        player.method_31549().field_7477 = true;
        sd40.setLivery(0);
        use(sd40, dye(class_1767.field_7967), 2);
        assertEquals(1, sd40.getLivery());
        // With field_7477 set, the repaint still happens but the dye count stays at 2.
        assertEquals(2, player.method_6047().method_7947());

        // A dye that matches no livery leads to mounting instead and leaves the livery unchanged.
        assertEquals(class_1269.field_21466, use(sd40, dye(class_1767.field_7964), 1));
        assertSame(player, sd40.method_31483());
        assertEquals(1, sd40.getLivery());
        use(boxcar, dye(class_1767.field_7957), 1);
        assertSame(player, boxcar.method_31483());
    }

    @Test
    void sneakingOpensAChestMenuOfTheDefinitionsRowsOnTheCargo() {
        player.method_5660(true);
        use(sd40, STEEL, 0);
        class_1707 menu = (class_1707) player.field_7512;
        assertSame(class_3917.field_18664, menu.method_17358());
        // The sd40 gets one row with field_18664 and the boxcar three rows with field_17326, one
        // row count per definition.
        assertEquals(1, menu.method_17388());
        assertSame(sd40, menu.method_7629());
        assertEquals("SD40 Inventory", sd40.method_5476().getString());
        use(boxcar, STEEL, 0);
        assertSame(class_3917.field_17326, player.field_7512.method_17358());
        assertEquals(3, ((class_1707) player.field_7512).method_17388());

        sd40.method_5447(0, new class_1799(STEEL, 100));
        // A stack of 100 is held to 64 in a single slot.
        assertEquals(64, sd40.method_5438(0).method_7947());
        sd40.method_5447(9, new class_1799(STEEL, 1));
        // One row covers slots 0 to 8, so slot 9 stays empty; the boxcar's three rows reach slot
        // 26.
        assertTrue(sd40.method_5438(9).method_7960());
        boxcar.method_5447(26, new class_1799(STEEL, 1));
        assertEquals(1, boxcar.method_5438(26).method_7947());

        assertTrue(sd40.method_5443(player));
        player.method_33574(new class_243(14.5, 64.33, 0.5));
        // At x 14.5, 9 blocks from the sd40 at x 5.5, the player no longer passes method_5443.
        assertFalse(sd40.method_5443(player));
    }

    @Test
    void aPlayersHitDropsTheCargoAndItemDetachesAndRemovesTheVehicle() {
        class_3222 coupler = Game.player(world, 0f, class_1802.field_23983, 1);
        // These two calls select the sd40 and then couple the boxcar to it.
        sd40.method_5688(coupler, Game.MAIN);
        boxcar.method_5688(coupler, Game.MAIN);
        sd40.method_5447(0, new class_1799(STEEL, 5));
        boxcar.method_5447(0, new class_1799(STEEL, 7));

        // A damage source built with null is refused, and the vehicle is still there afterwards.
        assertFalse(sd40.method_5643(new class_1282(null), 1f));
        assertTrue(sd40.method_5805());
        assertTrue(sd40.method_5643(new class_1282(player), 1f));
        assertTrue(sd40.method_31481());
        // Breaking drops the 5 steel of cargo and then the vehicle's item, and it also removes the
        // boxcar's coupling, as the message below shows.
        assertEquals(List.of(STEEL + "x5", FenveTro.SD40_ITEM + "x1"), drops());
        coupler.method_5660(true);
        boxcar.method_5688(coupler, Game.MAIN);
        assertEquals("This vehicle is not coupled.", coupler.lastMessage.getString());

        player.method_31549().field_7477 = true;
        boxcar.method_5643(new class_1282(player), 1f);
        // With field_7477 set, only the boxcar's 7 steel drops and no boxcar item.
        assertEquals(List.of(STEEL + "x5", FenveTro.SD40_ITEM + "x1", STEEL + "x7"), drops());
    }

    private List<String> drops() {
        return world.getEntities().stream().filter(class_1542.class::isInstance)
            .map(drop -> ((class_1542) drop).method_6983())
            .map(stack -> stack.method_7909() + "x" + stack.method_7947()).toList();
    }

    @Test
    void saveAndLoadKeepTypeLiveryCargoSpeedAndCurveAndMoveOlderSavesToTheCurrentHeight() {
        sd40.setLivery(1);
        sd40.method_5447(3, new class_1799(STEEL, 9));
        class_3222 rider = new class_3222(world);
        sd40.method_5688(rider, Game.MAIN);
        rider.field_6250 = 1.0f;
        Game.tick(world, 3);
        sd40.setCurveLocation(new class_2338(1, 64, 0), new class_2338(6, 64, 5), 0.4, new class_243(1, 0, 0));
        class_2487 saved = sd40.method_5647(new class_2487());

        Sd40Entity loaded = load(saved);
        assertEquals(0, loaded.getRollingStockType());
        assertEquals(1, loaded.getLivery());
        assertEquals(9, loaded.method_5438(3).method_7947());
        assertSame(STEEL, loaded.method_5438(3).method_7909());
        assertEquals(sd40.method_23318(), loaded.method_23318(), 1e-9);
        class_2487 again = loaded.method_5647(new class_2487());
        // Three ticks of forward each add 0.012, so the saved speed is 0.036.
        assertEquals(0.036, again.method_10574("TrainSpeed"), 1e-9);
        assertEquals(0.4, again.method_10574("CurveT"), 1e-9);
        assertEquals(new class_2338(6, 64, 5).method_10063(), again.method_10537("CurveTarget"));

        class_2487 byIndex = new class_2487();
        byIndex.method_10569("RollingStockType", 1);
        // A tag that holds only RollingStockType 1 loads as type 1.
        assertEquals(1, load(byIndex).getRollingStockType());

        saved.method_10569("TrackAlignmentVersion", 0);
        // TrackAlignmentVersion 0 shifts y by 0.33 - 0.5 = -0.17.
        assertEquals(sd40.method_23318() + 0.33 - 0.5, load(saved).method_23318(), 1e-9);
        class_2487 savedBoxcar = boxcar.method_5647(new class_2487());
        savedBoxcar.method_10569("TrackAlignmentVersion", 1);
        // For the boxcar at version 1 the shift is 0.5 - (0.13 + 0.37 / 1.5), about 0.5 - 0.3767 =
        // 0.1233.
        assertEquals(boxcar.method_23318() + 0.5 - (0.13 + 0.37 / 1.5), load(savedBoxcar).method_23318(), 1e-9);
    }

    /**
     * Creates an entity in the same world and reads the tag into it through method_5651 without
     * adding it to the world.
     */
    private Sd40Entity load(class_2487 saved) {
        Sd40Entity loaded = FenveTro.ROLLING_STOCK_ENTITY.method_5883(world);
        loaded.method_5651(saved);
        return loaded;
    }
}
