/*
 * Static helpers that pass their arguments unchanged to the platform window-insets animation API:
 * building animation bounds, building an animation, and setting insets on a builder.
 */
package app.location;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class InsetsAnimationHelper {
    public static void noOp() {
    }

    public static WindowInsetsAnimation.Bounds newInsetsBounds(Insets insetLowerBound, Insets insetUpperBound) {
        WindowInsetsAnimation.Bounds bounds = new WindowInsetsAnimation.Bounds(insetLowerBound, insetUpperBound);
        return bounds;
    }

    /**
     * typesMask is a WindowInsets.Type bitmask and durationMillis is in milliseconds, both as the
     * platform constructor expects them.
     */
    public static WindowInsetsAnimation newInsetsAnimation(int typesMask, Interpolator interpolator, long durationMillis) {
        WindowInsetsAnimation windowInsetsAnimation = new WindowInsetsAnimation(typesMask, interpolator, durationMillis);
        return windowInsetsAnimation;
    }

    /**
     * Changes the caller's builder in place and returns nothing, so the caller keeps using its own
     * builder reference.
     */
    public static void setBuilderInsets(WindowInsets.Builder builderSetInsetsIntensive, int type, Insets insets) {
        builderSetInsetsIntensive.setInsets(type, insets);
    }
}
