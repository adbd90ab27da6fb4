/*
 * Returns the KSerializer for TaxiGuestContact, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiGuestContactSerializerHolder {

    public final KSerializer<TaxiGuestContact> serializer() {
        return TaxiGuestContact.Companion.serializer();
    }
}
