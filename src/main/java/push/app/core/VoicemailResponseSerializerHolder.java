/*
 * Returns the KSerializer for VoicemailResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class VoicemailResponseSerializerHolder {

    public final KSerializer<VoicemailResponse> serializer() {
        return VoicemailResponse.Companion.serializer();
    }
}
