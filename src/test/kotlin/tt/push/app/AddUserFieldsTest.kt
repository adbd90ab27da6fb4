package tt.push.app

import org.junit.Assert.assertTrue
import org.junit.Test

/** The admin's "Add a user" fields, the member-sheet fields (FormSubmitFunction over LabeledTextField). */
class AddUserFieldsTest : AppAtStart() {
    @Test
    fun aMissingUsernameIsRefusedUnderItsFieldThenTheAccountIsMade() {
        openAccountsAsAdmin("Users")
        screen.waitFor("the add-user form") { "Add a user" in screen.text() && "New username" in screen.text() }
        // Create account tapped before a username was typed: the refusal shows under the field.
        screen.tap("Create account")
        screen.waitFor("the refusal under the username") { "New username\nrequest failed (400)" in screen.text() }
        screen.type("New username", "dave")
        screen.tap("Create account")
        screen.waitFor("the new account") { "Account dave created" in screen.text() }
        assertTrue(screen.text(), "request failed" !in screen.text())
    }
}
