/*
 * Returns the KSerializer for ComplianceReport, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ComplianceReportSerializerHolder {

    public final KSerializer<ComplianceReport> serializer() {
        return ComplianceReport.Companion.serializer();
    }
}
