/*
 * Two length units, each carrying its short display label.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LengthUnit {
   MILLIMETRES("mm"),
   INCHES("in");

   /**
    * Lists MILLIMETRES then INCHES in declaration order, and getEntries returns this same list.
    */
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;

   private LengthUnit(String label) {
      this.label = label;
   }

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   public final String getLabel() {
      return this.label;
   }
}
