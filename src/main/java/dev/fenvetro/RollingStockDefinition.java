/*
 * One vehicle's catalog entry: its main model, parallel lists of textures and livery names,
 * optional extra meshes, and placement and rendering tuning. The compact constructor makes its
 * lists immutable and rejects entries outside the allowed ranges.
 */
package dev.fenvetro;

import java.util.List;

public record RollingStockDefinition(
    String id, String name, String model, List<String> textures, List<String> liveries,
    List<Attachment> attachments, double trackOffset, boolean flipY, double modelScale,
    double modelYaw, int inventoryRows) {

    /**
     * textures and liveries must be the same length; List.copyOf throws on a null list, whereas
     * null attachments become an empty list. Accepted ranges: trackOffset 0.25 to 2.0, modelScale
     * 0.5 to 3.0, modelYaw -360 to 360, inventoryRows 1 to 6.
     */
    public RollingStockDefinition {
        textures = List.copyOf(textures);
        liveries = List.copyOf(liveries);
        attachments = attachments == null ? List.of() : List.copyOf(attachments);
        if (id == null || id.isBlank() || model == null || model.isBlank()
            || textures.isEmpty() || textures.size() != liveries.size()
            || trackOffset < 0.25 || trackOffset > 2.0
            || modelScale < 0.5 || modelScale > 3.0
            || modelYaw < -360 || modelYaw > 360
            || inventoryRows < 1 || inventoryRows > 6) {
            throw new IllegalArgumentException("Incomplete rolling-stock definition: " + id);
        }
    }

    public record Attachment(String model, String texture) {
        public Attachment {
            if (model == null || model.isBlank()) {
                throw new IllegalArgumentException("Attachment model is required");
            }
            // A null texture becomes empty, which the renderer treats as reuse the vehicle's own
            // texture.
            texture = texture == null ? "" : texture;
        }
    }
}
