package offgrid;

/** No floor has been granted. */
public final class Waiting extends CeremonyState {
    /**
     * There is one shared instance, and it has no fields.
     */
    public static final Waiting INSTANCE = new Waiting();
}
