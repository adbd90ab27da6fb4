/*
 * Holds the shared state of the one outgoing camera stream: camera objects, encoder,
 * server-assigned stream id, sealing key and nonce, frame counter and a Compose-observable status.
 * Camera callbacks fill these fields in as the device and session open, the frame sender reads
 * them for each frame, and stopStream clears them. The running flag gates the whole lifecycle:
 * callbacks that find it false discard late camera objects, and only the caller that flips it from
 * true to false does the teardown.
 */
package app.video

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.HandlerThread
import androidx.compose.runtime.mutableStateOf
import app.push.events.RealtimeSocketClient
import app.socket.SocketSession
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object CameraStream {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var encoder: VideoEncoder? = null
    var streamId: Int? = null

    // Frames are sealed only when both are set.
    var nonce: ByteArray? = null
    var key: ByteArray? = null
    var frameCounter = 0
    var cameraDevice: CameraDevice? = null
    var captureSession: CameraCaptureSession? = null
    var handlerThread: HandlerThread? = null
    val running = AtomicBoolean(false)

    @Volatile
    var ready = false

    // Frames sent before the server assigned a stream id.
    var framesWithoutStreamId = 0

    @Volatile
    var errorListener: ((String) -> Unit)? = null
    fun markReady() {
        ready = true
    }

    val status = mutableStateOf<String?>(null)
    fun setStatus(next: String?) {
        status.value = next
    }

    fun stopStream(ws: RealtimeSocketClient) {
        // Only the call that flips running from true to false tears down, so repeated stops from
        // several callbacks do nothing.
        if (!running.compareAndSet(true, false)) return
        setStatus(null)
        synchronized(LoopbackPreview) {
            LoopbackPreview.drain()
        }
        errorListener = null
        framesWithoutStreamId = 0
        // The server is told to stop only if it had assigned an id and a socket session is open.
        streamId?.let { id ->
            val session = ws.sessionHolder.get()
            if (session != null) {
                (session as SocketSession).sendText(buildJsonObject { put("t", "video/stop"); put("streamId", id) }.toString())
            }
        }
        streamId = null
        // Each close is wrapped so that one failure does not skip the remaining cleanup.
        runCatching { captureSession?.close() }
        captureSession = null
        runCatching { cameraDevice?.close() }
        cameraDevice = null
        runCatching { handlerThread?.quitSafely() }
        handlerThread = null
        encoder?.release()
        encoder = null
        key = null
        nonce = null
        // Sequence numbers restart at 0 for the next stream.
        frameCounter = 0
    }
}
