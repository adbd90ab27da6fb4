package app.ui;

/**
 * Connection states; UNKNOWN is the value for a state not yet determined.
 */
public enum ConnectionState {
    CONNECTED,
    RECONNECTING,
    OFFLINE,
    UNKNOWN;

    private static final ab.a_2 $ENTRIES = ib.b_2.D(values());
}
