/*
 * Builds the key-event modifier for a text field. Each call combines the constructor's session,
 * route, cursor and handler state with a remembered search state and transcript task into a
 * CeremonyOutcome, and sends every key event to its process method.
 */
package app.ui.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onKeyEvent
import app.ui.input.ApiResponse
import app.ui.input.OffsetTransformer
import app.ui.selection.RouteStateHolder
import app.ui.selection.SearchState

internal class KeyEventComposable(private val navigationSession: NavigationSession, private val routeState: RouteStateHolder, private val cursorState: ApiResponse, private val flagOne: Boolean, private val flagTwo: Boolean, private val offsetTransformer: OffsetTransformer, private val keyEventHandler: WifiPeerAddressProperty, private val onKeyEvent: (ApiResponse) -> Unit, private val index: Int) {
    // The incoming modifier is not chained; a fresh key-event modifier is returned.
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Both helpers are remembered, so they keep their state across recompositions, while the
        // CeremonyOutcome around them is rebuilt on every call.
        val searchState = remember { SearchState() }
        val transcriptTask = remember { TranscriptTask() }
        val ceremony = CeremonyOutcome(navigationSession, routeState, cursorState, flagOne, flagTwo, searchState, offsetTransformer, keyEventHandler, transcriptTask, onKeyEvent, index)
        return Modifier.onKeyEvent(ceremony::process)
    }
}
