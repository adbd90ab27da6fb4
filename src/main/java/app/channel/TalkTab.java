package app.channel;

/**
 * Tab labels shown in the talk screen, listed in display order.
 */
public enum TalkTab {
    Talk("Talk"),
    Users("Users"),
    History("History");

    private final String label;

    /**
     * Built once from values(), so its order follows the declaration order above.
     */
    private static final ab.a_2 $ENTRIES = ib.b_2.D(values());

    public static ab.a_2 getEntries() {
        return $ENTRIES;
    }

    private TalkTab(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }
}
