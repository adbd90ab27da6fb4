/*
 * Lists the supported speed units, each with a fixed short display label read through getLabel.
 * getEntries returns one shared list of the constants in declaration order, built once when the
 * enum loads.
 */
package app.ui;

public enum SpeedUnit {
   KILOMETRES_PER_HOUR("km/h"),
   METRES_PER_SECOND("m/s"),
   MILES_PER_HOUR("mph"),
   KNOTS("kn");

   private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
   private final String label;

   private SpeedUnit(String label) {
      this.label = label;
   }

   public static kotlin.enums.EnumEntries getEntries() {
      return $ENTRIES;
   }

   public final String getLabel() {
      return this.label;
   }
}
