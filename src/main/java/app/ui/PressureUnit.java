package app.ui;

/**
 * Pressure units, each paired with the short label shown to the user.
 */
public enum PressureUnit {
    HECTOPASCALS("hPa"),
    INCHES_OF_MERCURY("inHg");

    private final String label;

    /**
     * Built once from values(), so the entries follow declaration order.
     */
    private static final ab.a_2 $ENTRIES = ib.b_2.D(values());

    PressureUnit(String string) {
        label = string;
    }

    public static ab.a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return label;
    }
}
