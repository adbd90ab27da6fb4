/*
 * Holds one deferred callback delivery as a Runnable. The kind field picks the branch, which
 * decides what type target and payload are cast to, and arg is passed on as the integer argument.
 * Each branch casts without checking, so a target or payload that doesn't match its kind throws
 * ClassCastException when run. Kinds 0 to 6 have their own branches, and any other value goes to
 * the camera device error callback.
 */
package app.task

import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import androidx.camera.core.impl.HandlerEvent
import androidx.camera.core.impl.IndexedHandler
import androidx.camera.camera2.internal.compat.CameraCaptureSessionCompat.CaptureCallbackExecutorWrapper
import androidx.camera.camera2.internal.compat.CameraDeviceCompat.StateCallbackExecutorWrapper
import app.push.events.RealtimeSocketClient
import app.push.events.StreamEvent
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract

class DispatchTask(val target: Any?, val arg: Int, val kind: Int, val payload: Any?) :
    Runnable {

    /**
     * Same fields as the primary constructor, with the arguments taken in a different order: the
     * payload comes second.
     */
    constructor(target: Any?, payload: AutoCloseable?, arg: Int, kind: Int) : this(target, arg, kind, payload)

    override fun run() {
        when (kind) {
            0 -> (target as Callback).receiver.onResultReceived(arg, payload)
            1 -> {
                val registry = target as ActivityResultRegistry
                val result = (payload as ActivityResultContract.SynchronousResult<*>).value
                // A request code with no registered key drops the result silently; a result for a
                // key without a callback is kept as pending, and a launched key gets it at most once.
                registry.dispatchResult(arg, result)
            }

            // Reports a failed IntentSender launch as result code 0, with an intent whose extra
            // carries the SendIntentException.
            2 -> (target as ActivityResultRegistry).dispatchResult(arg, 0, Intent().setAction(
                "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                    payload as IntentSender.SendIntentException))
            3 -> {
                val client = target as RealtimeSocketClient
                val event = payload as StreamEvent
                // The event reaches the listener only when sessionHolder.matches(arg) holds, so an
                // event tagged with another arg is dropped.
                if (client.sessionHolder.matches(arg)) {
                    client.listener.invoke(event)
                }
            }
            5 -> (target as IndexedHandler).handleEvent(arg, payload as HandlerEvent)
            4 -> (target as IndexedHandler).handleHelper(arg, payload)
            // Passes arg to the capture callback as the aborted sequence id; the fallback branch
            // passes it to the device callback as the error code.
            6 -> ((target as CaptureCallbackExecutorWrapper).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureSequenceAborted(payload as CameraCaptureSession, arg)
            else -> ((target as StateCallbackExecutorWrapper).callback as CameraDevice.StateCallback)
                .onError(payload as CameraDevice, arg)
        }
    }
}
