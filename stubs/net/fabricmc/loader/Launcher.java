// Stand-in for Fabric Loader, the host that starts the mod: it reads fabric.mod.json from the
// classpath, creates each "main" entrypoint and calls onInitialize, then each "client" one and
// onInitializeClient. main then plays a short session on the stand-ins as the game would: a
// player places the sd40 on a row of track, rides it forward for 40 ticks, and one frame is drawn.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.content.trains.track.TrackBlock;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class Launcher {
    private static String modId;

    private Launcher() {
    }

    /** Loads the mod once; later calls return its id. */
    public static synchronized String load() throws Exception {
        if (modId != null) {
            return modId;
        }
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        modId = mod.get("id").getAsString();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(entrypoint)).onInitialize();
        }
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(entrypoint)).onInitializeClient();
        }
        return modId;
    }

    private static Object create(JsonElement entrypoint) throws Exception {
        return Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
    }

    /** The entries a creative tab shows: what each listener of its modify event added. */
    public static List<class_1799> toolsTab() {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(entries);
        return entries.getDisplayStacks();
    }

    /** One frame of the entity, drawn by the renderer registered for its type. */
    public static <E extends class_1297> class_4597.Collecting draw(class_1299<E> type, E entity) {
        class_4597.Collecting buffers = new class_4597.Collecting();
        class_5617<E> factory = EntityRendererRegistry.get(type);
        factory.create(new class_5617.class_5618()).method_3936(entity, entity.method_36454(), 1.0f,
                new class_4587(), buffers, 0xF000F0);
        return buffers;
    }

    public static void main(String[] args) throws Exception {
        class_2960 sd40 = class_2960.method_60655(load(), "sd40");
        System.out.println("Tools tab: " + toolsTab().size() + " entries");

        class_3218 world = new class_3218();
        TrackBlock track = new TrackBlock(new class_243(1, 0, 0));
        for (int x = 0; x < 32; x++) {
            world.method_8501(new class_2338(x, 64, 0), track.method_9564());
        }
        class_3222 player = new class_3222(world);
        player.method_33574(new class_243(3.5, 65, 2.5));
        // Yaw -90 looks along +X.
        player.method_36456(-90f);
        class_1792 item = class_7923.field_41178.method_10223(sd40);
        player.method_6122(class_1268.field_5808, new class_1799(item, 1));
        System.out.println("Use sd40 on track: " + item.method_7884(new class_1838(world, player, class_1268.field_5808, new class_2338(4, 64, 0))));
        class_1297 vehicle = world.getEntities().getFirst();
        System.out.println("Mount: " + vehicle.method_5688(player, class_1268.field_5808));
        System.out.println("Vehicle before: " + vehicle.method_19538());
        player.field_6250 = 1.0f;
        for (int tick = 0; tick < 40; tick++) {
            world.tick();
        }
        System.out.println("Vehicle after 40 ticks forward: " + vehicle.method_19538() + ", rider at " + player.method_19538());

        class_1299<?> type = class_7923.field_41177.method_10223(sd40);
        drawFrame(type, new class_1937(true));
    }

    private static <E extends class_1297> void drawFrame(class_1299<E> type, class_1937 clientWorld) {
        draw(type, type.method_5883(clientWorld)).vertices.forEach((texture, drawn) ->
                System.out.println("Drew " + drawn.size() + " vertices with " + texture));
    }
}
