/*
 * Returns the KSerializer for VoiceQuoteResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class VoiceQuoteResponseSerializerHolder {

    public final KSerializer<VoiceQuoteResponse> serializer() {
        return VoiceQuoteResponse.Companion.serializer();
    }
}
