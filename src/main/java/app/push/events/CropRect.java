/*
 * Immutable value holding a left and top position and one side length, with equality and hashing
 * over all three.
 */
package app.push.events;

public final class CropRect {
    public final int left;
    public final int side;
    public final int top;

    /**
     * Arguments come as left, top, side, which differs from the order the fields are declared in,
     * so pass them by position with care.
     */
    public CropRect(int left, int top, int side) {
        this.left = left;
        this.top = top;
        this.side = side;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CropRect)) {
            return false;
        }
        CropRect cropRect = (CropRect) obj;
        return this.left == cropRect.left && this.top == cropRect.top && this.side == cropRect.side;
    }

    @Override
    public final int hashCode() {
        // Example: left 1, top 2 and side 3 give (2 + 1 * 31) * 31 + 3 = 1026.
        return Integer.hashCode(this.side) + ((Integer.hashCode(this.top) + (Integer.hashCode(this.left) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CropRect(left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", side=");
        sb.append(this.side);
        sb.append(")");
        return sb.toString();
    }
}
