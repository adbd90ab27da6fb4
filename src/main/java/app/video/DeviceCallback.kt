/*
 * Reacts to camera device state for the outgoing stream. When the device opens, it is stored in
 * CameraStream and a capture session is requested for the given surface, with a SessionCallback. A
 * disconnect, an error or a failed session request each ends in CameraStream.stopStream.
 */
package app.video

import android.hardware.camera2.CameraDevice
import android.os.Handler
import android.util.Log
import android.view.Surface
import app.push.events.RealtimeSocketClient

class DeviceCallback(
    val surface: Surface,
    val socket: RealtimeSocketClient,
    val errorCallback: (String) -> Unit,
    val handler: Handler,
) : CameraDevice.StateCallback() {

    override fun onDisconnected(device: CameraDevice) {
        Log.w("PushttVideo", "camera disconnected")
        CameraStream.stopStream(socket)
    }

    override fun onError(device: CameraDevice, error: Int) {
        CameraStream.setStatus("Camera error $error")
        errorCallback("camera error $error")
        CameraStream.stopStream(socket)
    }

    override fun onOpened(device: CameraDevice) {
        // The stream may have been stopped while the camera was opening; the late device is
        // closed instead of kept.
        if (!CameraStream.running.get()) {
            runCatching { device.close() }
            return
        }
        CameraStream.cameraDevice = device
        val sessionResult = runCatching {
            // The single surface is the only session output. Exceptions thrown here are caught
            // below, while configuration failures arrive later in SessionCallback.
            device.createCaptureSession(listOf(surface), SessionCallback(device, surface, handler, errorCallback, socket), handler)
        }.exceptionOrNull()
        if (sessionResult != null) {
            CameraStream.setStatus("Camera session failed")
            errorCallback("camera session failed: ${sessionResult.message}")
            CameraStream.stopStream(socket)
        }
    }
}
