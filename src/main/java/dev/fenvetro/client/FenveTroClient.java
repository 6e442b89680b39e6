/*
 * Client setup: registers the renderer for the vehicle entity and intercepts item use. While
 * Create's track outline has a track selected, using a vehicle item sends that track's block
 * position, curve target and segment to the server instead of doing the normal use.
 */
package dev.fenvetro.client;

import com.simibubi.create.content.trains.track.TrackBlockOutline;

import dev.fenvetro.FenveTro;
import dev.fenvetro.client.render.RollingStockRenderer;
import dev.fenvetro.item.RollingStockItem;
import dev.fenvetro.network.CurvePlacementPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1271;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public final class FenveTroClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(FenveTro.ROLLING_STOCK_ENTITY,
            RollingStockRenderer::new);

        UseItemCallback.EVENT.register((player, level, hand) -> {
            class_1799 stack = player.method_5998(hand);
            var selected = TrackBlockOutline.result;
            // field_9236 limits this to the client-side world; all three conditions must hold
            // before a packet is sent.
            if (level.field_9236 && stack.method_7909() instanceof RollingStockItem
                && selected != null) {
                ClientPlayNetworking.send(new CurvePlacementPayload(selected.blockEntity().method_11016(),
                    selected.loc().curveTarget(), selected.loc().segment()));
                // Marks the use as handled once the packet is sent; the other branch passes so
                // other handlers and normal use still run.
                return class_1271.method_22427(stack);
            }
            return class_1271.method_22430(stack);
        });
    }
}
