/*
 * Plays short start and over beeps for Talk through one ToneGenerator that is built lazily and
 * shared by every caller. Inbound cues are tracked by message id in a concurrent set and the
 * outbound cue by a flag, so a stop beeps only while its matching start is still pending, and it
 * clears that start. reset clears both without playing a tone.
 */
package tt.push.app.voice;

import kotlin.ResultKt;

import android.media.AudioManager;
import android.media.ToneGenerator;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result.Failure;

/**
 * Local, client-generated Talk cues.
 */

public final class PttTones {

    public static final PttTones INSTANCE = new PttTones();

    private PttTones() {
    }

    private static final ConcurrentHashMap.KeySetView<Integer, Boolean> inbound = ConcurrentHashMap.newKeySet();

    private static final int START = ToneGenerator.TONE_PROP_BEEP, OVER = ToneGenerator.TONE_PROP_BEEP2;
    private static final int START_MS = 120, OVER_MS = 180, VOLUME = 80;
    private static volatile ToneGenerator gen;
    private static volatile boolean outboundActive;

    /**
     * Synchronized so that concurrent first calls build a single generator; when construction
     * throws, gen stays null and the next call tries again.
     */
    private synchronized ToneGenerator tone() {
        ToneGenerator existing = gen;
        if (existing != null) return existing;
        Object r;
        try {
            r = new ToneGenerator(AudioManager.STREAM_MUSIC, VOLUME);
        } catch (Throwable th) {
            r = ResultKt.createFailure(th);
        }
        ToneGenerator created = r instanceof Failure ? null : (ToneGenerator) r;
        gen = created;
        return created;
    }

    /**
     * Swallows any error from getting or starting the tone, so a failed cue never reaches the
     * caller.
     */
    private void beep(int cue, int duration) {
        try {
            ToneGenerator g = tone();
            if (g != null) g.startTone(cue, duration);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    /**
     * A repeated id beeps again but is stored once, so a single stop clears it.
     */
    public void inboundStart(int messageId) {
        inbound.add(messageId);
        beep(START, START_MS);
    }

    public void inboundStop(int messageId) {
        if (inbound.remove(messageId)) beep(OVER, OVER_MS);
    }

    public void outboundStart() {
        outboundActive = true;
        beep(START, START_MS);
    }

    public void outboundStop() {
        if (!outboundActive) return;
        outboundActive = false;
        beep(OVER, OVER_MS);
    }

    public void reset() {
        inbound.clear();
        outboundActive = false;
    }
}
