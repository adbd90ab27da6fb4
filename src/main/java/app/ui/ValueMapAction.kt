/*
 * Maps one argument to a value chosen by caseId. Most cases cast it to a domain type and return an
 * id, name, label or boolean derived from it. A few post a status hint or write AppHub state and
 * return Unit. A value of the wrong type for its case throws ClassCastException.
 */
package app.ui

import app.dispatch2.AppHub
import app.dispatch2.RecentEntry
import app.util.StringFormat
import functions.ValueCallback
import helpers.ComposeHelpers
import java.util.Locale
import push.app.core.Channel
import push.app.core.Contact
import push.app.core.ContactGroup
import push.app.core.EmergencyAck
import push.app.core.EsimAssignment
import push.app.core.MailMessage
import push.app.core.StoreProduct
import push.app.ui.DutyRow

/** Single-argument UI callbacks; [caseId] selects which one this instance performs. */
class ValueMapAction(
    @JvmField val caseId: Int
) : ValueCallback {
    /**
     * Any caseId above 28 or below 0 reaches the else branch, which toggles a mail message's star.
     */
    override fun invoke(value: Any?): Any? {
        return when (caseId) {
            0 -> {
                (value as String?)?.let { hint -> AppHub.postStatus(1_800L, hint) }
                Unit
            }
            1 -> (value as Channel).id
            2 -> (value as DutyRow).user.id
            3 -> (value as EmergencyAck).userName
            4 -> value as String
            5 -> CountryUtils.flagEmoji(value as String)
            6 -> (value as EsimAssignment).id
            7 -> (value as EsimAssignment).id
            8 -> (value as StoreProduct).id
            9 -> {
                (value as String?)?.let { hint -> AppHub.postStatus(1_800L, hint) }
                Unit
            }
            // This is true for every status except exactly "available", including a null status.
            10 -> (value as Contact).status != "available"
            11 -> (value as Contact).id
            // Example: 0 gives "Save (empty)" and 3 gives "Save 3".
            12 -> (value as Int).let { count -> if (count == 0) "Save (empty)" else "Save " + count }
            13 -> (value as Contact).displayName
            14 -> (value as ContactGroup).kind != "org"
            15 -> (value as ContactGroup).sort
            // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
            16 -> (value as ContactGroup).name.lowercase(Locale.ROOT)
            17 -> ComposeHelpers.prefixed("u:", (value as Contact).id)
            18 -> ComposeHelpers.prefixed("o", (value as Contact).id)
            19 -> (value as RecentEntry).target.key
            20 -> (value as Channel).id
            21 -> (value as Contact).let { contact -> contact.displayName + " · @" + contact.username }
            22 -> ComposeHelpers.prefixed("sc", (value as Channel).id)
            23 -> ComposeHelpers.prefixed("sd", (value as Contact).id)
            24 -> (value as ContactGroup).id
            25 -> ComposeHelpers.prefixed("p", (value as Contact).id)
            26 -> !(value as Contact).favorite
            27 -> {
                // Cases 27 and 28 write the new value into AppHub state and then call
                // openCurrentScreen.
                AppHub.mailSearch.value = value as String
                AppHub.openCurrentScreen()
                Unit
            }
            28 -> {
                AppHub.mailRefreshing.value = value as Boolean
                AppHub.openCurrentScreen()
                Unit
            }
            else -> {
                val message = value as MailMessage
                // This passes the negated starred flag, so each call flips the star.
                AppHub.updateMailMessage(message.id, !message.starred, null, 12)
                Unit
            }
        }
    }
}
