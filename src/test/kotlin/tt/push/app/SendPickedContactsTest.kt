/*
 * Picks contacts in People and opens the send sheet twice. With Carol alone, she is sent as a
 * contact card to Bob in a direct chat, which AppHub.messages keys as "d:" plus Bob's user id.
 * With Bob and Carol, sharing outside the app starts a chooser, and the intent it wraps carries
 * one line per contact.
 */
package tt.push.app

import android.content.Intent
import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** People's "Send to someone" (ShareContactsSheet): picked contacts sent as cards to one person, or outside. */
class SendPickedContactsTest : AppAtStart() {
    @Test
    fun pickedContactIsSentToAPersonAndOutside() {
        aliceBobAndCarol()
        openPeople("Carol King")
        screen.tap("New group")
        screen.tap("Carol King")
        screen.tap("Send to someone")
        // One contact: the singular title, and Carol herself is no one to send to.
        screen.waitFor("the sheet") { "Share contact" in screen.text() && "Send it to someone on push.tt" in screen.text() }
        assertFalse("@carol" in screen.text())
        screen.tap("Bob Stone")
        val key = "d:" + backend.userId("bob")
        screen.waitFor("the contact card to Bob") { AppHub.messages[key].orEmpty().any { it.kind == "contact" && "\"username\":\"carol\"" in it.body.orEmpty() } }
        assertEquals("Shared to Bob Stone", ShadowToast.getTextOfLatestToast())

        screen.tap("New group")
        screen.tap("Bob Stone")
        screen.tap("Carol King")
        screen.tap("Send to someone")
        screen.waitFor("the sheet for two") { "Share 2 contacts" in screen.text() }
        screen.tap("Share outside push.tt")
        // Robolectric records the chooser instead of showing it. The shared text sits in its
        // EXTRA_INTENT, one "Name (@username)" line per contact, compared as a set so the order
        // does not matter.
        val chooser = shadowOf(screen.activity).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(setOf("Bob Stone (@bob)", "Carol King (@carol)"), sent.getStringExtra(Intent.EXTRA_TEXT)!!.lines().toSet())
    }
}
