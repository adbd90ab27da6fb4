/*
 * Returns the KSerializer for TaxiDriverPurchase, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiDriverPurchaseSerializerHolder {

    public final KSerializer<TaxiDriverPurchase> serializer() {
        return TaxiDriverPurchase.Companion.serializer();
    }
}
