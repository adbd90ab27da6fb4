/*
 * Runnable that sets a VoiceEngine to idle by one of three static routes, chosen by kind.
 */
package tt.push.app.voice;

public final class VoiceEngineActionTask implements Runnable {
    public final int kind;
    public final VoiceEngine engine;

    public VoiceEngineActionTask(VoiceEngine engine, int kind) {
        this.kind = kind;
        this.engine = engine;
    }

    @Override
    public final void run() {
        // Kind 0 takes the after-start route, 1 the after-stop route, and any other value the
        // if-busy route.
        switch (this.kind) {
            case 0:
                VoiceEngine.setIdleAfterStart(this.engine);
                return;

            case 1:
                VoiceEngine.setIdleAfterStop(this.engine);
                return;

            default:
                VoiceEngine.setIdleIfBusy(this.engine);
                return;
        }
    }
}
