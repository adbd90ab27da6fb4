package app.ui;

import app.enums.a_2;
import ib.b_2;

public enum LengthUnit {
   /**
    * The label is the text shown for the unit.
    */
   MILLIMETRES("mm"),
   INCHES("in");

   /**
    * Built once from values(), so it follows declaration order.
    */
   private static final a_2 $ENTRIES = b_2.D(values());
   private final String label;

   private LengthUnit(String label) {
      this.label = label;
   }

   public static a_2 getEntries() {
      return $ENTRIES;
   }

   public final String getLabel() {
      return this.label;
   }
}
