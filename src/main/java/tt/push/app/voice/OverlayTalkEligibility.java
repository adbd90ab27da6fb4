/*
 * Six constants: one that allows Talk and five other named states.
 */
package tt.push.app.voice;

/**
 * App-level Talk availability.
 */

public enum OverlayTalkEligibility {
    ALLOWED,
    UNAVAILABLE,
    CONNECTING,
    TEXT_ONLY,
    NO_KEY,
    RECEIVING,
}
