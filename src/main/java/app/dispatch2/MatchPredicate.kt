/*
 * Tests an item against a stream event by id: kind 0 compares an Emergency with an
 * EmergencyCleared, any other kind a QrAssistRequest with a ChannelRemoved.
 */
package app.dispatch2

import app.push.events.ChannelRemoved
import app.push.events.EmergencyCleared
import app.push.events.StreamEvent
import push.app.core.Emergency
import push.app.core.QrAssistRequest

/** Checks whether an item carries the same id as [expected]. */
class MatchPredicate(@JvmField val kind: Int, @JvmField val expected: StreamEvent) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val matches: Boolean = when (kind) {
            0 -> (p1 as Emergency).id == (expected as EmergencyCleared).emergencyId
            else -> (p1 as QrAssistRequest).channelId == (expected as ChannelRemoved).channelId
        }
        return matches
    }
}
