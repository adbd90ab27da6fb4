/*
 * Returns the KSerializer for DispatchSettings, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchSettingsSerializerHolder {

    public final KSerializer<DispatchSettings> serializer() {
        return DispatchSettings.Companion.serializer();
    }
}
