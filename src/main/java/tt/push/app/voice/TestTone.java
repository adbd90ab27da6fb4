package tt.push.app.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Pre-baked, known-good capture path for on-device verification.
 *
 * Generates a sine tone, 16 kHz mono s16le, framed at 640 B (320 samples, 20 ms).
 * The tone alternates between 880 Hz and 660 Hz every 25 frames.
 */
public final class TestTone {

    public static final TestTone INSTANCE = new TestTone();

    private TestTone() {
    }

    private static final double sampleRate = 16_000.0;
    /** Peak sample amplitude. */
    private static final double amp = 12_000.0;

    /** Synthesize a tone clip as enqueue-ready frames.
     *  @param durationMs total clip length in milliseconds. 1000 ms = 50 frames. */
    public final List<byte[]> frames(int durationMs) {
        // Integer division drops partial frames: 1030 ms gives 51 frames, anything under 20 ms
        // gives an empty list.
        int total = durationMs / 20;
        List<byte[]> out = new ArrayList<>(total);
        // Phase carries across frames so the wave has no discontinuity at frame edges or frequency
        // changes.
        double phase = 0.0;
        int perFrame = 320;
        int amplitude = (int) amp;
        // Frequency switches every 25 frames.
        int toneFrames = 25;

        for (int i = 0; i < total; i++) {
            // Frames 0 to 24 use 880 Hz, 25 to 49 660 Hz, and so on, switching every 500 ms.
            double freqHz = (i / toneFrames) % 2 == 0 ? 880.0 : 660.0;
            // Radians per sample; at 880 Hz this is about 0.3456.
            double step = 2 * Math.PI * freqHz / sampleRate;
            byte[] frame = new byte[perFrame * 2];
            for (int s = 0; s < perFrame; s++) {
                phase += step;
                // Amplitude 12_000 stays within the 16-bit range, so the short cast never wraps.
                short v = (short) (int) (Math.sin(phase) * amplitude);
                // Little-endian order: low byte first, as s16le requires.
                int lo = v & 0xff;
                int hi = (v >> 8) & 0xff;
                frame[s * 2] = (byte) lo;
                frame[s * 2 + 1] = (byte) hi;
            }
            out.add(frame);
        }
        return out;
    }
}
