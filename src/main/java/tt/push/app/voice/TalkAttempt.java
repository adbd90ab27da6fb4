/*
 * Wraps a long id as a value type whose equality, hash and text depend only on the id. The static
 * *_impl methods work on the raw long, so callers can compare, hash and print without boxing, and
 * the instance methods delegate to them.
 */
package tt.push.app.voice;

/** A client-side Talk acquisition lifecycle. */
public final class TalkAttempt {
    private final long id;

    private TalkAttempt(long id) {
        this.id = id;
    }

    public static final TalkAttempt box_impl(long id) {
        return new TalkAttempt(id);
    }

    public static long constructor_impl(long id) {
        return id;
    }

    /**
     * Equal only to another TalkAttempt with the same id; a boxed Long holding that value compares
     * false.
     */
    public static boolean equals_impl(long id, Object other) {
        if (!(other instanceof TalkAttempt)) {
            return false;
        }
        return id == ((TalkAttempt) other).unbox_impl();
    }

    /**
     * Compares two raw ids directly, with no boxing.
     */
    public static final boolean equals_impl0(long first, long second) {
        return first == second;
    }

    public static int hashCode_impl(long id) {
        return Long.hashCode(id);
    }

    public static String toString_impl(long id) {
        return "TalkAttempt(id=" + id + ")";
    }

    @Override
    public boolean equals(Object other) {
        return equals_impl(id, other);
    }

    public final long getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return hashCode_impl(id);
    }

    @Override
    public String toString() {
        return toString_impl(id);
    }

    public final long unbox_impl() {
        return id;
    }
}
