/*
 * Returns the KSerializer for TaxiGuestLink, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiGuestLinkSerializerHolder {

    public final KSerializer<TaxiGuestLink> serializer() {
        return TaxiGuestLink.Companion.serializer();
    }
}
