/*
 * IntUnaryOperator that maps a current id to its next value, so it can drive atomic update calls
 * such as AtomicInteger.updateAndGet.
 */
package tt.push.app.voice;

import java.util.function.IntUnaryOperator;

public final class IntMapperTask implements IntUnaryOperator {

    public final int kind;

    public IntMapperTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(int currentId) {
        // Kind 0 uses MicCapture's generation step; any other kind uses VoiceEngine's attempt-id
        // wrap.
        switch (this.kind) {
            case 0:
                return MicCapture.nextGenerationValue(currentId);
            default:
                return VoiceEngine.wrapAttemptId(currentId);
        }
    }
}
