/*
 * Stand-in for CameraX (androidx.camera:camera-core), which is not served: the two members of its
 * internal indexed handler that app.task.DispatchTask calls when it runs a posted camera event.
 */
package androidx.camera.core.impl

/** Receives camera events and helpers posted under an index. */
interface IndexedHandler {
    fun handleEvent(index: Int, event: HandlerEvent)
    fun handleHelper(index: Int, helper: Any?)
}

/** A camera event handed to an [IndexedHandler]. */
interface HandlerEvent
