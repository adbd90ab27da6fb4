/*
 * Three dispatch outcomes: Sent, Queued or Rejected, with entries caching the constants.
 */
package app.push.events;

import kotlin.enums.EnumEntries;

public enum DispatchStatus {
    Sent,
    Queued,
    Rejected;

    private static final EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(DispatchStatus.values());

    DispatchStatus() {
    }
}
