/*
 * Runnable that acts on a VoiceEngine for one id, either discarding a transcript expiry or
 * stopping a test-tone attempt.
 */
package tt.push.app.voice;

public final class VoiceEngineTask implements Runnable {
    public final int kind;
    public final int id;
    public final VoiceEngine engine;

    /**
     * Argument order picks the action: (id, engine) makes kind 1, which stops the test tone, and
     * (engine, id) makes kind 0, which discards the expiry.
     */
    public VoiceEngineTask(int id, VoiceEngine engine) {
        this.kind = 1;
        this.id = id;
        this.engine = engine;
    }

    public VoiceEngineTask(VoiceEngine engine, int id) {
        this.kind = 0;
        this.engine = engine;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VoiceEngine.discardTranscriptExpiry(this.id, this.engine);
                return;
            default:
                VoiceEngine.stopTestToneAttempt(this.id, this.engine);
                return;
        }
    }
}
