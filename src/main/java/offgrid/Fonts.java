package offgrid;

import app.location.LocationFinder;

/**
 * Stateless; use the shared [INSTANCE].
 */
public final class Fonts extends LocationFinder {
    /**
     * There is one shared instance, and it has no fields.
     */
    public static final Fonts INSTANCE = new Fonts();
}
