package tt.push.app

import org.junit.Assert.assertTrue
import org.junit.Test
import tt.push.app.voice.OnOpsWithBob

/** The talk panel's destination sheet, drawn by ListActionCallback (kind 0). */
class DestinationSheetTest : OnOpsWithBob() {
    @Test
    fun theSheetClosedByBackKeepsOpsAndBobPickedInItBecomesTheTarget() {
        screen.tap("Push to talk")
        screen.waitFor("the panel on Ops") { "# Ops" in screen.text() && "Hold to talk" in screen.text() }
        screen.tap("Change PTT destination")
        screen.waitFor("the sheet") { "TALK TO" in screen.text() && "Person · Available" in screen.text() }
        // Opened by mistake: the back key closes it and the panel still talks on Ops.
        screen.step("back:")
        screen.waitFor("the sheet closed") { "TALK TO" !in screen.text() }
        assertTrue("# Ops" in screen.text())
        screen.tap("Change PTT destination")
        screen.waitFor("the sheet again") { "TALK TO" in screen.text() }
        screen.tap("bob")
        screen.waitFor("the panel on bob") { "TALK TO" !in screen.text() && "# Ops" !in screen.text() && "bob" in screen.text() }
    }
}
