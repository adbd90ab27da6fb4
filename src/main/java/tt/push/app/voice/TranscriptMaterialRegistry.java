/*
 * Keeps values by int id in a concurrent map; take removes the entry as it returns it, so each
 * value is handed out once, and an absent id yields null.
 */
package tt.push.app.voice;

import java.util.concurrent.ConcurrentHashMap;

public final class TranscriptMaterialRegistry<T> {

    private final ConcurrentHashMap<Integer, T> values = new ConcurrentHashMap<>();

    public final void put(int id, T value) {
        values.put(id, value);
    }

    public final T take(int id) {
        return values.remove(id);
    }

    public final void discard(int id) {
        values.remove(id);
    }

    public final void clear() {
        values.clear();
    }
}
