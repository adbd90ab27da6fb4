/*
 * Holds a decoded bitmap as the ready image state.
 */
package app.dispatch2

import android.graphics.Bitmap

data class ImageReady(
    val bitmap: Bitmap,
) : ImageState {
    override fun toString(): String = "Ready(bitmap=$bitmap)"
}
