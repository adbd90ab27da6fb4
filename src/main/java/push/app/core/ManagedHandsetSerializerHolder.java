/*
 * Returns the KSerializer for ManagedHandset, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ManagedHandsetSerializerHolder {

    public final KSerializer<ManagedHandset> serializer() {
        return ManagedHandset.Companion.serializer();
    }
}
