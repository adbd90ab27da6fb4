/*
 * Singleton ImageState with no fields: any two NoKey instances compare equal, so the hash code is
 * a fixed constant, and toString prints NoKey.
 */
package app.dispatch2;

public final class NoKey implements ImageState {
    public static final NoKey INSTANCE = new NoKey();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof NoKey;
    }

    @Override
    public int hashCode() {
        return -135919196;
    }

    @Override
    public String toString() {
        return "NoKey";
    }
}
