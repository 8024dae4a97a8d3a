package net.mcreator.pocketvillagers.platform;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Client-side counterpart to NetworkHelper using a type-safe functional interface.
 *
 * This is intended to be used mainly from UI code (client-only) to send payload messages to the
 * server. Client initializers should call setSender() with a sender implementation that forwards
 * into the loader's networking API.
 */
public class ClientNetworkHelper {
    @FunctionalInterface
    public interface Sender {
        void send(CustomPacketPayload payload);
    }

    /**
     * Null until setSender runs. While null, sendToServer takes the reflective Fabric path. A
     * later setSender call replaces the earlier sender.
     */
    private static Sender INSTANCE = null;

    /**
     * Register the platform client-side sender. Must be called on the client before sending payloads.
     */
    public static void setSender(Sender sender) {
        INSTANCE = sender;
    }

    /**
     * Send a payload from the client to the server. If no sender is registered, attempt a Fabric
     * reflective fallback that will serialize the payload to a FriendlyByteBuf and invoke
     * ClientPlayNetworking.send(ResourceLocation, FriendlyByteBuf) reflectively so callers work
     * even if the platform didn't register an explicit sender.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        // A registered sender always takes precedence. The reflective path runs only while none is
        // set.
        if (INSTANCE != null) {
            INSTANCE.send(payload);
            return;
        }

        // Fabric fallback when no sender has been registered.
        try {
            // Get id from payload.type().id() via reflection
            Method typeMethod = payload.getClass().getMethod("type");
            // payload.type().id() is the channel id passed as the first argument of
            // ClientPlayNetworking.send.
            Object type = typeMethod.invoke(payload);
            Method idMethod = type.getClass().getMethod("id");
            Object id = idMethod.invoke(type);

            // Create an empty FriendlyByteBuf reflectively: Unpooled.buffer() then new FriendlyByteBuf(ByteBuf)
            Class<?> unpooledClass = Class.forName("io.netty.buffer.Unpooled");
            Method bufferMethod = unpooledClass.getMethod("buffer");
            // Unpooled.buffer() returns an empty, growable heap buffer that the payload is
            // serialized into.
            Object byteBuf = bufferMethod.invoke(null);

            Class<?> friendlyBufClass;
            Object friendlyBuf = null;
            // Tries the named class first, then the intermediary name, so the same code resolves
            // under either mapping. The resolved class is reused for the write lookup and the send
            // signature.
            try {
                friendlyBufClass = Class.forName("net.minecraft.network.FriendlyByteBuf");
                Constructor<?> friendlyBufConstructor = friendlyBufClass.getConstructor(Class.forName("io.netty.buffer.ByteBuf"));
                friendlyBuf = friendlyBufConstructor.newInstance(byteBuf);
            } catch (ClassNotFoundException e) {
                friendlyBufClass = Class.forName("net.minecraft.class_2540");
                Constructor<?> friendlyBufConstructor = friendlyBufClass.getConstructor(Class.forName("io.netty.buffer.ByteBuf"));
                friendlyBuf = friendlyBufConstructor.newInstance(byteBuf);
            }

            // Invoke payload.write(friendlyBuf); a record without one is written field by field, in order
            try {
                // The write method must accept exactly the buffer class resolved above. A method
                // with a wider parameter type is not found by getMethod.
                Method writeMethod = payload.getClass().getMethod("write", friendlyBufClass);
                writeMethod.invoke(payload, friendlyBuf);
            } catch (NoSuchMethodException noWrite) {
                writeRecord(payload, (net.minecraft.class_2540) friendlyBuf);
            }

            // Call ClientPlayNetworking.send(ResourceLocation, FriendlyByteBuf)
            Class<?> clientNet = Class.forName("net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking");
            Class<?> resourceLocClass = null;
            try {
                resourceLocClass = Class.forName("net.minecraft.resources.ResourceLocation");
            } catch (ClassNotFoundException e) {
                resourceLocClass = Class.forName("net.minecraft.class_2960");
            }

            // The id from payload.type().id() must be an instance of resourceLocClass, or invoke
            // fails.
            Method send = clientNet.getMethod("send", resourceLocClass, friendlyBufClass);
            send.invoke(null, id, friendlyBuf);
        } catch (Throwable t) {
            System.err.println("[ClientNetworkHelper] Fabric fallback failed:");
            t.printStackTrace();
            throw new IllegalStateException("ClientNetworkHelper sender not initialized and Fabric fallback failed!", t);
        }
    }

    private static void writeRecord(Object payload, net.minecraft.class_2540 buf) throws ReflectiveOperationException {
        // The payload must be a record. Components are written in declaration order, so the reader
        // must read them in the same order. A block position is written with method_10807, Integer
        // as a 4-byte int and Boolean as one byte. Any other value is written as its
        // String.valueOf text, so null becomes "null".
        for (java.lang.reflect.RecordComponent component : payload.getClass().getRecordComponents()) {
            Object value = component.getAccessor().invoke(payload);
            if (value instanceof net.minecraft.class_2338 pos) buf.method_10807(pos);
            else if (value instanceof Integer i) buf.writeInt(i);
            else if (value instanceof Boolean b) buf.writeBoolean(b);
            else buf.method_10814(String.valueOf(value));
        }
    }
}
