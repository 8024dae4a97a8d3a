package net.minecraft;

/** Stand-in for Minecraft's NbtElement (Tag): the value kinds of the NBT tree, with their type ids and SNBT text. */
public interface class_2520 {
    byte method_10711();

    class_2520 method_10707();

    /** A number, string or byte value held as a plain Java object. */
    final class Value implements class_2520 {
        public final Object value;
        private final byte type;

        public Value(Object value) {
            this.value = value;
            // A Boolean becomes a byte tag, as NbtByte.of(boolean) does in Minecraft, but any
            // other non-number value becomes a string tag (type 8).
            this.type = value instanceof Byte || value instanceof Boolean ? 1 : value instanceof Short ? (byte) 2 : value instanceof Integer ? (byte) 3
                    : value instanceof Long ? (byte) 4 : value instanceof Float ? (byte) 5 : value instanceof Double ? (byte) 6 : (byte) 8;
        }

        public byte method_10711() { return type; }

        public class_2520 method_10707() { return this; }

        public Number number() {
            if (value instanceof Number n) return n;
            if (value instanceof Boolean b) return b ? 1 : 0;
            try { return Double.parseDouble(String.valueOf(value)); } catch (NumberFormatException e) { return 0; }
        }

        @Override
        public String toString() {
            return switch (type) {
                case 1 -> number().byteValue() + "b";
                case 2 -> value + "s";
                case 4 -> value + "L";
                case 5 -> value + "f";
                case 6 -> value + "d";
                case 8 -> class_2522.quote(String.valueOf(value));
                default -> String.valueOf(value);
            };
        }

        @Override
        public boolean equals(Object o) { return o instanceof Value v && v.type == type && v.value.equals(value); }

        @Override
        public int hashCode() { return value.hashCode(); }
    }
}
