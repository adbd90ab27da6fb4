/*
 * Returns the KSerializer for QuietSchedule, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class QuietScheduleSerializerHolder {

    public final KSerializer<QuietSchedule> serializer() {
        return QuietSchedule.Companion.serializer();
    }
}
