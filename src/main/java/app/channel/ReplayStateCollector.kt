package app.channel

import kotlinx.coroutines.delay
import app.dispatch2.AppHub
import androidx.compose.runtime.ProduceStateScope

/**
 * Publishes a replay state reading at most 200 ms old.
 */
class ReplayStateCollector : suspend (ProduceStateScope<Any?>) -> Unit {
    override suspend fun invoke(state: ProduceStateScope<Any?>) {
        // Polls the replay state every 200 ms until the coroutine is cancelled.
        while (true) {
            state.value = AppHub.getVoiceEngine().replayState()
            delay(200L)
        }
    }
}
