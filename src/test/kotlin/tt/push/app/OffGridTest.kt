package tt.push.app

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Off-grid talk from the app's start: alice opens the off-grid screen ("Off-grid" over the sections) and
 * its "Off-grid radio" tile; another radio nearby (its own device key, in this process) and this phone
 * find each other over Wi-Fi Direct, form a group whose traffic runs over loopback sockets, verify it,
 * talk and end it.
 */
@Config(shadows = [NearbyRadios::class])
class OffGridTest : AppAtStart() {
    private lateinit var other: OffGridRadio

    @Before
    fun nearbyRadio() {
        speakingMicrophone()
        NearbyRadios.forgetRadios()
        NearbyRadios.nextName = "This phone"
        other = OffGridRadio(screen.activity, "Radio B", true)
    }

    @After
    fun closeRadio() = other.group.close()

    private fun shows(text: String) = text in screen.text()

    /** Lets the radios run until [condition] holds; else fails naming [what], with the screen and the other radio. */
    private fun await(what: String, condition: () -> Boolean) {
        repeat(50) { if (condition()) return; screen.settle(100) }
        throw AssertionError("$what did not happen:\n${screen.text()}\n${other.state()}")
    }

    /** Signs alice in, opens the off-grid radio and allows the nearby-device permission it asks for. */
    private fun openRadio() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the signed-in screens") { shows("Off-grid") }
        // The app asks at sign-in for the microphone and notifications: turned down here.
        deviceStep(screen, "permission:deny")
        screen.tap("Off-grid")
        screen.tap("Off-grid radio")
        await("the permission asked for") { shows("Nearby-device permission is required") }
        deviceStep(screen, "permission:allow")
        other.step("open")
        await("the other radio in the nearby list") { shows("Radio B") && shows("Connect") }
    }

    /** This phone joins Radio B (which owns the group), or Radio B joins this phone ([owner]); both show the code. */
    private fun formGroup(owner: Boolean) {
        openRadio()
        if (owner) {
            other.step("find")
            await("this phone in the other's list") { other.group.nearbyPeers.value.any { it.displayName == "This phone" } }
            other.step("connect:This phone")
        } else {
            screen.tap("Radio B")
        }
        await("the code to compare") { shows("Codes match") && other.group.getVerificationCode() != null }
        assertTrue(shows("Code ${other.group.getVerificationCode()}: does every radio show it?"))
    }

    /** This phone joins Radio B; both confirm the code they show. */
    private fun joinVerified() {
        formGroup(owner = false)
        screen.tap("Codes match")
        other.step("confirm")
        await("the group verified") { shows("Verified — hold the button to talk") }
    }

    @Test
    fun findsANearbyRadioOnceTheNearbyPermissionIsAllowed() = openRadio()

    @Test
    fun joinsTheNearbyRadiosGroupAsAMember() {
        formGroup(owner = false)
        assertTrue(shows("This phone is a member"))
    }

    @Test
    fun ownsTheGroupANearbyRadioJoins() {
        formGroup(owner = true)
        assertTrue(shows("This phone owns the group"))
    }

    @Test
    fun theCodeIsConfirmedAndAMismatchedRevealIsRefused() {
        formGroup(owner = true)
        screen.tap("Codes match")
        other.step("confirm")
        await("the group verified") { shows("Verified — hold the button to talk") }
        other.step("forge")
        await("the reveal refused") { shows("A nearby radio sent an invalid reveal") }
    }

    @Test
    fun theRosterListsBothRadios() {
        joinVerified()
        assertTrue(shows("Roster"))
        assertTrue(shows(offgrid.OffGridGroup.radioLabel(other.group.publicKey)))
        assertTrue(screen.text().lines().any { it.endsWith("(this phone)") })
    }

    @Test
    fun theFloorIsTakenInTurnAndBusyWhileHeld() {
        joinVerified()
        screen.hold("Hold to talk")
        screen.hold(null)
        deviceStep(screen, "permission:allow")
        screen.hold("Hold to talk")
        await("this phone talking") { shows("Talking — release to stop") }
        screen.hold(null)
        await("the floor free") { other.group.talkerLabel.value == null && shows("Verified — hold the button to talk") }
        other.step("press")
        await("the other radio talking") { shows("is talking") }
        screen.hold("Hold to talk")
        await("the floor busy") { shows("Another radio has the floor") }
        screen.hold(null)
        other.step("release")
        await("the floor free again") { !shows("is talking") }
    }

    @Test
    fun aMemberLeavingAndTheOwnerEndingTheGroup() {
        joinVerified()
        screen.tap("Leave group")
        await("the owner alone") { other.group.statusText.value == "Waiting for a nearby radio to join…" }
        screen.tap("Off-grid radio")
        await("the owner found again") { shows("Radio B") && shows("Connect") }
        screen.tap("Radio B")
        await("the group formed again") { shows("Codes match") }
        other.step("leave")
        await("this phone told the group ended") { shows("Group ended:") }
        assertTrue(shows("Nearby connection lost") || shows("The group owner left — group closed"))
    }
}
