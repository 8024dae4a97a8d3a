package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Minecraft's DefaultedList: a fixed-size list whose empty slots hold a default. */
public class class_2371<E> extends AbstractList<E> {
    /**
     * Takes nulls, and clear on a sized list throws; Minecraft rejects nulls and refills cleared
     * slots with the default.
     */
    private final List<E> delegate;

    private class_2371(List<E> delegate) { this.delegate = delegate; }

    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Object[] values = new Object[size];
        Arrays.fill(values, defaultValue);
        return new class_2371<>(Arrays.asList((E[]) values));
    }

    public static <E> class_2371<E> method_10211() { return new class_2371<>(new ArrayList<>()); }

    public E get(int index) { return delegate.get(index); }

    public E set(int index, E value) { return delegate.set(index, value); }

    public void add(int index, E value) { delegate.add(index, value); }

    public E remove(int index) { return delegate.remove(index); }

    public int size() { return delegate.size(); }
}
