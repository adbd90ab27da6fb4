/*
 * Wraps one label, defaulting to a MailLabel with every default value.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MailLabelResponse(val label: MailLabel = MailLabel())
