package push.app.core

import kotlinx.serialization.Serializable

/**
 * An enrolment request for a device: the enrolling device and the key grants still
 * pending for it.
 */
@Serializable
data class DeviceEnrolmentRequest(
    val device: EnrolDevice,
    val pending: List<PendingKeyGrant> = emptyList(),
)
