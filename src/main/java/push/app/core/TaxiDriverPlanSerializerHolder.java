/*
 * Returns the KSerializer for TaxiDriverPlan, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class TaxiDriverPlanSerializerHolder {

    public final KSerializer<TaxiDriverPlan> serializer() {
        return TaxiDriverPlan.Companion.serializer();
    }
}
