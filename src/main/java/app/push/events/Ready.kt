/*
 * A stream event that bundles the current user, an optional org, contacts, channels and a list of
 * key-heal channel ids.
 */
package app.push.events

import push.app.core.Channel
import push.app.core.Contact
import push.app.core.Org
import push.app.core.PublicUser

data class Ready(
    val self: PublicUser,
    val org: Org?,
    val contacts: List<Contact>,
    val channels: List<Channel>,
    val keyHealChannelIds: List<String>,
) : StreamEvent()
