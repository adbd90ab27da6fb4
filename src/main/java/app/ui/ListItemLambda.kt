package app.ui

import push.app.core.AirportMovement
import push.app.core.Channel
import push.app.core.DispatchRouteRecord
import push.app.core.PhoneNumber
import push.app.core.SmsMessage

/**
 * kind picks the row type: 0 route records, 1 channels, 2 phone numbers, 3 SMS messages, anything
 * else airport movements.
 */
class ListItemLambda(private val items: List<Any>, private val kind: Int) : Function4<Any?, Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val lazyItemScope = p1 as f1.c_2
                // The index arrives as a Number and is converted to Int before use.
                val intValue = (p2 as Number).toInt()
                val composer = p3 as x1.o_2
                var flags = (p4 as Number).toInt()
                // Fill in the change bits for the scope and the index when the caller left them open
                if ((flags and 6) == 0) {
                    flags = (if (composer.f(lazyItemScope)) 4 else 2) or flags
                }
                // Bits 48 hold the index's change state; 0x20 marks it changed and 0x10 unchanged.
                if ((flags and 48) == 0) {
                    flags = (if (composer.d(intValue)) 0x20 else 0x10) or flags
                }
                // 0x92 under mask 0x93 means neither argument changed, so the row may be skipped.
                if ((flags and 0x93) == 0x92 && composer.E()) {
                    tt.push.app.R()
                    return
                }
                // The index must lie within items and the element must match the branch's type, or
                // this throws.
                val item = items[intValue] as DispatchRouteRecord
                composer.W(-842148504)
                // Row 0 gets no divider; later rows draw one above themselves.
                if (intValue > 0) {
                    composer.W(-165712998)
                    Divider(0, composer)
                    composer.q(false)
                } else {
                    // An empty group keeps the structure the same whether or not the divider is
                    // shown.
                    composer.W(-865872774)
                    composer.q(false)
                }
                RouteRecordItem(item, composer, 0)
                composer.q(false)
            }
            1 -> {
                val lazyItemScope2 = p1 as f1.c_2
                val intValue2 = (p2 as Number).toInt()
                val composer2 = p3 as x1.o_2
                var flags2 = (p4 as Number).toInt()
                if ((flags2 and 6) == 0) {
                    flags2 = (if (composer2.f(lazyItemScope2)) 4 else 2) or flags2
                }
                if ((flags2 and 48) == 0) {
                    flags2 = (if (composer2.d(intValue2)) 0x20 else 0x10) or flags2
                }
                if ((flags2 and 0x93) == 0x92 && composer2.E()) {
                    tt.push.app.R()
                    return
                }
                // Same flag handling as kind 0; channel rows have no divider.
                val item2 = items[intValue2] as Channel
                composer2.W(-324036381)
                ChannelMonitorItem(item2, composer2, 0)
                composer2.q(false)
            }
            2 -> {
                val lazyItemScope3 = p1 as f1.c_2
                val intValue3 = (p2 as Number).toInt()
                val composer3 = p3 as x1.o_2
                var flags3 = (p4 as Number).toInt()
                if ((flags3 and 6) == 0) {
                    flags3 = (if (composer3.f(lazyItemScope3)) 4 else 2) or flags3
                }
                if ((flags3 and 48) == 0) {
                    flags3 = (if (composer3.d(intValue3)) 0x20 else 0x10) or flags3
                }
                if ((flags3 and 0x93) == 0x92 && composer3.E()) {
                    tt.push.app.R()
                    return
                }
                // Phone number rows render as cards with no divider.
                val item3 = items[intValue3] as PhoneNumber
                composer3.W(64601441)
                renderNumberCard(item3, composer3, 0)
                composer3.q(false)
            }
            3 -> {
                val lazyItemScope4 = p1 as f1.c_2
                val intValue4 = (p2 as Number).toInt()
                val composer4 = p3 as x1.o_2
                var flags4 = (p4 as Number).toInt()
                if ((flags4 and 6) == 0) {
                    flags4 = (if (composer4.f(lazyItemScope4)) 4 else 2) or flags4
                }
                if ((flags4 and 48) == 0) {
                    flags4 = (if (composer4.d(intValue4)) 0x20 else 0x10) or flags4
                }
                if ((flags4 and 0x93) == 0x92 && composer4.E()) {
                    tt.push.app.R()
                    return
                }
                // SMS rows also have no divider between them.
                val item4 = items[intValue4] as SmsMessage
                composer4.W(419979909)
                SmsMessageItem(item4, composer4, 0)
                composer4.q(false)
            }
            else -> {
                val lazyItemScope5 = p1 as f1.c_2
                val intValue5 = (p2 as Number).toInt()
                val composer5 = p3 as x1.o_2
                var flags5 = (p4 as Number).toInt()
                if ((flags5 and 6) == 0) {
                    flags5 = (if (composer5.f(lazyItemScope5)) 4 else 2) or flags5
                }
                if ((flags5 and 48) == 0) {
                    flags5 = (if (composer5.d(intValue5)) 0x20 else 0x10) or flags5
                }
                if ((flags5 and 0x93) == 0x92 && composer5.E()) {
                    tt.push.app.R()
                    return
                } else {
                    // Any kind outside 0 to 3 treats items as airport movements.
                    val item5 = items[intValue5] as AirportMovement
                    composer5.W(47954473)
                    AirportMovementItem(item5, composer5, 0)
                    composer5.q(false)
                }
            }
        }
    }
}
