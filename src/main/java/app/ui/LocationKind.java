package app.ui;

/**
 * Declaration order fixes the ordinals, with Pickup at 0 and Destination at 1.
 */
public enum LocationKind {
    Pickup,
    Destination;

    private static final ab.a_2 $ENTRIES = ib.b_2.D(values());

    private LocationKind() {
    }
}
