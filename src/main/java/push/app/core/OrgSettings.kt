/*
 * Holds an organization's settings as one serializable value, with each feature area's options
 * grouped into its own nested settings object.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each one as optional when
 * decoding: input that lacks a key gets that default, so a missing aiTranscription becomes "off".
 */
@Serializable
data class OrgSettings(
    val aiTranscription: String = "off",
    val retention: Retention = Retention(),
    val assistant: AssistantSettings = AssistantSettings(),
    val esim: EsimSettings = EsimSettings(),
    val phone: PhoneSettings = PhoneSettings(),
    val emergency: EmergencySettings = EmergencySettings(),
    val calls: CallSettings = CallSettings(),
    val navigation: NavigationSettings = NavigationSettings(),
    val dispatch: DispatchSettings = DispatchSettings(),
    val shifts: ShiftsSettings = ShiftsSettings(),
    val timesheets: TimesheetsSettings = TimesheetsSettings(),
    val safety: SafetySettings = SafetySettings(),
    val members: MemberPolicies = MemberPolicies(),
)
