package tt.push.app

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Off-grid talk from the app's start: this phone and another radio nearby (its own device key, in
 * this process) find each other over Wi-Fi Direct, form a group whose traffic runs over loopback
 * sockets, verify it, talk and end it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [NearbyRadios::class])
class OffGridTest {
    private lateinit var screen: Screen
    private lateinit var phone: OffGridRadio
    private lateinit var other: OffGridRadio

    @Before
    fun openBoth() {
        speakingMicrophone()
        screen = Screen()
        screen.settle()
        phone = OffGridRadio(screen.activity, "This phone", false)
        other = OffGridRadio(screen.activity, "Radio B", true)
        phone.step("allow")
        phone.step("open")
        other.step("open")
        await("the other radio in this phone's nearby list") { phone.group.nearbyPeers.value.any { it.displayName == "Radio B" } }
    }

    @After
    fun closeBoth() {
        phone.group.close()
        other.group.close()
        screen.settle(200)
    }

    private fun status(radio: OffGridRadio) = radio.group.statusText.value

    /** Lets the radios run until [condition] holds (about 5 s at most); else fails naming [what] and what each radio shows. */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(50) { if (condition()) return; screen.settle(100) }
        throw AssertionError("$what did not happen:\n${phone.state()}\n${other.state()}")
    }

    /** This phone joins the radio it found, which owns the group; both show one code and, once confirmed, talk in turn. */
    private fun formVerified() {
        phone.step("connect:Radio B")
        await("both radios showing the code") { phone.group.getVerificationCode() != null && other.group.getVerificationCode() != null }
        assertEquals(phone.group.getVerificationCode(), other.group.getVerificationCode())
        assertEquals(offgrid.Role.CLIENT, phone.group.role)
        phone.step("confirm")
        other.step("confirm")
    }

    @Test
    fun radiosFindEachOtherFormAVerifiedGroupAndTakeTheFloorInTurn() {
        formVerified()
        assertTrue(phone.group.rosterState.state is offgrid.LiveRoster)
        other.step("press")
        await("the owner talking") { status(other) == "Talking — release to stop" && phone.group.talkerLabel.value != null }
        phone.step("press")
        await("this phone told the floor is busy") { status(phone) == "Another radio has the floor" }
        other.step("release")
        await("the floor free again") { phone.group.talkerLabel.value == null && status(phone) == "Verified — hold the button to talk" }
        phone.step("press")
        await("this phone talking") { status(phone) == "Talking — release to stop" && other.group.talkerLabel.value == offgrid.OffGridGroup.radioLabel(phone.group.publicKey) }
        phone.step("release")
        await("the floor free again") { other.group.talkerLabel.value == null }
    }

    @Test
    fun aMemberLeavingLeavesTheOwnerWaitingAndTheOwnerLeavingEndsTheGroup() {
        formVerified()
        phone.step("leave")
        await("the owner alone") { status(other) == "Waiting for a nearby radio to join…" }
        phone.step("find")
        await("the owner found again") { phone.group.nearbyPeers.value.isNotEmpty() }
        phone.step("connect:Radio B")
        await("the group formed again") { phone.group.getVerificationCode() != null }
        other.step("leave")
        // The owner's sockets close before its group goes: this phone hears the loss first, or the group's end.
        await("this phone told the group ended") { phone.group.rosterState.state is offgrid.EndedState }
        assertTrue(status(phone), status(phone) in setOf("Nearby connection lost", "The group owner left — group closed"))
    }

    @Test
    fun aRevealThatDoesNotMatchItsCommitmentEndsTheCeremony() {
        formVerified()
        phone.step("forge")
        await("the owner refusing the reveal") { other.group.getVerificationText() == "A nearby radio sent an invalid reveal" }
        await("the group ended for this phone") { !phone.group.groupActive.value }
    }
}
