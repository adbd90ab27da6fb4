package app.dispatch2

import push.app.core.UsbCleanupPlan

/** A minted enrolment: its token, an optional QR payload and an optional USB clean-up plan. */
data class EnrolmentMint(
    val token: String,
    val qrPayload: String?,
    val usbCleanup: UsbCleanupPlan?,
)
