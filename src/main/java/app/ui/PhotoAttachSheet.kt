package app.ui

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.dispatch2.AppHub
import app.dispatch2.sendPhoto
import app.push.events.ConnectionTarget
import app.push.events.UploadResult
import kotlinx.coroutines.launch
import java.io.File

/** A row of a picker sheet: [icon] and [label]; a tap runs [onClick]. */
@Composable
fun PickerOptionRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = AppTheme.colors.accent)
        Spacer(Modifier.width(16.dp))
        Text(label, color = AppTheme.colors.textPrimary)
    }
}

/**
 * The conversation's photo sheet (the picker's camera-or-gallery mode). "Take photo" asks for the
 * camera permission when it is missing, then has the camera app write a photo into a cache file,
 * which is sent to [target]; "Choose from gallery" reads the picked image and opens the crop, whose
 * square is sent. [onClose] closes the sheet.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun PhotoAttachSheet(target: ConnectionTarget, onClose: () -> Unit) {
    val context = LocalContext.current
    val path = remember { mutableStateOf<Any?>(null) }
    val picked = remember { mutableStateOf<Any?>(null) }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = path.value as String?
        onClose()
        if (taken && uri != null) AppHub.scope.launch { sendPhoto(target, Uri.parse(uri)) }
    }
    val capture = remember(camera) { CameraCaptureAction(context, camera, path, 1) }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // PermissionResultHandler: granted, the camera opens; else "Camera permission is off".
        PermissionResultHandler(capture, 0).invoke(granted)
        if (!granted) onClose()
    }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) onClose() else AppHub.scope.launch {
            picked.value = AttachmentReader(context, uri, 0).read()
            if (picked.value == null) {
                AppHub.postStatus(2500, "Couldn't open that image")
                onClose()
            }
        }
    }
    if (picked.value == null) {
        AlertDialog(
            onDismissRequest = onClose,
            title = { Text("Send a photo") },
            text = { ImagePickerContent(1, CameraPermissionAction(context, capture, permission, 0) as () -> Unit, PermissionRequestAction(gallery, 1)::invoke) },
            confirmButton = { TextButton(onClick = onClose) { Text("Cancel") } },
        )
    } else {
        CropPhotoDialog(picked as androidx.compose.runtime.MutableState<Any?>, onClose) { photo ->
            onClose()
            val file = File(File(context.cacheDir, "camera").apply { mkdirs() }, "crop-" + System.currentTimeMillis() + ".jpg")
            file.writeBytes(photo.data)
            AppHub.scope.launch { sendPhoto(target, Uri.fromFile(file)) }
        }
    }
}

/**
 * The crop of the bitmap in [bitmapState]: the image covers a square frame; dragging moves it and
 * pinching zooms it (up to 4x). "Send" hands the square under the frame to [onPrepared].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun CropPhotoDialog(bitmapState: androidx.compose.runtime.MutableState<Any?>, onCancel: () -> Unit, onPrepared: (UploadResult) -> Unit) {
    val bitmap = bitmapState.value as Bitmap
    val frame = 240.dp
    val size = with(LocalDensity.current) { frame.toPx() }
    val base = maxOf(size / bitmap.width, size / bitmap.height)
    val zoom = remember(bitmap) { mutableFloatStateOf(1f) }
    val offset = remember(bitmap) { mutableStateOf<Any?>(Offset.Zero) }
    val busy = remember(bitmap) { mutableStateOf<Any?>(false) }
    // MapSnapshotJob runs the crop's pan and zoom gestures through CropTransform.
    val gestures = remember(bitmap) { MapSnapshotJob(bitmap, base, size, zoom, offset) }
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text("Crop photo") },
        text = {
            Box(
                Modifier.size(frame).clipToBounds().semantics { contentDescription = "Crop area" }
                    .pointerInput(bitmap) { gestures.run(this) },
                contentAlignment = Alignment.Center,
            ) {
                val image = with(LocalDensity.current) { Modifier.requiredSize(bitmap.width.toDp(), bitmap.height.toDp()) }
                // GraphicsLayerScale: the picture scaled by base times the zoom and moved by the offset.
                @Suppress("UNCHECKED_CAST")
                Image(
                    bitmap.asImageBitmap(), null,
                    image.graphicsLayer(GraphicsLayerScale(base, zoom, offset) as androidx.compose.ui.graphics.GraphicsLayerScope.() -> Unit),
                    contentScale = ContentScale.FillBounds,
                )
            }
        },
        confirmButton = {
            TextButton(enabled = busy.value != true, onClick = PreparePhotoAction(size, onPrepared as (Any?) -> Any?, bitmapState, busy, zoom, offset) as () -> Unit) {
                Text("Send")
            }
        },
        dismissButton = { TextButton(onClick = onCancel) { Text("Cancel") } },
    )
}
