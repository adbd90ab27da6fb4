/*
 * Stand-in for CameraX (androidx.camera:camera-core), which is not served: the capture result that
 * app.transport.TimestampedSocketInfo wraps, with the members it reads (its tag bundle, timestamp
 * and three metadata states under their minified names). No camera: nothing produces one.
 */
package androidx.camera.core.impl

/** What the camera reports of one captured frame. */
interface CameraCaptureResult {
    fun getTagBundle(): TagBundle?
    fun getTimestamp(): Long
    fun f(): q_2
    fun k(): o_2
    fun q(): p_2
}

/** The tags a capture request carried. */
class TagBundle

/** A capture metadata state; UNKNOWN when the camera did not report it. */
enum class o_2 { UNKNOWN }

enum class p_2 { UNKNOWN }

enum class q_2 { UNKNOWN }
