/*
 * Builds the user-facing text for a microphone start failure and checks whether a test tone owns
 * the active attempt.
 */
package tt.push.app.voice;

public final class VoiceEngineKt {
    public static final String microphoneStartFailureMessage(boolean recordAudioPermissionDenied) {
        return recordAudioPermissionDenied
                ? "Microphone permission is required. Allow it in Settings, then try again."
                : "The microphone couldn't start. Close other apps using it, then try again.";
    }

    public static final boolean testToneOwnsAttempt(int requested, int active) {
        // An id of 0 or below never owns an attempt, so (0, 0) gives false and (3, 3) gives true.
        return requested > 0 && requested == active;
    }
}
