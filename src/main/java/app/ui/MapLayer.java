/*
 * Defines eight map layer constants, each carrying a display label; getEntries returns them in
 * declaration order as an EnumEntries list.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MapLayer {
    SATELLITE("Satellite"),
    RADAR("Radar"),
    PRECIPITATION("Precipitation"),
    CLOUD("Cloud"),
    WIND("Wind"),
    TEMPERATURE("Temperature"),
    HUMIDITY("Humidity"),
    PRESSURE("Pressure");

    private static final EnumEntries entries;

    /**
     * Set once per constant by the constructor and returned unchanged by getLabel.
     */
    private final String label;
    static {
        entries = EnumEntriesKt.enumEntries(MapLayer.values());
    }

    MapLayer(String label) {
        this.label = label;
    }

    public static EnumEntries getEntries() {
        return MapLayer.entries;
    }

    public final String getLabel() {
        return this.label;
    }
}
