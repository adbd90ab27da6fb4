/*
 * Connects transform gestures on a pointer input scope to a CropTransform built from the bitmap,
 * its width and height, and the shared camera and padding states. run suspends inside
 * detectTransformGestures.
 */
package app.ui

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectTransformGestures

class MapSnapshotJob(private val bitmap: Bitmap?, private val width: Float, private val height: Float, private val camera: androidx.compose.runtime.MutableFloatState, private val padding: androidx.compose.runtime.MutableState<Any?>) {
    suspend fun run(scope: androidx.compose.ui.input.pointer.PointerInputScope) {
        val block = CropTransform(this.bitmap, this.width, this.height, this.camera, this.padding)
        scope.detectTransformGestures(onGesture = block as (androidx.compose.ui.geometry.Offset, androidx.compose.ui.geometry.Offset, Float, Float) -> Unit)
    }
}
