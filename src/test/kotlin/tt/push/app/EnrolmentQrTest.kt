package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** An admin showing the enrolment QR beside the USB setup (the organization workspace's Provisioning), from the app's start. */
class EnrolmentQrTest : AppAtStart() {

    @Test
    fun theQrNeedsTheServersSigningChecksumThenShowsAFreshEnrolment() {
        openAccountsAsAdmin("Provisioning")
        screen.waitFor("the handset setup") { "Show QR code" in screen.text() }
        // No checksum configured on the server: no QR, and the admin is told why.
        screen.tap("Show QR code")
        screen.waitFor("the refusal") { "no Device Manager signing checksum configured" in screen.text() }
        backend.signingChecksum = "c2lnbmluZy1jaGVja3N1bQ"
        screen.tap("Show QR code")
        screen.waitFor("the QR") { "Scan this code on the new handset's welcome screen" in screen.text() }
        assertFalse(screen.text(), "signing checksum" in screen.text())
    }
}
