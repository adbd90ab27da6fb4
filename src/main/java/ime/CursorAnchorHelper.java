/*
 * Static helper that passes one visible text line's left, top, right and bottom bounds to a
 * CursorAnchorInfo.Builder, changing that builder in place.
 */
package ime;

import android.view.inputmethod.CursorAnchorInfo;

public abstract class CursorAnchorHelper {

    public static void addVisibleLineBounds(CursorAnchorInfo.Builder builder,
        float left,
        float top,
        float right,
        float bottom
    ) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }
}
