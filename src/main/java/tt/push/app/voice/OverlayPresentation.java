package tt.push.app.voice;

/**
 * Presentation state derived from the immutable server snapshot and Talk
 * eligibility.
 */

public enum OverlayPresentation {
    /** Nothing: call terminated, no channel selected, or no snapshot yet. */
    IDLE,
    /** Request sent to the server; waiting for the first confirming snapshot. */
    REQUESTING,
    /** This party holds the talker slot — mic open / you're TALKING. */
    TRANSMITTING,
    /** A peer holds the talker slot and we receive their posts. */
    RECEIVING,
    /** Call is active but Talk cannot be acquired. */
    BUSY,
}
