/*
 * Keeps a reference-counted hold on the phone's audio mode and routing. The first acquire saves
 * the current mode and switches to in-communication mode, every acquire reapplies the chosen
 * route, and the last release or a reset clears routing and writes the saved mode back. init must
 * run first, because every other method returns early or reports 0 while no AudioManager is set.
 * setRoute, acquire, release and reset synchronize on the object, so the count, saved mode and
 * route change together.
 */
package tt.push.app.voice

import android.content.Context
import android.media.AudioManager
import android.os.Build

object AudioRouter {
    private var am: AudioManager? = null
    /**
     * Number of acquire calls not yet matched by a release.
     */
    private var count = 0
    private var savedMode = AudioManager.MODE_NORMAL
    /** Normal voice transmits through the phone speaker by default. */
    @Volatile private var route = "speaker"

    fun init(context: Context) {
        am = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    @Synchronized
    fun setRoute(r: String) {
        route = r
        // With no holders the route is only stored and takes effect at the next acquire.
        if (count > 0) applyRoute()
    }

    @Synchronized
    fun acquire() {
        val a = am ?: return
        if (count == 0) {
            // Saving only on the first acquire keeps nested holders from overwriting the original
            // mode with in-communication mode.
            savedMode = a.mode
            runCatching { a.mode = AudioManager.MODE_IN_COMMUNICATION }
        }
        count++
        applyRoute()
    }

    @Synchronized
    fun release() {
        val a = am ?: return
        // Extra releases are ignored, so the count never goes below zero.
        if (count == 0) return
        count--
        if (count == 0) restore(a)
    }

    @Synchronized
    fun reset() {
        val a = am ?: return
        // Drops every holder at once, so a count of 3 becomes 0 and restore runs a single time.
        count = 0
        restore(a)
    }

    private fun applyRoute() {
        val a = am ?: return
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val available = a.availableCommunicationDevices
                val preferred = preferredCommunicationDeviceType(
                    route,
                    available.map { it.type },
                )
                // A null preferred type matches no device, so routing is cleared. For example,
                // "bluetooth" with only speaker and earpiece available clears it.
                val device = available.firstOrNull { it.type == preferred }
                if (device != null) a.setCommunicationDevice(device)
                else a.clearCommunicationDevice()
                // runCatching is inline, so this returns from applyRoute and skips the older
                // speakerphone and SCO handling.
                return
            }
            when (route) {
                "bluetooth" -> {
                    a.isSpeakerphoneOn = false
                    a.startBluetoothSco()
                    a.isBluetoothScoOn = true
                }
                "earpiece" -> {
                    a.stopBluetoothSco()
                    a.isBluetoothScoOn = false
                    a.isSpeakerphoneOn = false
                }
                else -> {
                    a.stopBluetoothSco()
                    a.isBluetoothScoOn = false
                    a.isSpeakerphoneOn = true
                }
            }
        }
    }

    private fun restore(a: AudioManager) {
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                a.clearCommunicationDevice()
            } else {
                a.stopBluetoothSco()
                a.isBluetoothScoOn = false
                a.isSpeakerphoneOn = false
            }
            // Runs after routing is cleared; if an earlier call throws, runCatching stops there
            // and the mode is not written back.
            a.mode = savedMode
        }
    }

    /** Native buffer geometry from Android's audio stack (0 = unknown). */
    fun getOutputFramesPerBuffer(): Int {
        val a = am ?: return 0
        val v = a.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
        // A missing or non-numeric property value gives 0.
        return v?.toIntOrNull() ?: 0
    }

    fun getOutputSampleRate(): Int {
        val a = am ?: return 0
        val v = a.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
        return v?.toIntOrNull() ?: 0
    }
}
