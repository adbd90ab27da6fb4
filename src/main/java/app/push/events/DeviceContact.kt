package app.push.events

/**
 * A contact entry.
 *
 *  - [id] the contact's id.
 *  - [name] display name.
 *  - [number] the contact's number.
 *  - [linkedUserId] the linked user id, or null.
 */
data class DeviceContact(val id: String, val name: String, val number: String, val linkedUserId: String?)
