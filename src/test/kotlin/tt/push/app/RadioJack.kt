package tt.push.app

import android.media.AudioDeviceInfo
import android.media.AudioManager
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack

/**
 * A radio on this phone's headset jack, as a radio Bridge has it: [step] `plug` attaches its audio
 * cable (a wired headset, as Android reports one: input, output and communication device, its
 * callbacks told), the radio quiet at first; `speak` has the radio's audio carry a voice (the
 * microphone's tone, [speakingMicrophone]), `quiet` silences it, `unplug` takes the cable out.
 * [played] counts the bytes the app played out meanwhile.
 */
object RadioJack {
    /** The radio is silent: the microphone reads zeros. */
    @Volatile var quiet = false
    private var cable: AudioDeviceInfo? = null
    private val played = AtomicInteger()
    private val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played.addAndGet(data.size) }

    private fun audio() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java))

    fun step(action: String) {
        when (action) {
            "plug" -> if (cable == null) {
                quiet = true
                played.set(0)
                ShadowAudioTrack.addAudioDataListener(listener)
                val device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()
                cable = device
                audio().addOutputDevice(device, false)
                audio().addAvailableCommunicationDevice(device, false)
                audio().addInputDevice(device, true)
            }
            "unplug" -> cable?.let { device ->
                cable = null
                quiet = false
                ShadowAudioTrack.removeAudioDataListener(listener)
                audio().removeAvailableCommunicationDevice(device, false)
                audio().removeOutputDevice(device, false)
                audio().removeInputDevice(device, true)
            }
            "speak" -> quiet = false
            "quiet" -> quiet = true
            else -> error("unknown jack action $action")
        }
    }

    /** Bytes played out since the radio was plugged in. */
    fun played(): Int = played.get()

    /** What is on the headset jack: the radio, quiet or speaking, and the bytes played to it; null when empty. */
    fun state(): String? = cable?.let { "--- headset jack: the radio, ${if (quiet) "quiet" else "speaking"}; ${played()} bytes played to it" }
}
