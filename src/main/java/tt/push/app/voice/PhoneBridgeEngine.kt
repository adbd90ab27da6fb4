package tt.push.app.voice

import android.media.AudioDeviceInfo
import android.media.AudioRecord
import android.media.AudioTrack

/** The phone bridge: routes its recording and playback through the chosen audio devices (ActionRunner 0 and 1). */
class PhoneBridgeEngine {
    companion object {
        @JvmStatic
        fun applyRecordDevice(engine: PhoneBridgeEngine, record: AudioRecord, device: AudioDeviceInfo): Boolean = record.setPreferredDevice(device)

        @JvmStatic
        fun applyTrackDevice(engine: PhoneBridgeEngine, track: AudioTrack, device: AudioDeviceInfo): Boolean = track.setPreferredDevice(device)
    }
}
