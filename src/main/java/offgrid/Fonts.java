package offgrid;


/**
 * Stateless; use the shared [INSTANCE].
 */
public final class Fonts {
    /**
     * There is one shared instance, and it has no fields.
     */
    public static final Fonts INSTANCE = new Fonts();
}
