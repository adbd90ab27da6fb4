/*
 * Stream event pairing an emergency id with its EmergencyAck value.
 */
package app.push.events

import push.app.core.EmergencyAck

data class EmergencyAcked(val emergencyId: String, val ack: EmergencyAck) : StreamEvent()
