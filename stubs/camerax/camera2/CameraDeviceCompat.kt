/*
 * Stand-in for CameraX (androidx.camera:camera-camera2), which is not served: the executor wrapper
 * of a camera state callback, of which app.task.DispatchTask reads the wrapped callback.
 */
package androidx.camera.camera2.internal.compat

import android.hardware.camera2.CameraDevice

class CameraDeviceCompat {
    /** Runs [callback]'s calls on an executor. */
    class StateCallbackExecutorWrapper(val callback: CameraDevice.StateCallback)
}
