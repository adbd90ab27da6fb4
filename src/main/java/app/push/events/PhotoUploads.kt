package app.push.events

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream

/** A photo ready to upload: its JPEG bytes and size. */
class UploadResult(val data: ByteArray, val width: Int, val height: Int)

/**
 * Reads the image at [uri] with its longest side at most [maxSide] pixels (decoded at the largest
 * power-of-two reduction that still reaches [maxSide], then scaled down); throws when it is no image.
 */
fun loadScaledImage(context: Context, uri: Uri, maxSide: Int): Bitmap {
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    require(bounds.outWidth > 0 && bounds.outHeight > 0) { "not an image" }
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val decoded = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        ?: throw IllegalArgumentException("couldn't read that image")
    val longest = maxOf(decoded.width, decoded.height)
    if (longest <= maxSide) return decoded
    return Bitmap.createScaledBitmap(decoded, decoded.width * maxSide / longest, decoded.height * maxSide / longest, true)
}

/** Photos as they are uploaded: a cropped square, or a whole picture re-encoded. */
object PhotoUploads {

    /** Crops the square [crop] out of [source] and encodes it as a 512×512 JPEG. */
    @JvmStatic
    fun prepare(source: Bitmap, crop: CropRect): UploadResult {
        require(crop.side >= 1 && crop.left >= 0 && crop.top >= 0) { "empty crop" }
        require(crop.left + crop.side <= source.width && crop.top + crop.side <= source.height) {
            "crop ${crop.left},${crop.top} +${crop.side} outside ${source.width}x${source.height}"
        }
        val square = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, crop.left, crop.top, crop.side, crop.side), 512, 512, true)
        return UploadResult(jpeg(square, 88), square.width, square.height)
    }

    /** Loads [uri] scaled to at most 1600 px and re-encodes it as JPEG. */
    fun loadJpegPayload(context: Context, uri: Uri): UploadResult {
        val scaled = loadScaledImage(context, uri, 1600)
        return UploadResult(jpeg(scaled, 85), scaled.width, scaled.height)
    }

    private fun jpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
