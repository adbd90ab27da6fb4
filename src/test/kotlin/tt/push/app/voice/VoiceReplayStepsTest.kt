package tt.push.app.voice

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Test

/** The voice player's speed, previous and next buttons (ToggleAction kind 20, MessageNavigator) over two voice messages of the conversation. */
class VoiceReplayStepsTest : OnOpsWithBob() {
    private fun voiceIds() = AppHub.messages["c:$channelId"].orEmpty().filter { it.kind == "voice" }.map { it.id }

    private fun talk(count: Int) {
        screen.key(79, down = true)
        screen.waitFor("frames at bob's") { bob.frames.size >= 25 * count }
        screen.key(79, down = false)
        screen.waitFor("voice message $count") { voiceIds().size == count }
    }

    @Test
    fun theSpeedCyclesAndPreviousAndNextReplayTheNeighbouringVoiceMessage() {
        screen.tap("Channels")
        screen.tap("Open channel")
        talk(1)
        talk(2)
        val (first, second) = voiceIds()
        screen.waitFor("both messages") { screen.text().lines().count { it == "You" } == 2 }
        screen.tap("You")
        screen.waitFor("the player") { "1.0x" in screen.text() && AppHub.voiceEngine.replayState()?.messageId == second }
        screen.tap("1.0x")
        screen.waitFor("one and a half times") { "1.5x" in screen.text() }
        // Next on the newest message stays on it (the index is clamped to the list) and plays it again.
        screen.tap("Next message")
        screen.settle(500)
        assertEquals(second, AppHub.voiceEngine.replayState()?.messageId)
        screen.tap("Previous message")
        screen.waitFor("the older message replaying") { AppHub.voiceEngine.replayState()?.messageId == first }
        screen.tap("1.5x")
        screen.waitFor("twice the speed") { "2.0x" in screen.text() }
        screen.tap("2.0x")
        screen.waitFor("back to normal speed") { "1.0x" in screen.text() }
    }
}
