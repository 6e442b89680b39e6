/*
 * Draws every vehicle entity from its definition. It pushes a pose, turns it by the entity's
 * interpolated yaw and pitch, adds a fixed 180 degrees plus the definition's yaw, and scales it,
 * optionally mirroring Y. It then draws the main mesh and each attachment under that same pose
 * before popping. Meshes load on first use and stay cached by resource id; the texture comes from
 * the entity's livery index, clamped to the textures list.
 */
package dev.fenvetro.client.render;

import dev.fenvetro.RollingStockDefinition;
import dev.fenvetro.FenveTro;
import dev.fenvetro.entity.Sd40Entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

@Environment(EnvType.CLIENT)
public final class RollingStockRenderer extends class_897<Sd40Entity> {
    // Extra yaw applied to every legacy mesh before the per-definition yaw.
    private static final float LEGACY_FORWARD_ROTATION = 180f;
    /**
     * Shared by all entities this renderer draws, so each model id is loaded only once.
     */
    private final Map<class_2960, LegacyObjMesh> meshes = new HashMap<>();

    public RollingStockRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 1.0F;
    }

    @Override
    public void method_3936(Sd40Entity entity, float yaw, float partialTick, class_4587 poses,
                       class_4597 buffers, int light) {
        RollingStockDefinition definition = entity.getDefinition();
        poses.method_22903();
        // Rotations compose onto the current pose in order, so yaw, then pitch, then model yaw
        // must stay in this sequence; the first and third turn about the same axis.
        poses.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_5705(partialTick)));
        poses.method_22907(class_7833.field_40718.rotationDegrees(entity.method_5695(partialTick)));
        // For example, a modelYaw of 90 gives a turn of 270 degrees.
        poses.method_22907(class_7833.field_40716.rotationDegrees(LEGACY_FORWARD_ROTATION + (float) definition.modelYaw()));
        float scale = (float) definition.modelScale();
        // A negative Y factor mirrors the mesh vertically; scale 1.5 with flipY gives (1.5, -1.5,
        // 1.5).
        poses.method_22905(scale, definition.flipY() ? -scale : scale, scale);

        renderMesh(definition.model(), method_3931(entity), poses, buffers, light);
        for (RollingStockDefinition.Attachment attachment : definition.attachments()) {
            // A blank attachment texture reuses the vehicle's current livery texture; any other
            // value is a path under the mod namespace.
            class_2960 texture = attachment.texture().isBlank()
                ? method_3931(entity) : FenveTro.id(attachment.texture());
            renderMesh(attachment.model(), texture, poses, buffers, light);
        }
        // Popping before the base call keeps this rotation and scale from affecting what the base
        // renderer draws.
        poses.method_22909();
        super.method_3936(entity, yaw, partialTick, poses, buffers, light);
    }

    private void renderMesh(String model, class_2960 texture, class_4587 poses,
                            class_4597 buffers, int light) {
        LegacyObjMesh mesh = meshes.computeIfAbsent(FenveTro.id(model), LegacyObjMesh::load);
        class_4587.class_4665 pose = poses.method_23760();
        class_4588 consumer = buffers.getBuffer(class_1921.method_23578(texture));
        // Each vertex is emitted white and fully opaque, with no overlay, the entity's light and
        // its quad's single normal, so every face is lit flat.
        for (LegacyObjMesh.Quad quad : mesh.quads()) {
            for (LegacyObjMesh.Vertex vertex : quad.vertices()) {
                consumer.method_56824(pose, vertex.position().x, vertex.position().y,
                        vertex.position().z)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(vertex.u(), vertex.v())
                    .method_22922(class_4608.field_21444)
                    .method_60803(light)
                    .method_60831(pose, quad.normal().x, quad.normal().y,
                        quad.normal().z);
            }
        }
    }

    @Override
    public class_2960 method_3931(Sd40Entity entity) {
        List<String> textures = entity.getDefinition().textures();
        // Clamps the livery into the textures list: with three textures, livery 5 uses index 2 and
        // -1 uses index 0.
        int livery = Math.max(0, Math.min(textures.size() - 1, entity.getLivery()));
        return FenveTro.id(textures.get(livery));
    }
}
