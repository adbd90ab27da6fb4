package tt.push.app

import app.push.events.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/**
 * The start command (README): the backend stand-in on localhost (with the org of -Dorg and the
 * accounts of -Dusers, `name:password` or `name:` for one that activates with a code, ','-separated),
 * then PushApp and MainActivity under Robolectric, then the steps given in -Dsteps (separated by
 * ';'), printing the screen's text after each. In a step, {email-code:ADDRESS} and
 * {activation-code:USER} stand for the codes the stand-in sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @Test
    fun start() {
        val backend = BackendStandIn().start()
        val orgId = System.getProperty("org", "").takeIf { it.isNotEmpty() }?.let { backend.addOrg(it, it.lowercase()) }
        for (user in System.getProperty("users", "").split(",").filter { it.isNotBlank() }) {
            val (name, password) = (user.split(":", limit = 2) + "").take(2)
            backend.addAccount(name.trim(), password.ifEmpty { null }, orgId = orgId)
        }
        // -Dchannels=NAME:OWNER,... makes channels before the app starts; with -Dorg each takes in the org.
        for (channel in System.getProperty("channels", "").split(",").filter { it.isNotBlank() }) {
            val (name, owner) = channel.split(":").map { it.trim() }
            backend.addChannel(name, owner, org = orgId != null)
        }
        ApiClient.baseUrl = backend.baseUrl()
        val screen = Screen()
        screen.settle()
        println("=== start ===\n" + screen.text())
        for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            // post:USER>TO=TEXT: another member sends TEXT to the channel (or the user) named TO, through the stand-in.
            if (step.startsWith("post:")) {
                val (who, rest) = step.removePrefix("post:").split(">", limit = 2)
                val (to, text) = rest.split("=", limit = 2)
                backend.postAs(who.trim(), to.trim(), text)
                screen.settle(500)
                println("=== $step ===\n" + screen.text())
                continue
            }
            // {email-code:ADDRESS} and {activation-code:USER} stand for the codes the stand-in sent.
            screen.step(Regex("\\{(email|activation)-code:([^}]*)\\}").replace(step) {
                val (kind, whom) = it.destructured
                (if (kind == "email") backend.lastEmailCode(whom) else backend.activationCodeFor(whom)).orEmpty()
            })
            println("=== $step ===\n" + screen.text())
        }
        backend.shutdown()
    }
}
