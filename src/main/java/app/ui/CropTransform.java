/*
 * Applies one transform step to a crop preview. The stored scale is multiplied by the incoming
 * zoom factor and held to 1–4, and the incoming pan is added to the stored offset. That offset is
 * then clamped using the new scale, so zooming out also pulls the offset back into range. Both
 * results are written back into the Compose state objects passed to the constructor.
 */
package app.ui;

import android.graphics.Bitmap;
import app.compose.Lowered;
import kotlin.jvm.functions.Function4;
import kotlin.ranges.RangesKt;
import androidx.compose.ui.geometry.OffsetKt;
import kotlin.Unit;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

public final class CropTransform implements Function4 {
    public final Bitmap bitmap;
    public final MutableState offsetState;
    public final MutableFloatState scaleState;
    public final float baseScale;
    public final float cropSize;

    public CropTransform(Bitmap bitmap, float f, float f2, MutableFloatState audioLevelConsumer, MutableState mutableState) {
        this.bitmap = bitmap;
        this.baseScale = f;
        this.cropSize = f2;
        this.scaleState = audioLevelConsumer;
        this.offsetState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        Object dragEvent = obj;
        Object dragEvent2 = obj2;
        float floatValue = (Float) obj3;
        Float rotation = (Float) obj4;
        MutableState mutableState = this.offsetState;
        MutableFloatState audioLevelConsumer = this.scaleState;
        // E.g. a stored 3.0 times a zoom of 1.5 gives 4.5, which is clamped to 4.0.
        float scale = RangesKt.coerceIn(audioLevelConsumer.getFloatValue() * floatValue, 1.0f, 4.0f);
        long pan = Lowered.unboxOffset(dragEvent2);
        long offset = Lowered.offsetPlus(Lowered.unboxOffset(mutableState.getValue()), pan);
        float f = this.baseScale * scale;
        Bitmap bitmap = this.bitmap;
        float width = bitmap.getWidth() * f;
        float f2 = this.cropSize;
        // The image may only be moved as far as it overhangs the crop area on each side.
        float max = Math.max(0.0f, (width - f2) / 2.0f);
        // E.g. a bitmap height of 1000, baseScale 0.5 and scale 2 give 1000 px against a cropSize
        // of 600, so y may range over ±200. An image no larger than the crop gets 0 and stays
        // centered.
        float max2 = Math.max(0.0f, ((f * bitmap.getHeight()) - f2) / 2.0f);
        long clamped = OffsetKt.Offset(RangesKt.coerceIn(Lowered.offsetX(offset), -max, max), RangesKt.coerceIn(Lowered.offsetY(offset), -max2, max2));
        mutableState.setValue(Lowered.boxOffset(clamped));
        audioLevelConsumer.setFloatValue(scale);
        return Unit.INSTANCE;
    }
}
