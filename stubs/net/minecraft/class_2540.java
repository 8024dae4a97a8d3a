/*
 * The wire format here differs from Minecraft's in three ways: positions are three ints instead of
 * one packed long, string lengths are a plain int instead of a length-limited VarInt, and NBT
 * travels as SNBT text instead of binary tags.
 */
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** Stand-in for Minecraft's PacketByteBuf over a netty buffer: positions, strings, NBT (as SNBT) and stacks. */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    public class_2540 writeBoolean(boolean v) { buf.writeBoolean(v); return this; }

    public boolean readBoolean() { return buf.readBoolean(); }

    public class_2540 writeInt(int v) { buf.writeInt(v); return this; }

    public int readInt() { return buf.readInt(); }

    public class_2540 writeDouble(double v) { buf.writeDouble(v); return this; }

    public double readDouble() { return buf.readDouble(); }

    public class_2540 writeFloat(float v) { buf.writeFloat(v); return this; }

    public float readFloat() { return buf.readFloat(); }

    public class_2540 method_10807(class_2338 pos) {
        buf.writeInt(pos.method_10263()).writeInt(pos.method_10264()).writeInt(pos.method_10260());
        return this;
    }

    public class_2338 method_10811() { return new class_2338(buf.readInt(), buf.readInt(), buf.readInt()); }

    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10794(class_2520 nbt) {
        buf.writeBoolean(nbt != null);
        if (nbt != null) method_10814(nbt.toString());
        return this;
    }

    public class_2487 method_10798() {
        if (!buf.readBoolean()) return null;
        try {
            return class_2522.method_10718(method_19772());
        } catch (Exception e) {
            throw new IllegalStateException("Bad NBT in packet", e);
        }
    }

    public class_2540 method_10793(class_1799 stack) {
        return method_10794(stack.method_7960() ? new class_2487() : stack.method_7953(new class_2487()));
    }

    public class_1799 method_10819() {
        class_2487 nbt = method_10798();
        return nbt == null || nbt.method_33133() ? class_1799.field_8037 : class_1799.method_7915(nbt);
    }

    public int readableBytes() { return buf.readableBytes(); }
}
