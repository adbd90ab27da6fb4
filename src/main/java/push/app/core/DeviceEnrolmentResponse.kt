package push.app.core

import kotlinx.serialization.Serializable

/** A list of device enrolment requests. */
@Serializable
data class DeviceEnrolmentResponse(
    val requests: List<DeviceEnrolmentRequest> = emptyList(),
)
