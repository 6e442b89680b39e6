/*
 * Checks what the registered renderer draws and how LegacyObjMesh reads OBJ files. draw builds a
 * client-side vehicle with a given type, livery and yaw and returns the vertices that
 * Launcher.draw recorded for each texture, in the order the textures were drawn.
 */
package dev.fenvetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvetro.client.render.LegacyObjMesh;
import dev.fenvetro.entity.Sd40Entity;

import java.util.List;
import java.util.Map;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_4597;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class RenderTest {
    private static Map<class_2960, List<class_4597.Vertex>> draw(int type, int livery, float yaw) throws Exception {
        Launcher.load();
        Sd40Entity vehicle = FenveTro.ROLLING_STOCK_ENTITY.method_5883(new class_1937(true));
        vehicle.setRollingStockType(type);
        vehicle.setLivery(livery);
        vehicle.method_36456(yaw);
        return Launcher.draw(FenveTro.ROLLING_STOCK_ENTITY, vehicle).vertices;
    }

    @Test
    void theRegisteredRendererDrawsBodyAndAttachmentsWithTheLiveryTurnedAndScaled() throws Exception {
        Map<class_2960, List<class_4597.Vertex>> drawn = draw(0, 1, 90f);
        class_2960 livery = FenveTro.id("textures/entity/sd40_light_grey.png");
        // The body texture comes first, then the horn; 48 and 24 vertices make 12 and 6 quads.
        assertEquals(List.of(livery, FenveTro.id("textures/entity/sd40_horn.png")), List.copyOf(drawn.keySet()));
        assertEquals(48, drawn.get(livery).size());
        assertEquals(24, drawn.get(FenveTro.id("textures/entity/sd40_horn.png")).size());
        // Yaw -90, then 180 + modelYaw 90: the body's corner (-1.4, 0.2, -0.6) turns half round.
        class_4597.Vertex corner = drawn.get(livery).getFirst();
        assertEquals(new Vector3f(1.4f, 0.2f, 0.6f).sub(corner.position).length(), 0f, 1e-5f);
        assertEquals(1.0f, corner.v);
        assertEquals(0xF000F0, corner.light);

        // The boxcar's scale of 1.5 mirrors Y, so its bottom face now faces up.
        class_4597.Vertex boxcar = draw(1, 0, 0f).get(FenveTro.id("textures/entity/boxcar.png")).getFirst();
        assertEquals(new Vector3f(1.95f, -0.3f, 0.9f).sub(boxcar.position).length(), 0f, 1e-5f);
        assertEquals(new Vector3f(0, 1, 0).sub(boxcar.normal).length(), 0f, 1e-5f);
    }

    @Test
    void objFacesBecomeQuadsWithTheirFaceNormalAndFlippedVAndBadModelsAreNamed() {
        List<LegacyObjMesh.Quad> quads = LegacyObjMesh.load(class_2960.method_60655("test", "models/shapes.obj")).quads();
        // shapes.obj yields 4 quads after addFace splits each face into a fan.
        assertEquals(4, quads.size());
        List<LegacyObjMesh.Vertex> triangle = quads.getFirst().vertices();
        // A triangle's fourth vertex is the same object as its third, not an equal copy.
        assertSame(triangle.get(2), triangle.get(3));
        // v is 1 minus the file's value, so 0.25 here means 0.75 was read.
        assertEquals(0.25f, triangle.get(2).v());
        assertEquals(new Vector3f(0, 0, 1), quads.get(2).normal());
        // The last quad closes a fan with a triangle, so its last position appears twice.
        assertEquals(List.of(new Vector3f(0, 0, 0), new Vector3f(0, 1, 0), new Vector3f(-1, 0.5f, 0), new Vector3f(-1, 0.5f, 0)),
            quads.get(3).vertices().stream().map(LegacyObjMesh.Vertex::position).toList());

        // A malformed file and a missing one both end in load's catch, which raises
        // IllegalStateException with a message that contains the location in the form test:path.
        for (String path : List.of("models/broken.obj", "models/none.obj")) {
            Exception error = assertThrows(IllegalStateException.class,
                () -> LegacyObjMesh.load(class_2960.method_60655("test", path)));
            assertTrue(error.getMessage().contains("test:" + path));
        }
    }
}
