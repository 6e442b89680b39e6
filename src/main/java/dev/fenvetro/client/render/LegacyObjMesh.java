package dev.fenvetro.client.render;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.joml.Vector3f;

/**
 * A Wavefront OBJ model read from assets/<namespace>/<path> on the classpath, as the quads that
 * RollingStockRenderer draws. Only v, vt and f lines are read; faces use the v/vt or v/vt/vn form.
 */
@Environment(EnvType.CLIENT)
public record LegacyObjMesh(List<Quad> quads) {
    public static LegacyObjMesh load(class_2960 location) {
        String resource = "/assets/" + location.method_12836() + "/" + location.method_12832();
        try (InputStream input = LegacyObjMesh.class.getResourceAsStream(resource)) {
            if (input == null) {
                throw new IllegalStateException("Missing " + resource);
            }
            List<Vector3f> positions = new ArrayList<>();
            List<float[]> textureCoordinates = new ArrayList<>();
            List<Quad> quads = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v" -> positions.add(new Vector3f(Float.parseFloat(parts[1]),
                        Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                    // OBJ puts the texture origin at the bottom, so v is flipped.
                    case "vt" -> textureCoordinates.add(new float[] {Float.parseFloat(parts[1]),
                        1.0f - Float.parseFloat(parts[2])});
                    case "f" -> addFace(parts, positions, textureCoordinates, quads);
                    default -> {
                    }
                }
            }
            return new LegacyObjMesh(List.copyOf(quads));
        } catch (Exception exception) {
            throw new IllegalStateException("Could not load the model " + location, exception);
        }
    }

    private static void addFace(String[] parts, List<Vector3f> positions, List<float[]> textureCoordinates,
                                List<Quad> quads) {
        List<Vertex> face = new ArrayList<>();
        for (int index = 1; index < parts.length; index++) {
            // OBJ indices count from 1.
            String[] indices = parts[index].split("/");
            float[] uv = textureCoordinates.get(Integer.parseInt(indices[1]) - 1);
            face.add(new Vertex(positions.get(Integer.parseInt(indices[0]) - 1), uv[0], uv[1]));
        }
        if (face.size() < 3) {
            throw new IllegalArgumentException("A face needs at least 3 vertices: " + String.join(" ", parts));
        }
        Vector3f origin = face.get(0).position();
        Vector3f normal = new Vector3f(face.get(1).position()).sub(origin)
            .cross(new Vector3f(face.get(2).position()).sub(origin)).normalize();
        // The face is split into a fan of quads around its first vertex. A triangle left at the end
        // repeats its last vertex; for example, a pentagon gives (0 1 2 3) and (0 3 4 4).
        for (int next = 1; next + 1 < face.size(); next += 2) {
            Vertex third = face.get(next + 1);
            Vertex fourth = next + 2 < face.size() ? face.get(next + 2) : third;
            quads.add(new Quad(List.of(face.get(0), face.get(next), third, fourth), normal));
        }
    }

    public record Quad(List<Vertex> vertices, Vector3f normal) {
    }

    public record Vertex(Vector3f position, float u, float v) {
    }
}
