/*
 * Builds, at class load, a table from MonitorState ordinals to case numbers 1 to 3.
 */
package app.ui;

public abstract class MonitorStateMap {
    // Maps MonitorState ordinals to the case numbers of switch statements.
    public static final int[] $SwitchMap$weather$MonitorState;

    static {
        int[] map = new int[MonitorState.values().length];
        // Separate tries let one missing constant leave its slot 0 without stopping the others.
        try {
            map[MonitorState.NOT_MONITORED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MonitorState.CLEAR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[MonitorState.ACTIVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$weather$MonitorState = map;
    }
}
