package app.ui

import push.app.core.PublicUser

/**
 * The people a contact card can be sent to, as ShareContactsSheet lists them: each address-book
 * [Contact] and the [ShareResult] of looking it up on push.tt (found, with its public profile).
 * Made from the app's own contacts, less the ones being shared.
 */
class AddressBookViewModel(all: Collection<push.app.core.Contact>, sharedIds: Set<String>) {
    /** One person of the address book: its id, name and a line about it. */
    data class Entry(val id: String, val name: String, val description: String?)

    /** A row of the sheet; [clientId] keys it in the list. */
    data class Contact(val clientId: String, val contact: Entry)

    /** What a lookup of [contact] on push.tt gave: [found], with the [profile] a message goes to. */
    data class ShareResult(val contact: Entry, val found: Boolean, val profile: PublicUser?)

    val recipients: List<ShareResult> = all.filter { it.id !in sharedIds && it.contactState == "accepted" && !it.guest }
        .sortedBy { it.displayName.lowercase() }
        .map { ShareResult(Entry(it.id, it.displayName, "@" + it.username), true, PublicUser(it.id, it.username, it.displayName)) }

    val contacts: List<Contact> = recipients.map { Contact(it.contact.id, it.contact) }

    /** The profile found for [contact], null when push.tt holds none. */
    fun profileOf(contact: Contact): PublicUser? = recipients.firstOrNull { it.contact.id == contact.contact.id && it.found }?.profile
}
