package tt.push.app

import android.graphics.Bitmap
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import app.dispatch2.AppHub
import app.ui.CropTransform
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.backend.BackendStandIn

/** Photos in a conversation from the app's start: taken with the camera app, or picked, cropped and sent; a sealed one shown, opened with the channel's key. */
class PhotoAttachTest : AppAtStart() {
    private var bob: BackendStandIn.Member? = null

    /** alice signs in with an encrypted Ops (and a plain Lobby) shared with bob, whose device listens. */
    private fun openChannel(name: String) {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.addChannel("Ops", listOf("alice", "bob"), sealedChannelKeys(listOf("alice", "bob")))
        backend.addChannel("Lobby", "alice", "bob")
        bob = backend.member("bob")
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { name in screen.text() }
        AppHub.selectThread(AppHub.resolveConvoTarget("c:" + backend.channelId(name)))
        screen.waitFor("the conversation") { "Members" in screen.text() }
    }

    @After
    fun closeBob() {
        bob?.close()
    }

    /** The image messages bob's device received: their media as the stand-in keeps it. */
    private fun bobsPhotos() = bob!!.events.filter { it["t"].toString() == "\"msg/new\"" }
        .mapNotNull { (it["message"] as kotlinx.serialization.json.JsonObject)["mediaId"]?.toString()?.trim('"') }
        .map { backend.media(it)!! }

    @Test
    fun aPhotoTakenWithTheCameraIsSealedReachesTheOtherMemberAndIsShown() {
        openChannel("Ops")
        deviceStep(screen, "permission:allow")
        screen.tap("Attachment")
        screen.tap("Take photo")
        deviceStep(screen, "permission:allow")
        deviceStep(screen, "camera:Harbour at noon")
        screen.waitFor("the photo") { "Photo media_" in screen.text() }
        screen.waitFor("bob's copy") { bobsPhotos().size == 1 }
        // Sealed: the stored media is no JPEG as it stands.
        assertTrue(bobsPhotos()[0].size > 1000 && bobsPhotos()[0][0] != 0xFF.toByte())
        // The sealed JPEG comes back from the server and opens with the channel's key (ImageReady).
        screen.waitFor("the photo shown") { screen.shows("The photo") }
        assertFalse("No encryption key for this photo" in screen.text())
        // One that no key of the channel opens says so (NoKey).
        bobPostsUnopenablePhoto(backend.channelId("Ops")!!)
        screen.waitFor("the refusal") { "No encryption key for this photo" in screen.text() }
    }

    /** bob posts an image message to [channelId] whose media his envelope names but no key of the channel seals. */
    private fun bobPostsUnopenablePhoto(channelId: String) {
        val http = OkHttpClient()
        val base = backend.baseUrl() + "/api/v1"
        val login = """{"username":"bob","password":"pw","publicKey":"","device":"t","platform":"test"}"""
        val token = http.newCall(Request.Builder().url("$base/auth/login").post(login.toRequestBody("application/json".toMediaType())).build())
            .execute().use { Json.parseToJsonElement(it.body!!.string()).jsonObject["token"]!!.jsonPrimitive.content }
        val meta = """{"kind":"image","mime":"image/jpeg","channelId":"$channelId","envelope":{"alg":"aes-256-gcm","keyId":"$channelId","nonce":"AAAAAAAAAAAAAAAA"}}"""
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("meta", meta)
            .addFormDataPart("file", "photo.jpg", ByteArray(64) { it.toByte() }.toRequestBody("application/octet-stream".toMediaType())).build()
        http.newCall(Request.Builder().url("$base/messages/media").header("Authorization", "Bearer $token").post(body).build()).execute().close()
    }

    /** The camera permission turned down (PermissionResultHandler): no camera, and the conversation says so. */
    @Test
    fun aTurnedDownCameraSaysSo() {
        openChannel("Ops")
        deviceStep(screen, "permission:allow")
        screen.tap("Attachment")
        screen.tap("Take photo")
        deviceStep(screen, "permission:deny")
        screen.waitFor("the notice") { "Camera permission is off" in screen.text() && "Send a photo" !in screen.text() }
        assertEquals(0, bobsPhotos().size)
    }

    @Test
    fun aPhotoIsRefusedWhereTheConversationHasNoKey() {
        openChannel("Lobby")
        deviceStep(screen, "permission:allow")
        screen.tap("Attachment")
        screen.tap("Choose from gallery")
        deviceStep(screen, "gallery:harbour.jpg")
        screen.tap("Send")
        screen.waitFor("the refusal") { "No encryption key for this conversation — photo not sent" in screen.text() }
        assertEquals(0, bobsPhotos().size)
    }

    @Test
    fun aPickedPhotoIsCroppedAndSent() {
        openChannel("Ops")
        screen.tap("Attachment")
        screen.tap("Choose from gallery")
        deviceStep(screen, "gallery:gone")
        screen.waitFor("the reader's failure") { "Couldn't open that image" in screen.text() }
        screen.tap("Attachment")
        screen.tap("Choose from gallery")
        deviceStep(screen, "gallery:harbour.jpg")
        screen.drag("Crop area", 60f, -40f)
        screen.tap("Send")
        screen.waitFor("bob's copy") { bobsPhotos().size == 1 }
    }

    /** The crop's gesture rule: zoom stays within 1x..4x, and the picture can't be moved off the frame. */
    @Test
    fun theCropKeepsThePictureOverTheFrame() {
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        val zoom = mutableFloatStateOf(3f)
        val offset = mutableStateOf<Any?>(Offset.Zero)
        // Shown at 0.5 (200 px tall over a 100 px frame); a 1.5 pinch would give 4.5x, kept at 4x.
        CropTransform(bitmap, 0.5f, 100f, zoom, offset).invoke(Offset.Zero, Offset(5000f, -5000f), 1.5f, 0f)
        assertEquals(4f, zoom.floatValue)
        // 400 px wide at 2.0 is 800 over the 100 frame: 350 either way; 200 tall: 150.
        assertEquals(Offset(350f, -150f), offset.value)
    }
}
