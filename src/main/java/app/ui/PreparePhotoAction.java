/*
 * Click action that turns the bitmap held in state into an upload result. It scales the image so
 * it covers a square of side targetSize, applies the zoom and an offset read from state, and
 * passes the resulting crop to PhotoUploads.prepare. On success the result goes to onPrepared. On
 * any failure it clears the busy flag and posts a status message through AppHub.
 */
package app.ui;

import android.graphics.Bitmap;
import kotlin.ResultKt;
import app.dispatch2.AppHub;
import app.push.events.PhotoUploads;
import app.push.events.UploadResult;
import app.push.events.CropRect;
import app.compose.Lowered;

public final class PreparePhotoAction implements kotlin.jvm.functions.Function0<Object> {

    public final float targetSize;

    public final kotlin.jvm.functions.Function1 onPrepared;

    public final androidx.compose.runtime.MutableState bitmapState;

    public final androidx.compose.runtime.MutableState busyState;
    /**
     * This zoom factor multiplies the cover scale computed in invoke.
     */
    public final androidx.compose.runtime.MutableFloatState zoomState;

    public final androidx.compose.runtime.MutableState densityState;

    public PreparePhotoAction(float targetSize, kotlin.jvm.functions.Function1 onPrepared, androidx.compose.runtime.MutableState bitmapState, androidx.compose.runtime.MutableState busyState, androidx.compose.runtime.MutableFloatState zoomState, androidx.compose.runtime.MutableState densityState) {
        this.targetSize = targetSize;
        this.onPrepared = onPrepared;
        this.bitmapState = bitmapState;
        this.busyState = busyState;
        this.zoomState = zoomState;
        this.densityState = densityState;
    }

    @Override
    public final Object invoke() {
        androidx.compose.runtime.MutableFloatState zoomState = this.zoomState;
        androidx.compose.runtime.State densityState = this.densityState;
        float size = this.targetSize;
        kotlin.jvm.functions.Function1 onPrepared = this.onPrepared;
        androidx.compose.runtime.MutableState bitmapState = this.bitmapState;
        androidx.compose.runtime.MutableState busyState = this.busyState;
        Bitmap bitmap = (Bitmap) bitmapState.getValue();
        // When no bitmap is loaded, nothing happens and the busy flag is left as it is.
        if (bitmap != null) {
            // Busy is set before the work starts, and only the failure path below sets it back to
            // false.
            busyState.setValue(Boolean.TRUE);
            // Taking the larger of the two ratios makes the shorter side reach targetSize, so the
            // image covers the square. For example, width 400, height 200 and size 300 give
            // max(0.75, 1.5) = 1.5.
            float scale = Math.max(size / ((float) bitmap.getWidth()), size / ((float) bitmap.getHeight()));
            Object prepared;
            try {
                // The densityState value is unboxed as an offset and passed to scaleBitmap
                // together with the zoomed scale.
                CropRect scaled = Helpers.scaleBitmap(bitmap, scale * zoomState.getFloatValue(), Lowered.unboxOffset(densityState.getValue()), size);
                prepared = PhotoUploads.prepare(bitmap, scaled);
            } catch (Throwable e) {
                // Any throwable from scaling or preparing is wrapped as a Result failure instead
                // of escaping the click handler.
                prepared = ResultKt.createFailure(e);
            }
            // A wrapped failure and a null return from prepare both end up as null, so both take
            // the error branch.
            UploadResult uploadResult = (UploadResult) (prepared instanceof kotlin.Result.Failure ? null : prepared);
            if (uploadResult == null) {
                busyState.setValue(Boolean.FALSE);
                AppHub appHub = AppHub.INSTANCE;
                AppHub.postStatus(1800L, "Couldn't prepare that photo");
            } else {
                // Only a successful result reaches the callback.
                onPrepared.invoke(uploadResult);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
