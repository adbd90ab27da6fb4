package app.push.events

/** A contact as the share sheet lists it; [link] opens it. */
data class ContactEntry(val link: String)
