/*
 * Returns the KSerializer for TaxiGuestHandoff, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiGuestHandoffSerializerHolder {

    public final KSerializer<TaxiGuestHandoff> serializer() {
        return TaxiGuestHandoff.Companion.serializer();
    }
}
