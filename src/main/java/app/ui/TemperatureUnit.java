package app.ui;

/**
 * Temperature units with their short display labels (the weather settings cycle through them).
 */
public enum TemperatureUnit {
   CELSIUS("°C"),
   FAHRENHEIT("°F");

   private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
   private final String label;

   private TemperatureUnit(String label) {
      this.label = label;
   }

   public static kotlin.enums.EnumEntries getEntries() {
      return $ENTRIES;
   }

   public final String getLabel() {
      return this.label;
   }
}
