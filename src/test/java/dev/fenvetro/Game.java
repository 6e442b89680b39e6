package dev.fenvetro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import dev.fenvetro.entity.Sd40Entity;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** The mod loaded through the stand-in loader, and a world of straight track to play it in. */
final class Game {
    static final class_1268 MAIN = class_1268.field_5808;

    static {
        try {
            Launcher.load();
        } catch (Exception exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private Game() {
    }

    /** Track along X at y 64, z 0, from x 0 to length - 1. */
    static <W extends class_1937> W withTrack(W world, int length) {
        TrackBlock track = new TrackBlock(new class_243(1, 0, 0));
        for (int x = 0; x < length; x++) {
            world.method_8501(new class_2338(x, 64, 0), track.method_9564());
        }
        return world;
    }

    /**
     * A curve from the track block at from, leaving it along +X, to the one at to, which it enters
     * along +Z; from's block entity holds the primary connection, to's the copy.
     */
    static BezierConnection curve(class_1937 world, class_2338 from, class_2338 to) {
        class_243 start = class_243.method_24955(from);
        class_243 end = class_243.method_24955(to);
        BezierConnection primary = new BezierConnection(start, new class_243(1, 0, 0), end, new class_243(0, 0, -1), true);
        TrackBlockEntity fromEntity = new TrackBlockEntity(from);
        TrackBlockEntity toEntity = new TrackBlockEntity(to);
        fromEntity.getConnections().put(to, primary);
        toEntity.getConnections().put(from, new BezierConnection(end, new class_243(0, 0, -1), start, new class_243(1, 0, 0), false));
        world.method_8438(fromEntity);
        world.method_8438(toEntity);
        return primary;
    }

    /** A server player two blocks beside the track, looking along the yaw, holding the stack. */
    static class_3222 player(class_3218 world, float yaw, class_1792 item, int count) {
        class_3222 player = new class_3222(world);
        player.method_33574(new class_243(5, 65, 2));
        player.method_36456(yaw);
        player.method_6122(MAIN, new class_1799(item, count));
        return player;
    }

    static class_1269 use(class_1937 world, class_3222 player, class_2338 pos) {
        return player.method_5998(MAIN).method_7909().method_7884(new class_1838(world, player, MAIN, pos));
    }

    /** A vehicle of the catalog type, placed on the track at x by a player looking along the yaw. */
    static Sd40Entity place(class_3218 world, int type, int x, float yaw) {
        class_3222 player = player(world, yaw, FenveTro.itemForType(type), 1);
        assertEquals(class_1269.field_21466, use(world, player, new class_2338(x, 64, 0)));
        return (Sd40Entity) world.getEntities().getLast();
    }

    static void tick(class_1937 world, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            world.tick();
        }
    }
}
