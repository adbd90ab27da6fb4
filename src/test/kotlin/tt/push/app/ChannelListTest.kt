/*
 * Signs in from the app's start and opens the Channels section, with accounts and channels seeded
 * on backend beforehand and results read only from screen. In the first test alice belongs to no
 * channel, so the section must show its guidance card. In the second, bob posts while alice's list
 * is already open, and each row's preview must change in place to "sender · text".
 */
package tt.push.app

import org.junit.Test

/** The Channels section's list (ChannelList through its restart lambda ListItemContent3): a user in no channel gets its guidance card; a row previews its last message. */
class ChannelListTest : AppAtStart() {
    @Test
    fun aUserInNoChannelIsToldToJoinOrCreateOne() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the guidance card") { "No channels" in screen.text() && "Join or create a channel before opening a dispatch watch." in screen.text() }
    }

    @Test
    fun aRowPreviewsAContactCardByNameAndATextAsItIs() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.addChannel("Ops", "alice", "bob")
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { "Ops" in screen.text() }
        backend.postAs("bob", "Ops", "Radio check")
        screen.waitFor("the text's preview") { "bob \u00b7 Radio check" in screen.text() }
        // The "contact" type turns the JSON body into a card, so the preview shows its displayName
        // and username as "Carol Reed (@carol)" rather than the raw JSON.
        backend.postAs("bob", "Ops", """{"userId":"usr_1","username":"carol","displayName":"Carol Reed"}""", "contact")
        screen.waitFor("the card's preview") { "bob \u00b7 Carol Reed (@carol)" in screen.text() }
    }
}
