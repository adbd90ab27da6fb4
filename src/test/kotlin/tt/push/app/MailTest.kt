/*
 * Runs the mailbox through the app from sign-in: the unread-only filter, reading and answering a
 * mail, refusing a bad address and later sending the saved draft, and labelling mail with a
 * filter. Mail is seeded by backend.mailAs before or during a test. openMail waits until the
 * mailbox shows the user's address and has stopped loading, so later steps see a loaded list.
 */
package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** The mailbox from the app's start: read, answer, drafts, folders, labels and filters. */
class MailTest : AppAtStart() {
    private fun openMail(user: String) {
        signIn(user)
        screen.waitFor("the signed-in screen") { "Mail" in screen.text() }
        screen.tap("Mail")
        // Each account's address is its username at mail.example, the domain the seeded mails are
        // sent to.
        screen.waitFor("the mailbox") { "$user@mail.example" in screen.text() && "Loading…" !in screen.text() }
    }

    /** "Unread only" (NegatedToggleAction) hides a read mail, and tapped again shows it. */
    @Test
    fun unreadOnlyHidesTheReadMail() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.mailAs("bob", "alice@mail.example", "Lunch", "Noon at the depot?")
        backend.mailAs("bob", "alice@mail.example", "Rota", "Next week")
        openMail("alice")
        screen.waitFor("the mails") { "Lunch" in screen.text() && "Rota" in screen.text() }
        screen.tap("Lunch")
        screen.waitFor("the message") { "Noon at the depot?" in screen.text() }
        screen.tap("Back")
        // Opening Lunch marks it read, which leaves Rota as the single unread mail, so only Rota
        // stays under Unread only.
        screen.waitFor("one unread") { "1 unread in Inbox" in screen.text() && "Lunch" in screen.text() }
        screen.tap("Unread only")
        screen.waitFor("the read mail hidden") { "Rota" in screen.text() && "Lunch" !in screen.text() }
        screen.tap("Unread only")
        screen.waitFor("both again") { "Rota" in screen.text() && "Lunch" in screen.text() }
    }

    @Test
    fun aMailIsReadInItsConversationAndAnswered() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.mailAs("bob", "alice@mail.example", "Lunch", "Noon at the depot?")
        openMail("alice")
        // The dot before the sender marks the mail as unread.
        screen.waitFor("the unread mail") { "● bob" in screen.text() && "1 unread in Inbox" in screen.text() }
        screen.tap("Lunch")
        screen.waitFor("the message") { "Noon at the depot?" in screen.text() }
        screen.tap("Reply")
        screen.type("Message", "Yes")
        screen.tap("Send")
        // Reading the mail made it read, so after sending the count drops from 1 to 0.
        screen.waitFor("the list again") { "0 unread in Inbox" in screen.text() }
        screen.tap("Sent")
        screen.waitFor("the answer in Sent") { "Re: Lunch" in screen.text() }
    }

    @Test
    fun aBadAddressIsRefusedAndADraftIsSentLater() {
        backend.addAccount("alice", "pw")
        openMail("alice")
        screen.tap("Compose")
        screen.type("To", "alice@mail")
        screen.type("Subject", "Note to self")
        screen.tap("Send")
        // The address lacks a full domain, so the backend answers 400. The compose screen shows
        // the refusal and stays open so the draft can be saved.
        screen.waitFor("the refusal") { "Not sent: request failed (400)" in screen.text() }
        screen.tap("Save draft")
        screen.waitFor("the draft") { "Draft saved" in screen.text() }
        screen.tap("Discard")
        screen.tap("Drafts")
        screen.waitFor("the draft listed") { "Note to self" in screen.text() }
        screen.tap("Note to self")
        screen.type("To", "alice@mail.example")
        screen.tap("Send")
        // Sending a draft removes it from Drafts, and because it is addressed to alice herself it
        // arrives in her inbox.
        screen.waitFor("the drafts emptied") { "No mail here" in screen.text() }
        screen.tap("Inbox")
        screen.waitFor("the mail in the inbox") { "Note to self" in screen.text() }
    }

    @Test
    fun aFilterLabelsMailFromASender() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        openMail("alice")
        screen.tap("Folders, labels and filters")
        screen.tap("New label")
        // With the name field still empty, the backend refuses the label with a 400.
        screen.waitFor("the refusal of a nameless label") { "request failed (400)" in screen.text() }
        screen.type("Folder or label name", "Work")
        screen.tap("New label")
        screen.waitFor("the label") { "Label #Work" in screen.text() }
        // A filter needs the text it looks for.
        screen.tap("Label #Work")
        screen.waitFor("the refusal of an empty filter") { "request failed (400)" in screen.text() }
        screen.type("Sender contains", "bob")
        screen.tap("Label #Work")
        screen.waitFor("the filter") { "from contains \"bob\": label #Work" in screen.text() }
        backend.mailAs("bob", "alice@mail.example", "Rota", "Next week")
        // alice's own mail does not match the filter on sender bob, so it must stay out of #Work.
        backend.mailAs("alice", "alice@mail.example", "Private")
        screen.tap("Back")
        screen.tap("#Work")
        screen.waitFor("the labelled mail") { "Rota" in screen.text() }
        assertFalse("Private" in screen.text())
    }
}
