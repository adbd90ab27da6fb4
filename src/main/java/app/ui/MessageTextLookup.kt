/*
 * Maps a list index to a value: the message id when kind is 12, otherwise null.
 */
package app.ui

import push.app.core.Message

class MessageTextLookup(
    private val archived: List<*>,
    private val kind: Int,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        when (kind) {
            12 -> {
                val m = archived[index] as Message
                return m.id
            }

            else -> {
                // Indexing the list still throws for an out-of-range index before null is
                // returned.
                archived[index]
                return null
            }
        }
    }
}
