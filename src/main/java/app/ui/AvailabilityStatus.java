package app.ui;

import app.enums.a_2;
import ib.b_2;

public enum AvailabilityStatus {
   CURRENT,
   DELAYED,
   STALE,
   NEVER,
   DISABLED;

   /**
    * Entries follow declaration order, CURRENT first.
    */
   private static final a_2 $ENTRIES = b_2.D(values());
}
