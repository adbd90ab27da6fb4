/*
 * Serializable conversation summary holding a thread key, the latest message, and unread and count
 * integers.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailConversation(
  val threadKey: String = "",
  val latest: MailMessage = MailMessage(),
  val unread: Int = 0,
  val count: Int = 0,
) {
  /**
   * Lets callers omit unread, which is then fixed at 0.
   */
  constructor(
    threadKey: String,
    latest: MailMessage,
    count: Int,
  ) : this(
    threadKey = threadKey,
    latest = latest,
    unread = 0,
    count = count,
  )

  /**
   * Keeps every other field and sets only unread to 0.
   */
  fun copyWithoutUnread(): MailConversation =
    copy(unread = 0)
}
