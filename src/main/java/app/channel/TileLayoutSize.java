/*
 * Immutable width and height pair in dp, with value equality, hashing and a readable string form.
 */
package app.channel;

public final class TileLayoutSize {

    public final float widthDp;

    public final float heightDp;

    public TileLayoutSize(float widthDp, float heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TileLayoutSize) {
            TileLayoutSize tileLayoutSize = (TileLayoutSize) obj;
            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            if (Float.compare(this.widthDp, tileLayoutSize.widthDp) != 0) {
                return false;
            }
            return Float.compare(this.heightDp, tileLayoutSize.heightDp) == 0;
        }
        return false;
    }

    public final int hashCode() {
        // Computes width's hash times 31 plus height's hash, consistent with equals because both
        // follow the float bit patterns.
        return Float.hashCode(this.heightDp) + (Float.hashCode(this.widthDp) * 31);
    }

    public final String toString() {
        return "VideoTileLayout(widthDp=" + this.widthDp + ", heightDp=" + this.heightDp + ")";
    }
}
