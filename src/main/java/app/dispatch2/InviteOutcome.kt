package app.dispatch2

import push.app.core.PublicUser

/** What an invite lookup resolved: the invitee plus an optional error message. */
internal data class InviteOutcome(val user: PublicUser, val error: String?)
