/*
 * Returns the kotlinx serializer for BeaconSighting by delegating to its companion.
 */
package app.location;

import kotlinx.serialization.KSerializer;

public final class PageSpecCompanion {
    public final KSerializer<BeaconSighting> serializer() {
        return BeaconSighting.Companion.serializer();
    }
}
