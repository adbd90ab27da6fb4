package tt.push.app

import app.dispatch2.AppHub
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertFalse
import org.junit.Test

/** A sealed photo in a conversation opened with the channel's key and shown (the first commit's ImageReady and NoKey), from the app's start. */
class PhotoViewTest : AppAtStart() {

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

    @Test
    fun aSealedPhotoOpensWithTheChannelKeyAndOneItCantOpenSaysSo() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.addChannel("Ops", listOf("alice", "bob"), sealedChannelKeys(listOf("alice", "bob")))
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { "Ops" in screen.text() }
        AppHub.selectThread(AppHub.resolveConvoTarget("c:" + backend.channelId("Ops")))
        screen.waitFor("the conversation") { "Members" in screen.text() }
        deviceStep(screen, "permission:allow")
        screen.tap("Attachment")
        screen.tap("Take photo")
        deviceStep(screen, "permission:allow")
        deviceStep(screen, "camera:Harbour at noon")
        // The sealed JPEG comes back from the server and opens with the channel's key.
        screen.waitFor("the photo shown") { screen.shows("The photo") }
        assertFalse("No encryption key for this photo" in screen.text())
        bobPostsUnopenablePhoto(backend.channelId("Ops")!!)
        screen.waitFor("the refusal") { "No encryption key for this photo" in screen.text() }
    }
}
