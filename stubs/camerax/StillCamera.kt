/*
 * Stand-in for the phone's camera app: the activity that answers MediaStore.ACTION_IMAGE_CAPTURE,
 * which the app's TakePicture launcher (app.ui.CameraCaptureAction) opens. A camera is a device, and
 * there is none here: it "takes" a still image made from its inputs (the scene's words written on a
 * colour drawn from them, in the size asked for) and writes it as a JPEG to the EXTRA_OUTPUT uri the
 * app passed, as a camera app does. The start command also takes the gallery's pictures with it.
 */
package stubs.camerax

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.provider.MediaStore

object StillCamera {

    /** Takes a picture of [scene] into [request]'s EXTRA_OUTPUT; false when it names no output that opens. */
    fun take(context: Context, request: Intent, scene: String): Boolean {
        val output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java) ?: return false
        val stream = runCatching { context.contentResolver.openOutputStream(output) }.getOrNull() ?: return false
        stream.use { still(scene, 1280, 960).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return true
    }

    /** A [width]×[height] picture of [scene]: a colour from its words, with the words across it. */
    fun still(scene: String, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(64 + (scene.hashCode() and 0x7F), 96, 160))
        canvas.drawText(scene, width / 10f, height / 2f, Paint().apply { color = Color.WHITE; textSize = height / 10f })
        return bitmap
    }
}
