/*
 * Pairs a peer contact with a device ID; equality compares both.
 */
package app.ui

import push.app.core.Contact

data class DispatchTarget(val peer: Contact, val deviceId: String)
