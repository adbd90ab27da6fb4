/*
 * Returns the KSerializer for Voicemail through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class VoicemailSerializerHolder {

    public final KSerializer<Voicemail> serializer() {
        return Voicemail.Companion.serializer();
    }
}
