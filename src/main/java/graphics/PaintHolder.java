/*
 * Holds one Paint reference in a final field set at construction.
 */
package graphics;

import android.graphics.Paint;

public final class PaintHolder {
    public final Paint paint;

    public PaintHolder(Paint paint) {
        this.paint = paint;
    }
}
