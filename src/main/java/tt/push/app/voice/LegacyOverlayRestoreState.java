/*
 * Three stages of a legacy overlay restore: none, waiting for a target, and ready.
 */
package tt.push.app.voice;

public enum LegacyOverlayRestoreState {
    NONE,
    WAITING_FOR_TARGET,
    READY,
}
