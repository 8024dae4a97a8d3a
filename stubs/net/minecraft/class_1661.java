package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory: 36 slots; slot 0 is the main hand. */
public class class_1661 extends class_1277 {
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        super(36);
        this.field_7546 = player;
    }

    /** The client player's inventory: the same stacks as the server player's, owned by the client player. */
    public class_1661(class_1657 player, class_1661 server) {
        super(server);
        this.field_7546 = player;
    }

    /** Puts a stack into the first slot that can take it; false when there is no room. */
    public boolean insertStack(class_1799 stack) {
        for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
            class_1799 in = method_5438(i);
            if (!in.method_7960() && class_1799.method_7984(in, stack) && in.method_7947() < in.method_7914()) {
                int moved = Math.min(stack.method_7947(), in.method_7914() - in.method_7947());
                in.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < method_5439() && !stack.method_7960(); i++) {
            if (method_5438(i).method_7960()) {
                method_5447(i, stack.method_7972());
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }
}
