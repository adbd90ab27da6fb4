/*
 * Keeps an existing Talk attempt only while acquisition is active; otherwise, or when it is null,
 * returns null.
 */
package tt.push.app.voice;

public final class TalkAttemptKt {
    public static final TalkAttempt retainActiveTalkAttempt_V9teORc(
            TalkAttempt existing,
            boolean activeTalkAcquisition) {
        return existing != null && activeTalkAcquisition ? existing : null;
    }
}
