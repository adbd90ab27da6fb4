/*
 * Immutable record of one conversation's activity, with its timestamp and live flag.
 */
package app.dispatch2

data class Activity(
    val convoKey: String,
    val title: String,
    val senderName: String,
    val avatarColor: String,
    val at: Long,
    val live: Boolean,
)
