/*
 * Finishes camera start-up once the capture session is configured. A session that arrives after
 * the stream stopped is closed. Otherwise it is stored in CameraStream, a repeating
 * TEMPLATE_RECORD request targeting the surface is started, and a DelayedRunnable is queued on
 * CameraStream's single-thread executor. A configuration or request failure sets a status, reports
 * through errorCallback and stops the stream.
 */
package app.video

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.view.Surface
import app.push.events.RealtimeSocketClient

class SessionCallback(
    val cameraDevice: CameraDevice,
    val surface: Surface,
    val handler: Handler,
    val errorCallback: (String) -> Unit,
    val socket: RealtimeSocketClient,
) : CameraCaptureSession.StateCallback() {

    override fun onConfigureFailed(session: CameraCaptureSession) {
        CameraStream.setStatus("Camera session failed")
        errorCallback("camera session failed")
        CameraStream.stopStream(socket)
    }

    override fun onConfigured(session: CameraCaptureSession) {
        if (!CameraStream.running.get()) {
            runCatching { session.close() }
            return
        }
        CameraStream.captureSession = session
        val request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
            addTarget(surface)
        }
        val startResult = runCatching {
            // A null capture callback means per-frame results are not observed; frames go only to
            // the one target surface.
            session.setRepeatingRequest(request.build(), null, handler)
        }.exceptionOrNull()
        if (startResult != null) {
            CameraStream.setStatus("Camera request failed")
            errorCallback("camera request failed: ${startResult.message}")
            CameraStream.stopStream(socket)
        } else {
            CameraStream.setStatus("Camera started")
            CameraStream.executor.execute(DelayedRunnable(socket))
        }
    }
}
