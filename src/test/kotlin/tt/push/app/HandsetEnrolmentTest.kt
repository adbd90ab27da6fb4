/*
 * Drives the organization workspace's Provisioning screen as an admin, with an AdbHandset plugged
 * in through the AttachedHandset shadow. It checks what enrolment leaves on the handset and in the
 * backend. Each test attaches a handset before or between taps on Attach, and the @After hook
 * detaches it so the next test starts with nothing plugged in.
 */
package tt.push.app

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubs.usb.AdbHandset

/** An admin provisioning a handset over USB from the organization workspace's Provisioning, from the app's start. */
@Config(shadows = [AttachedHandset::class])
class HandsetEnrolmentTest : AppAtStart() {

    private fun openSetupAsAdmin() {
        openAccountsAsAdmin("Provisioning")
        screen.waitFor("the handset setup") { "Provision a handset" in screen.text() }
    }

    @After
    fun unplug() = AttachedHandset.detach()

    @Test
    fun anAdminEnrolsAHandsetOverUsbAndItShowsAmongTheManagedDevices() {
        openSetupAsAdmin()
        val handset = AdbHandset(backend.baseUrl())
        AttachedHandset.attach(handset)
        screen.tap("Attach")
        screen.waitFor("the enrolment") { "Handset enrolled" in screen.text() }
        screen.tap("Back")
        screen.tap("Devices")
        screen.waitFor("the enrolled handset") { "Pixel 7 (Provisioned from admin phone)" in screen.text() }
        // A successful enrolment makes the app's device admin receiver the handset's device owner
        // and installs the app's package.
        assertEquals("tt.push.app/tt.push.app.mdm.PushttDeviceAdmin", handset.deviceOwner)
        assertTrue(handset.packages.toString(), "tt.push.app" in handset.packages)
    }

    @Test
    fun aHandsetWhoseUserRefusesUsbDebuggingIsLeftAlone() {
        openSetupAsAdmin()
        val handset = AdbHandset(backend.baseUrl(), allowsDebugging = false)
        AttachedHandset.attach(handset)
        screen.tap("Attach")
        screen.waitFor("the refusal") { "The handset did not allow USB debugging" in screen.text() }
        // After the refusal, the handset keeps only the package it started with, and the backend
        // records no handset.
        assertEquals(listOf("com.example.game"), handset.packages.toList())
        assertTrue(backend.handsets.isEmpty())
    }

    @Test
    fun attachWithNothingPluggedInIsTriedAgainWithAFreshLog() {
        openSetupAsAdmin()
        // Nothing is attached yet, so the first Attach reports that no handset was found.
        screen.tap("Attach")
        screen.waitFor("the missing handset") { "No handset found" in screen.text() }
        AttachedHandset.attach(AdbHandset(backend.baseUrl()))
        screen.tap("Attach")
        screen.waitFor("the enrolled handset") { "Handset enrolled" in screen.text() }
        assertTrue(screen.text(), "No handset found" !in screen.text())
    }
}
