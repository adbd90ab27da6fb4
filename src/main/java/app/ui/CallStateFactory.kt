package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter

/** Helpers of the screens that no file defines: the QR codes' image and the contact code scanner. */
object CallStateFactory {
    /** [payload] as a black-on-white QR code, [size] pixels square (with its quiet zone). */
    @JvmStatic
    fun buildQrImage(size: Int, payload: String): Bitmap {
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 2))
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** The text of the QR code in [photo], or null when it shows none. */
    fun readQrCode(photo: Bitmap): String? {
        val pixels = IntArray(photo.width * photo.height)
        photo.getPixels(pixels, 0, photo.width, 0, 0, photo.width, photo.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(photo.width, photo.height, pixels)))
        return runCatching { QRCodeReader().decode(image).text }.getOrNull()
    }

    /**
     * Scans another person's code: "Take photo" has the camera app photograph it (asking for the camera
     * permission first), and the code read from the photo goes to [onCodeScanned]; a photo with no code in it
     * says so. Back calls [onClose].
     */
    @Composable
    fun ContactCodeScanner(onClose: () -> Unit, onCodeScanned: (String) -> Unit) {
        val context = LocalContext.current
        val path = remember { mutableStateOf<Any?>(null) }
        val notice = remember { mutableStateOf<String?>(null) }
        val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
            val photo = (path.value as String?)?.takeIf { taken }
                ?.let { context.contentResolver.openInputStream(Uri.parse(it))?.use(BitmapFactory::decodeStream) }
            val code = photo?.let { readQrCode(it) }
            if (code != null) onCodeScanned(code) else notice.value = if (photo == null) "No photo taken" else "No code found in the photo"
        }
        val capture = remember(camera) { CameraCaptureAction(context, camera, path, 1) }
        val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) capture.invoke() else notice.value = "Camera permission is off"
        }
        Column(Modifier.padding(16.dp)) {
            ScreenTitle("Scan a code", onClose)
            Text("Photograph the code on the other person's screen.", color = AppTheme.colors.textSecondary)
            TextButton(onClick = { notice.value = null; CameraPermissionAction(context, capture, permission, 0).invoke() }) { Text("Take photo") }
            notice.value?.let { Text(it, color = AppTheme.colors.danger) }
        }
    }
}
