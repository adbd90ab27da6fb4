/*
 * Returns the KSerializer for CrashReporter.Report from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class CrashReportSerializerHolder {

    public final KSerializer<CrashReporter.Report> serializer() {
        return CrashReporter.Report.Companion.serializer();
    }
}
