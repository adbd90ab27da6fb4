package app.dispatch2

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import app.push.events.MessageBatch
import app.render.ToneReleaseHandle
import push.app.core.Contact
import push.app.core.ContactGroup
import push.app.core.OrgInvite
import push.app.core.QueuedMessage

/**
 * Dispatches on [kind]; each branch casts [arg] to the type it expects, so a mismatched argument
 * throws ClassCastException.
 */
private class FilterPredicate(private val kind: Int, private val key: String?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        // kind 0 — removes the entry carrying [key] from the batch.
        0 -> (arg as MessageBatch).removeKey(key)
        // kind 1 — bumps the attempt count of the queued message carrying [key],
        //  dropping it once it reaches 8 attempts, then stores and returns the queue.
        1 -> {
            // Example: a matching message at 7 attempts reaches 8 and is dropped; at 3 attempts it
            // is kept with 4.
            val batch = arg as MessageBatch
            val kept = batch.queued.mapNotNull { m ->
                if (m.key == key) if (m.attempts + 1 >= 8) null
                else QueuedMessage.withAttempts(m, m.attempts + 1)
                else m
            }
            // The filtered list replaces the batch's queue, so a dropped message is gone from the
            // batch, not only from the returned list.
            batch.queued = kept
            kept
        }
        // kinds 2/3 — same removal as kind 0.
        2 -> (arg as MessageBatch).removeKey(key)
        3 -> (arg as MessageBatch).removeKey(key)
        // kinds 4/5 — the invite's id matches [key].
        4 -> (arg as OrgInvite).id == key
        5 -> (arg as OrgInvite).id == key
        // kind 6 — the group's id matches [key].
        6 -> (arg as ContactGroup).id == key
        // kind 7 — guests count only when offline; bots never; everyone else when
        //  [key] is null or names another org.
        7 -> with(arg as Contact) {
            // Guests are checked before bots, so a guest with a botKind is still kept while
            // offline.
            if (isGuest) status == "offline" else if (botKind != null) false else key == null || orgId != key
        }
        // kind 8 — recent entries whose lowercased name contains the query; an empty
        //  query keeps everything.
        8 -> (arg as RecentEntry).let {
            // key must be non-null here; a null key throws. Only the name is lowercased, so the
            // key must already be lowercase to match.
            key!!.isEmpty() || it.target.name().lowercase().contains(key)
        }
        // kind 9 — contacts matched by display name or username substring; an empty
        //  query keeps everything.
        9 -> with(arg as Contact) {
            // Username is compared without lowercasing, unlike the display name.
            key!!.isEmpty() ||
                displayName.lowercase().contains(key) || username.contains(key)
        }
        // kind 10 — sets [key] as the content description.
        10 -> with(arg as SemanticsPropertyReceiver) {
            contentDescription = key!!
        }
        // kind 11 — disposal handle for [key].
        11 -> ToneReleaseHandle(key, 13)
        // kind 12 — content description plus the button role.
        12 -> (arg as SemanticsPropertyReceiver).let {
            it.contentDescription = key!!
            it.role = Role.Button
        }
        // remaining kinds — sets [key] as the content description.
        else -> with(arg as SemanticsPropertyReceiver) {
            contentDescription = key!!
        }
    }
}
