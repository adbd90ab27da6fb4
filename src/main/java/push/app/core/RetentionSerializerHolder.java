/*
 * Returns the KSerializer for Retention through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RetentionSerializerHolder {

    public final KSerializer<Retention> serializer() {
        return Retention.Companion.serializer();
    }
}
