package tt.push.app.voice;

/**
 * Foreground-service posture for the PTT service, chosen by
 * {@link PttServiceKt#pttForegroundMode(boolean, int)}.
 */
public enum PttForegroundMode {
    /**
     * Values only come from the mapping in PttServiceKt.
     */
    SETUP_LEGACY,
    SETUP_NONE,
    SETUP_SHORT,
    ACTIVE_LEGACY,
    MICROPHONE,
}
