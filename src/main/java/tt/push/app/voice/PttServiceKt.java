/*
 * Maps audio activity and SDK level to a PttForegroundMode by checks taken in order, so (false,
 * 30) gives SETUP_NONE and (true, 29) gives ACTIVE_LEGACY.
 */
package tt.push.app.voice;

public final class PttServiceKt {
    public static final PttForegroundMode pttForegroundMode(boolean activeAudio, int sdkInt) {
        if (!activeAudio && sdkInt >= 34) return PttForegroundMode.SETUP_SHORT;
        if (!activeAudio && sdkInt >= 29) return PttForegroundMode.SETUP_NONE;
        if (!activeAudio) return PttForegroundMode.SETUP_LEGACY;
        if (sdkInt >= 30) return PttForegroundMode.MICROPHONE;
        return PttForegroundMode.ACTIVE_LEGACY;
    }
}
