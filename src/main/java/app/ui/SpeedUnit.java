package app.ui;

/**
 * Speed units with their short display labels.
 */
public enum SpeedUnit {
   KILOMETRES_PER_HOUR("km/h"),
   METRES_PER_SECOND("m/s"),
   MILES_PER_HOUR("mph"),
   KNOTS("kn");

   /**
    * Built once from values(), so order matches declaration order.
    */
   private static final ab.a_2 $ENTRIES = ib.b_2.D(values());
   private final String label;

   private SpeedUnit(String label) {
      this.label = label;
   }

   public static ab.a_2 getEntries() {
      return $ENTRIES;
   }

   public final String getLabel() {
      return this.label;
   }
}
