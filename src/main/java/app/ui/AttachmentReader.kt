/*
 * Turns a picked content Uri into a result through the Android ContentResolver or loadScaledImage.
 * Every exception is caught by runCatching and becomes null. The result is typed Any?, so callers
 * must match it against the mode they passed in.
 */
package app.ui

import android.content.Context
import android.net.Uri
import app.push.events.loadScaledImage
import java.io.ByteArrayOutputStream

/**
 * Reads a picked attachment: mode 0 loads it downscaled, any other mode returns its
 * display name, MIME type and raw bytes. Failures yield null.
 */
class AttachmentReader(
  private val context: Context,
  private val bitmap: Uri,
  private val mode: Int
) {
  suspend fun read(): Any? = when (mode) {
    0 -> runCatching { loadScaledImage(context, bitmap, 1440) }.getOrNull()
    else -> readFile()
  }

  private fun readFile(): Triple<String, String, ByteArray?>? =
    runCatching {
      val contentResolver = context.contentResolver
      // The name comes from the first cursor row; a null cursor, an empty cursor or a missing
      // column all fall back to "attachment".
      val name = contentResolver.query(bitmap, null, null, null, null)?.use { cursor ->
        val columnIndex = cursor.getColumnIndex("_display_name")
        if (columnIndex >= 0 && cursor.moveToFirst()) cursor.getString(columnIndex) else null
      } ?: "attachment"
      val type = contentResolver.getType(
        bitmap
      ) ?: "application/octet-stream"
      // The buffer starts at 8,192 bytes, or at available() if that is larger. bytes is null when
      // the resolver returns no stream, while name and type still get their fallbacks.
      val bytes = contentResolver.openInputStream(bitmap)?.use { input ->
        ByteArrayOutputStream(maxOf(8_192, input.available())).apply { input.copyTo(this) }.toByteArray()
      }
      Triple(name, type, bytes)
    }.getOrNull()
}
