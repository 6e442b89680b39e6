// Stand-in for Minecraft 1.21.1's VertexConsumerProvider (intermediary class_4597), with the
// host side's buffers: Collecting keeps, per texture, each vertex as the pose placed it.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    final class Collecting implements class_4597 {
        public final Map<class_2960, List<Vertex>> vertices = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Buffers are keyed by the layer's texture, so layers sharing one texture collect into
            // a single list.
            List<Vertex> drawn = vertices.computeIfAbsent(layer.texture, texture -> new ArrayList<>());
            return new class_4588() {
                private Vertex current;

                @Override
                public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
                    current = new Vertex();
                    current.position = pose.position.transformPosition(new Vector3f(x, y, z));
                    drawn.add(current);
                    return this;
                }

                @Override
                public class_4588 method_1336(int red, int green, int blue, int alpha) {
                    // Color, and below it overlay, are dropped here, where a real consumer writes
                    // both into the vertex.
                    return this;
                }

                @Override
                public class_4588 method_22913(float u, float v) {
                    current.u = u;
                    current.v = v;
                    return this;
                }

                @Override
                public class_4588 method_22922(int overlay) {
                    return this;
                }

                @Override
                public class_4588 method_60803(int light) {
                    current.light = light;
                    return this;
                }

                @Override
                public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
                    current.normal = pose.normal.transform(new Vector3f(x, y, z)).normalize();
                    return this;
                }
            };
        }
    }

    final class Vertex {
        public Vector3f position;
        public float u;
        public float v;
        public int light;
        public Vector3f normal;
    }
}
