// Stand-in for Fabric API's ClientPlayNetworking: send encodes the payload with its registered
// codec, decodes the bytes and hands the result to the server's receiver, with the server player
// of this client's connection (set by whoever plays the client).
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    public static class_3222 connectionPlayer;

    private ClientPlayNetworking() {
    }

    public static void send(class_8710 payload) {
        deliver(payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(class_8710.class_9154<T> id, class_8710 payload) {
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playC2S().get(id);
        ServerPlayNetworking.PlayPayloadHandler<T> receiver = ServerPlayNetworking.getReceiver(id);
        if (codec == null || receiver == null) {
            throw new IllegalArgumentException("Unknown custom packet payload: " + id.id());
        }
        class_9129 buf = new class_9129();
        codec.encode(buf, (T) payload);
        T received = codec.decode(buf);
        class_3222 player = connectionPlayer;
        receiver.receive(received, () -> player);
    }
}
