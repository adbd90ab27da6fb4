/*
 * Stores values by int index in an AtomicReferenceArray held in a volatile field; get treats
 * indexes past the end as empty and returns null, while set copies everything into a larger array
 * and swaps it in when the index does not fit.
 */
package app.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceArray;
import app.callback.Callback;

/**
 * An array whose size is expanded on demand so arbitrary index can be stored
 * in it.
 */
public final class GrowableAtomicArray {
    private volatile AtomicReferenceArray<Object> array;

    public GrowableAtomicArray(int capacity) {
        array = new AtomicReferenceArray<>(capacity);
    }

    public final int size() {
        return array.length();
    }

    public final Object get(int index) {
        AtomicReferenceArray<Object> array = this.array;
        return index < array.length() ? array.get(index) : null;
    }

    public final void set(int index, Callback value) {
        AtomicReferenceArray<Object> array = this.array;
        int size = array.length();
        if (index < size) {
            array.set(index, value);
        } else {
            // New capacity is the larger of index + 1 and twice the old size: size 4 with index 5
            // gives 8, while index 10 gives 11.
            int capacity = index + 1;
            int doubledSize = size * 2;
            if (capacity < doubledSize) {
                capacity = doubledSize;
            }
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(capacity);
            for (int i = 0; i < size; i++) {
                newArray.set(i, array.get(i));
            }
            newArray.set(index, value);
            this.array = newArray;
        }
    }
}
