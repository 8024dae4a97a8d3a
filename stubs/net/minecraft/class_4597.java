package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider. */
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate. */
    class class_4598 implements class_4597 {
        public class_4588 getBuffer(class_1921 layer) { return null; }

        public void method_37104() {}
    }
}
