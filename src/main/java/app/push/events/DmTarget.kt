package app.push.events

import push.app.core.PublicUser

/** Talk and messages addressed directly to one user. */
data class DmTarget(@JvmField val user: PublicUser) : ConnectionTarget()
