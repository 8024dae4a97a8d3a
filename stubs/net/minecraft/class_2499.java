package net.minecraft;

import java.util.ArrayList;

/** Stand-in for Minecraft's NbtList (ListTag): a list of tags of one kind. */
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public byte method_10711() { return 9; }

    /**
     * Tags of any type can be added to this list, and its type is read from the first element.
     * Minecraft's NbtList refuses a tag whose type differs from its elements.
     */
    public int elementType() { return isEmpty() ? 0 : get(0).method_10711(); }

    public class_2520 method_10707() {
        class_2499 copy = new class_2499();
        forEach(t -> copy.add(t.method_10707()));
        return copy;
    }

    public class_2520 method_10534(int index) { return get(index); }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < size(); i++) sb.append(i > 0 ? "," : "").append(get(i));
        return sb.append(']').toString();
    }
}
