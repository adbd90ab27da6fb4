package push.app.core

/**
 * The org's policy as its members are shown it (RetentionSummary, RetentionDetail): what is retained,
 * the transcription mode, the assistant and emergencies, as the org's settings hold them.
 */
data class OrgPolicy(
    val retention: Retention,
    val transcription: String,
    val assistant: AssistantSettings,
    val emergency: EmergencySettings,
)
