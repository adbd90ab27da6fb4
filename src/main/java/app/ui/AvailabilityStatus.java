/*
 * Five availability states, from CURRENT to DISABLED, with $ENTRIES listing them in declaration
 * order.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AvailabilityStatus {
   CURRENT,
   DELAYED,
   STALE,
   NEVER,
   DISABLED;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
