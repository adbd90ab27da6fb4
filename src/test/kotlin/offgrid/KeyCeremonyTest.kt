/*
 * Tests a commit-and-reveal ceremony between two members, radio-a and radio-b, each with a fixed
 * 32-byte nonce. A commitment is the SHA-256 digest computed in this class, and committed() builds
 * a ceremony that has accepted both members' commitments. The tests then hand nonces back in
 * different orders and forms. Matching nonces, in either order, must bring two instances to the
 * same Ready value with a "ddd ddd" code and equal secrets. A mismatched, early, stranger's or
 * repeated nonce must end in Aborted with its RevealRejection.
 */
package offgrid

import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KeyCeremonyTest {
    private val members = listOf(OffGridMember("nearby-a", "radio-a"), OffGridMember("nearby-b", "radio-b"))
    /**
     * The nonces are fixed so runs repeat, and they differ so a swapped nonce can be caught.
     */
    private val nonceA = ByteArray(32) { 1 }
    private val nonceB = ByteArray(32) { 2 }

    private fun commitment(key: String, nonce: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(KeyCeremony.n(key, nonce))

    private fun committed(): KeyCeremony = KeyCeremony(members).also {
        assertTrue(it.u("radio-a", commitment("radio-a", nonceA)))
        assertTrue(it.u("radio-b", commitment("radio-b", nonceB)))
    }

    @Test
    fun commitRevealAndVerifyGiveEveryRadioTheSameCodeAndSecret() {
        val onA = committed()
        // Two instances given the same commitments stand for two radios; below they get the nonces
        // in opposite orders and must still agree.
        val onB = committed()
        assertEquals(Verified, onA.B)
        assertTrue(onA.S("radio-a", nonceA))
        assertEquals(Revealing(1, 2), onA.B)
        assertTrue(onA.S("radio-b", nonceB))
        assertTrue(onB.S("radio-b", nonceB))
        assertTrue(onB.S("radio-a", nonceA))
        val code = (onA.B as Ready).code
        assertTrue(code, Regex("\\d{3} \\d{3}").matches(code))
        assertEquals(onA.B, onB.B)
        assertTrue(onA.v().contentEquals(onB.v()))
    }

    @Test
    fun aRevealThatDoesNotMatchItsCommitmentIsRejectedAndEndsTheCeremony() {
        val ceremony = committed()
        // radio-b hands back radio-a's nonce, which does not hash to radio-b's commitment.
        assertFalse(ceremony.S("radio-b", nonceA))
        assertEquals(Aborted(RevealRejection.BAD_REVEAL), ceremony.B)
        // Once aborted, even a correct nonce is refused.
        assertFalse(ceremony.S("radio-a", nonceA))
    }

    @Test
    fun earlyRepeatedAndStrangersRevealsAndCommitsAreRefused() {
        val early = KeyCeremony(members)
        assertTrue(early.u("radio-a", commitment("radio-a", nonceA)))
        // Only radio-a has committed, so a reveal at this point counts as early.
        assertFalse(early.S("radio-a", nonceA))
        assertEquals(Aborted(RevealRejection.EARLY_REVEAL), early.B)

        assertFalse(KeyCeremony(members).u("stranger", commitment("stranger", nonceA)))
        val changed = committed()
        // A second, different commitment from a member that has already committed is refused.
        assertFalse(changed.u("radio-a", commitment("radio-a", nonceB)))

        val stranger = committed()
        assertFalse(stranger.S("stranger", nonceA))
        assertEquals(Aborted(RevealRejection.STRANGER), stranger.B)

        val replay = committed()
        assertTrue(replay.S("radio-a", nonceA))
        // The same member's nonce a second time counts as a replay.
        assertFalse(replay.S("radio-a", nonceA))
        assertEquals(Aborted(RevealRejection.REPLAY), replay.B)
    }
}
