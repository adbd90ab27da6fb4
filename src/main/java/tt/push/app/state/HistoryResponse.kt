/*
 * Serializable wrapper around a list of Message values.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.Message

/**
 * messages has no default, so decoding input without that field fails.
 */
@Serializable
@SerialName("tt.push.app.state.AppStore.HistoryResponse")
data class HistoryResponse(val messages: List<Message>)
