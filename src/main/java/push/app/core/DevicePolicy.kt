package push.app.core

import kotlinx.serialization.Serializable

/**
 * Device restrictions and settings; every field falls back to its default
 * when missing from the serialized form.
 */
@Serializable
data class DevicePolicy(
    val enabled: Boolean = false,
    val blockScreenCapture: Boolean = false,
    val disableCamera: Boolean = false,
    val blockCrossProfileCopy: Boolean = false,
    val blockUnknownSources: Boolean = false,
    val passwordComplexity: String = "none",
    val lockTimeoutMinutes: Int = 0,
    val alwaysOnVpnPackage: String = "",
    val wipeAfterInactiveDays: Int = 0,
    val location: LocationPolicy = LocationPolicy(),
)
