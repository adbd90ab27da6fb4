/*
 * Returns the kotlinx serializer for LocationPing by delegating to its companion.
 */
package app.location;

import kotlinx.serialization.KSerializer;

public final class PageIndexCompanion {
    public final KSerializer<LocationPing> serializer() {
        return LocationPing.Companion.serializer();
    }
}
