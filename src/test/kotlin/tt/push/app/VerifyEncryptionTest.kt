/*
 * Checks the Verify encryption screen of direct conversations: accounts are seeded on the backend,
 * people sign in one after another on the same phone, and each verification's digit-group lines
 * are compared. verify goes through People, the conversation and its ⋮ menu and returns the group
 * lines. signInAgain signs the current user out through AppHub before the next sign-in.
 */
package tt.push.app

import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import org.junit.Assert.assertEquals
import org.junit.Test

/** A direct conversation's ⋮ → Verify encryption: the safety number's six groups, the same on both sides. */
class VerifyEncryptionTest : AppAtStart() {
    /** Opens the conversation with [name] from People and its Verify encryption; the screen's group lines. */
    private fun verify(name: String, shows: String): List<String> {
        screen.tap("People")
        screen.waitFor("the people") { name in screen.text() }
        screen.tap(name)
        screen.waitFor("the conversation") { "Call" in screen.text() }
        screen.tapMenu("\u22EE")
        screen.tap("Verify encryption")
        screen.waitFor("the verification") { shows in screen.text() }
        return groups()
    }

    /**
     * Keeps only lines made of three five-digit groups separated by two spaces, so the six groups
     * come back as two lines.
     */
    private fun groups() = screen.text().lines().filter { Regex("\\d{5}  \\d{5}  \\d{5}").matches(it) }

    private fun signInAgain(username: String) {
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        signIn(username)
        screen.waitFor("the signed-in screen") { AppHub.isLoggedIn() && "People" in screen.text() }
    }

    @Test
    fun bothSidesSeeTheSameSixGroupsAndAKeylessOrMalformedPeerIsSaid() {
        val org = backend.addOrg("Acme", "acme")
        for (name in listOf("alice", "bob", "carol", "dave")) backend.addAccount(name, "pw", orgId = org)
        // dave gets a device whose key cannot be read as a key, and carol never signs in, so she
        // has no device at all.
        backend.addDevice("dave", "not-a-key")
        // Each signs in on this phone once, so each has this phone's key as a device.
        signIn("alice")
        screen.waitFor("the signed-in screen") { AppHub.isLoggedIn() }
        signInAgain("bob")
        val bobSees = verify("alice", "Compare all six groups with alice")
        assertEquals(2, bobSees.size)
        screen.tap("Close")
        screen.tap("Back")
        verify("carol", "This contact has no device key, so there is no encrypted identity to verify.")
        screen.tap("Close")
        screen.tap("Back")
        verify("dave", "One of these device keys is malformed. Do not treat this conversation as verified.")
        signInAgain("alice")
        // alice's view of bob has to match bob's earlier view of alice line for line, so both
        // sides see the same number.
        assertEquals(bobSees, verify("bob", "Compare all six groups with bob"))
    }

    @Test
    fun markAsVerifiedHoldsForThatKeyOnly() {
        val org = backend.addOrg("Acme", "acme")
        for (name in listOf("alice", "bob")) backend.addAccount(name, "pw", orgId = org)
        // bob gets two freshly generated public keys, so his verification shows one button per
        // key, the lines starting with a bullet.
        repeat(2) { backend.addDevice("bob", CryptoUtil.encodeBase64(CryptoUtil.generateKeyPair().publicKey)) }
        signIn("alice")
        screen.waitFor("the signed-in screen") { AppHub.isLoggedIn() && "People" in screen.text() }
        val first = verify("bob", "Not verified on this device")
        screen.tap("Mark as verified")
        screen.waitFor("the verified mark") { "Verified on this device" in screen.text() && "Clear verification" in screen.text() }
        // The other key, picked by its button, gives its own groups, unverified.
        screen.tap(screen.text().lines().last { it.startsWith("\u2022 ") })
        screen.waitFor("the other key unverified") { groups().size == 2 && groups() != first && "Not verified on this device" in screen.text() }
        // Going back to the first key shows its mark again, so the mark is kept for each key and
        // not for the person.
        screen.tap(screen.text().lines().first { it.startsWith("\u2022 ") })
        screen.waitFor("the first key still verified") { "Verified on this device" in screen.text() }
        screen.tap("Clear verification")
        screen.waitFor("the mark cleared") { "Not verified on this device" in screen.text() }
    }
}
