/*
 * Renders one row of a lazy list by index, and kind picks the item type: 0 for route records, 1
 * for channels, 2 for phone numbers, 3 for SMS messages, and any other value for airport
 * movements. Each branch follows the same steps. It reads the scope, index, composer and flag int
 * from its four untyped arguments, fills in missing change bits, and returns early when the
 * composer is skipping and nothing changed. Otherwise it casts items[index] and draws it inside a
 * replace group. Only route records get a divider, and only above rows after the first.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import push.app.core.AirportMovement
import push.app.core.Channel
import push.app.core.DispatchRouteRecord
import push.app.core.PhoneNumber
import push.app.core.SmsMessage

/**
 * items must hold the type that kind expects at every index the list asks for. A wrong type throws
 * ClassCastException, and an index past the end throws IndexOutOfBoundsException.
 */
class ListItemLambda(private val items: List<Any>, private val kind: Int) : Function4<Any?, Any?, Any?, Any?, Unit> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (kind) {
            0 -> {
                val lazyItemScope = p1 as LazyItemScope
                val intValue = (p2 as Number).toInt()
                val composer = p3 as Composer
                var flags = (p4 as Number).toInt()
                // Fill in the change bits for the scope and the index when the caller left them open
                if ((flags and 6) == 0) {
                    // Bits 4 and 2 record whether the scope changed. For example, flags 0 with an
                    // unchanged scope becomes 2.
                    flags = (if (composer.changed(lazyItemScope)) 4 else 2) or flags
                }
                if ((flags and 48) == 0) {
                    // The index uses bits 0x20 and 0x10 the same way, so flags 0 with a stable
                    // scope and a stable index becomes 0x12.
                    flags = (if (composer.changed(intValue)) 0x20 else 0x10) or flags
                }
                // The mask 0x93 requires 0x80, 0x10 and 0x02 to be set and 0x01 to be clear. So
                // 0x92 skips, but the computed 0x12 does not, because 0x80 has to come from the
                // caller. A changed index sets 0x20 instead of 0x10, which also forces the row to
                // be drawn.
                if ((flags and 0x93) == 0x92 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                val item = items[intValue] as DispatchRouteRecord
                composer.startReplaceGroup(-842148504)
                // A divider goes above every row except index 0, so dividers appear only between
                // rows. The else branch opens and closes an empty group under its own key.
                if (intValue > 0) {
                    composer.startReplaceGroup(-165712998)
                    Divider(0, composer)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-865872774)
                    composer.endReplaceGroup()
                }
                RouteRecordItem(item, composer, 0)
                composer.endReplaceGroup()
            }
            // Kinds 1 to 3 and the default repeat the same flag handling. They differ only in the
            // cast type, the group key and the item composable.
            1 -> {
                val lazyItemScope2 = p1 as LazyItemScope
                val intValue2 = (p2 as Number).toInt()
                val composer2 = p3 as Composer
                var flags2 = (p4 as Number).toInt()
                if ((flags2 and 6) == 0) {
                    flags2 = (if (composer2.changed(lazyItemScope2)) 4 else 2) or flags2
                }
                if ((flags2 and 48) == 0) {
                    flags2 = (if (composer2.changed(intValue2)) 0x20 else 0x10) or flags2
                }
                if ((flags2 and 0x93) == 0x92 && composer2.skipping) {
                    composer2.skipToGroupEnd()
                    return
                }
                val item2 = items[intValue2] as Channel
                composer2.startReplaceGroup(-324036381)
                ChannelMonitorItem(item2, composer2, 0)
                composer2.endReplaceGroup()
            }
            2 -> {
                val lazyItemScope3 = p1 as LazyItemScope
                val intValue3 = (p2 as Number).toInt()
                val composer3 = p3 as Composer
                var flags3 = (p4 as Number).toInt()
                if ((flags3 and 6) == 0) {
                    flags3 = (if (composer3.changed(lazyItemScope3)) 4 else 2) or flags3
                }
                if ((flags3 and 48) == 0) {
                    flags3 = (if (composer3.changed(intValue3)) 0x20 else 0x10) or flags3
                }
                if ((flags3 and 0x93) == 0x92 && composer3.skipping) {
                    composer3.skipToGroupEnd()
                    return
                }
                val item3 = items[intValue3] as PhoneNumber
                composer3.startReplaceGroup(64601441)
                renderNumberCard(item3, composer3, 0)
                composer3.endReplaceGroup()
            }
            3 -> {
                val lazyItemScope4 = p1 as LazyItemScope
                val intValue4 = (p2 as Number).toInt()
                val composer4 = p3 as Composer
                var flags4 = (p4 as Number).toInt()
                if ((flags4 and 6) == 0) {
                    flags4 = (if (composer4.changed(lazyItemScope4)) 4 else 2) or flags4
                }
                if ((flags4 and 48) == 0) {
                    flags4 = (if (composer4.changed(intValue4)) 0x20 else 0x10) or flags4
                }
                if ((flags4 and 0x93) == 0x92 && composer4.skipping) {
                    composer4.skipToGroupEnd()
                    return
                }
                val item4 = items[intValue4] as SmsMessage
                composer4.startReplaceGroup(419979909)
                SmsMessageItem(item4, composer4, 0)
                composer4.endReplaceGroup()
            }
            else -> {
                val lazyItemScope5 = p1 as LazyItemScope
                val intValue5 = (p2 as Number).toInt()
                val composer5 = p3 as Composer
                var flags5 = (p4 as Number).toInt()
                if ((flags5 and 6) == 0) {
                    flags5 = (if (composer5.changed(lazyItemScope5)) 4 else 2) or flags5
                }
                if ((flags5 and 48) == 0) {
                    flags5 = (if (composer5.changed(intValue5)) 0x20 else 0x10) or flags5
                }
                if ((flags5 and 0x93) == 0x92 && composer5.skipping) {
                    composer5.skipToGroupEnd()
                    return
                } else {
                    val item5 = items[intValue5] as AirportMovement
                    composer5.startReplaceGroup(47954473)
                    AirportMovementItem(item5, composer5, 0)
                    composer5.endReplaceGroup()
                }
            }
        }
    }
}
