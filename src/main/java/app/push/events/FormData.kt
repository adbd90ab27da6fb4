package app.push.events

import push.app.core.Contact

/** Stream event: a contact's record changed ("contact/update"). */
data class FormData(val contact: Contact) : StreamEvent()
