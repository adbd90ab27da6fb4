package app.push.events;

import app.enums.EnumEntries;
import enumutil.MathUtils;

/**
 * Outcome of sending one item: sent, still queued, or rejected.
 */
public enum DispatchStatus {
    Sent,
    Queued,
    Rejected;

    private static final EnumEntries entries = MathUtils.entriesOf(DispatchStatus.values());

    DispatchStatus() {
    }
}
