package app.dispatch2

import androidx.compose.runtime.State

/** What replaces the Bridge engine's detail line on its status card: the app's status line while it shows (a refused talk, a microphone that failed). */
object BridgeStatusOverrides {
    val detail: State<String?> get() = AppHub.status
}
