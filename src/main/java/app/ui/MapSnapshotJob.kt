package app.ui

import android.graphics.Bitmap

/**
 * Holds the bitmap and map geometry needed to build one crop transform; the bitmap may be null.
 */
class MapSnapshotJob(private val bitmap: Bitmap?, private val width: Float, private val height: Float, private val camera: x1.w0_2, private val padding: x1.t0_2) {
    suspend fun run(scope: c3.j0_2) {
        val block = CropTransform(this.bitmap, this.width, this.height, this.camera, this.padding)
        a0.e_2.h(scope, b1.m2_2(block, null))
    }
}
