package tt.push.app.voice

import java.util.concurrent.ArrayBlockingQueue

const val DEFAULT_SOURCE = -1

/** A capture read is accepted only when it returned data and comes from the expected session. */
fun captureReadAccepted(
        sessionId: Int,
        expectedSessionId: Int,
        readCount: Int,
): Boolean = readCount > 0 && sessionId == expectedSessionId

/** Takes at most one non-empty frame from each source queue. */
fun drainOnePerSource(
        sources: Collection<ArrayBlockingQueue<ByteArray>>,
        out: MutableList<ByteArray>,
) {
    for (q in sources) {
        // poll never blocks, so an empty queue is simply skipped on this pass.
        val frame = q.poll()
        if (frame != null) {
            if (frame.isNotEmpty()) out.add(frame)
        }
    }
}

/** Absolute dBFS of one int16le microphone buffer mapped onto the bar range. */
fun frameLevel(buf: ByteArray, len: Int = buf.size): Float {
    // A single byte holds no whole sample, so anything under two bytes reads as silence.
    if (len < 2) return 0f
    var sumSq = 0.0
    var i = 0
    // A trailing odd byte is skipped; the mean below divides by whole samples only, len / 2.
    while (i + 1 < len) {
        // Little-endian: the high byte keeps its sign, the low byte is masked to 0..255, then
        // toShort keeps the 16-bit range.
        val s = (((buf[i + 1].toInt() shl 8) or (buf[i].toInt() and 0xff)).toShort()).toDouble()
        sumSq += s * s
        i += 2
    }
    val rms = kotlin.math.sqrt(sumSq / (len / 2)).toFloat()
    // The 1e-5 floor caps silence at -100 dBFS instead of log10(0).
    val db = 20f * kotlin.math.log10((rms / 32768f).coerceAtLeast(1e-5f))
    // Maps -50..0 dBFS onto 0..1; for example -25 dBFS gives 0.5, and anything quieter than -50
    // gives 0.
    return ((db + 50f) / 50f).coerceIn(0f, 1f)
}

/** Preferred platform device ordered by the user's transmit routing choice. */
fun preferredCommunicationDeviceType(
    route: String,
    availableTypes: List<Int>,
): Int? = when (route) {
    "earpiece" -> listOf(android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)
    // A radio Bridge's radio on the headset jack or USB audio (PhoneBridgeEngine).
    "headset" -> listOf(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET, android.media.AudioDeviceInfo.TYPE_USB_HEADSET, android.media.AudioDeviceInfo.TYPE_USB_DEVICE)
    "bluetooth" -> listOf(
        android.media.AudioDeviceInfo.TYPE_BLE_HEADSET,
        android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
        android.media.AudioDeviceInfo.TYPE_HEARING_AID,
    )
    else -> listOf(android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
}.firstOrNull { availableTypes.contains(it) }
