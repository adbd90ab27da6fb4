package tt.push.app

import org.junit.Test

/** The profile photo from the app's start: picked, uploaded, and drawn in the account header from the avatar cache (LruMap). */
class ProfilePhotoTest : AppAtStart() {
    @Test
    fun aPickedPhotoIsUploadedAndTakesTheInitialsPlace() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the sections") { "Account" in screen.text() }
        screen.tap("Account")
        screen.waitFor("the initials") { screen.shows("A") }
        screen.tap("A")
        screen.tap("Choose photo")
        deviceStep(screen, "gallery:gone")
        screen.waitFor("the refusal") { "This image can't be opened." in screen.text() }
        screen.tap("Cancel")

        screen.tap("A")
        screen.tap("Choose photo")
        deviceStep(screen, "gallery:harbour.jpg")
        screen.waitFor("the preview") { screen.shows("Photo preview") }
        screen.tap("Set photo")
        screen.waitFor("the upload") { backend.avatarOf("alice") != null }
        // The header reads the photo back from the avatar cache: the image stands where the initials were.
        screen.waitFor("the photo in the header") { !screen.shows("A") }
    }
}
