/*
 * Renders one of three compact views, picked by kind: a column with a fleet unit's name and status
 * line; a row with a colored status dot beside the name, status, fix age, reporting interval and
 * radio role; or a phone icon for a device entry. item is cast to FleetUnit for kinds 0 and 1 and
 * to DeviceEntry otherwise, so kind and item must match or the cast throws. Each layout node goes
 * through the same composer call sequence, and the phone vector is kept in af.y.g across calls.
 */
package app.ui

import devices.DeviceEntry
import kotlin.math.roundToInt
import push.app.ui.FleetUnit

/**
 * kind is fixed at construction; every value other than 0 and 1 selects the icon view.
 */
class FleetUnitCard(
    val item: Any,
    val kind: Int
) : Function2<x1.o_2, Int, Unit> {

    override fun invoke(composer: x1.o_2, flags: Int) {
        when (kind) {
            0 -> {
                // The body runs only when the two low flag bits differ from 0x2 or E() returns
                // false; otherwise R() is the only call.
                if (flags and 0x3 != 0x2 || !composer.E()) {
                    val padded = androidx.compose.foundation.layout.b_2.j(j2.n_2.a, 10, 8)
                    val unit = item as FleetUnit
                    // Column node: name above the status line
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    // P is read before the node sequence starts and compared afterwards with N()
                    // to decide whether the key hash must be written.
                    val keyHash = composer.P
                    val locals = composer.m()
                    val columnModifier = j2.a_2.c(padded, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, columnModifier, composer)
                    val name = unit.name()
                    val nameColor = AppTheme.colors(composer).onSurface
                    val typography = AppStyles.typography
                    u1.d6_2.b(name, null, nameColor, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, typography.n, composer, 0, 3120, 55290)
                    // Reads like "<status> · 87%"; the percent part is left off entirely when
                    // percent is null, and toInt() drops any fraction.
                    val statusDance = buildString {
                        append(statusText(unit.status()))
                        unit.percent?.let { presence ->
                            append(" \u00b7 ${presence.toInt()}%")
                        }
                    }
                    val dotColor: Long
                    // CURRENT units get the primary color and every other status gets secondary;
                    // each branch passes its own key to W() first.
                    if (unit.status() == AvailabilityStatus.CURRENT) {
                        composer.W(-575906895)
                        dotColor = AppTheme.colors(composer).primary
                    } else {
                        composer.W(-575906223)
                        dotColor = AppTheme.colors(composer).secondary
                    }
                    // q(false) follows either branch; the final q(true) pairs with the single a0()
                    // sequence in this kind.
                    composer.q(false)
                    u1.d6_2.b(statusDance, null, dotColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.o, composer, 0, 0, 65530)
                    composer.q(true)
                } else {
                    composer.R()
                }
            }
            1 -> {
                // Same gate as kind 0; the body below runs the node sequence twice, first for the
                // row and then for the nested column.
                if (flags and 0x3 != 0x2 || !composer.E()) {
                    val padded = androidx.compose.foundation.layout.b_2.j(j2.n_2.a, 10, 8)
                    val verticalAlignment = j2.b_2.Z
                    val unit = item as FleetUnit
                    // Row node: status dot, spacer, then a column of texts
                    val rowPolicy = e1.w0_2.a(e1.j.a, verticalAlignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(padded, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    val setMeasurePolicy = i3.i_2.e
                    x1.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, rowLocals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != rowKeyHash) {
                        o6.a_2.w(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    // The dot's color is statusColor(unit.status()), so it tracks the same status
                    // as the text line below.
                    e1.n_2.a(
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.c_2.l(j2.n_2.a, 9),
                            statusColor(unit.status(), composer),
                            k1.e_2.a
                        ),
                        composer,
                        0
                    )
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(j2.n_2.a, 7), composer)
                    // The nested column reuses factory and the setter keys captured for the row,
                    // but takes j2.n_2.a directly instead of the padded modifier.
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(j2.n_2.a, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnKeyHash) {
                        o6.a_2.w(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    val name = unit.name()
                    val nameColor = AppTheme.colors(composer).onSurface
                    val typography = AppStyles.typography
                    u1.d6_2.b(name, null, nameColor, 0L, null, null, 0L, null, 0L, 0, false, 1, 0, typography.n, composer, 0, 3072, 57338)
                    // Builds "<status> · <fix age>" and appends " · every …" only for a positive
                    // interval; null, 0 or negative adds nothing. E.g. 45 gives "every 45 sec",
                    // 3600 "every 1 hour", 7200 "every 2 hours", 90 rounds 1.5 to "every 2 min",
                    // and 5400 is not a whole hour, so it gives "every 90 min".
                    val publishPline = "${statusText(unit.status())} \u00b7 ${formatFixAge(unit.lastFixAt)}${
                        unit.intervalSeconds?.takeIf { it > 0 }
                            ?.let { sec ->
                                if (sec < 60) "every $sec sec"
                                else if (sec % 3600 == 0) "every ${sec/3600} hour${if (sec/3600 == 1) "" else "s"}"
                                else "every ${(sec / 60.0).roundToInt()} min"
                            }
                            ?.let { " \u00b7 $it" } ?: ""
                    }"

                    u1.d6_2.b(publishPline, null, AppTheme.colors(composer).secondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.o, composer, 0, 0, 65530)
                    // Both the role text and its color come from unit.address(), through
                    // radioStatusText and positionColor.
                    val role = radioStatusText(unit.address())
                    u1.d6_2.b(role, null, positionColor(unit.address(), composer), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.o, composer, 0, 0, 65530)
                    // Two q(true) calls, one for each a0() sequence in this kind, where kind 0 has
                    // one.
                    composer.q(true)
                    composer.q(true)
                } else {
                    composer.R()
                }
            }
            else -> {
                if (flags and 0x3 != 0x2 || !composer.E()) {
                    // af.y.g is static state shared by every FleetUnitCard; a render that finds it
                    // set skips the building and goes straight to drawing.
                    var phone = af.y.g
                    if (phone == null) {
                        // Built once, then cached
                        val builder = w2.e_2("Filled.PhoneAndroid", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = w2.g0_2.a
                        val fill = q2.v0_2(q2.w_2.b)
                        val path = o6.a_2.g(16.0f, 1.0f, 8.0f, 1.0f)
                        path.k(6.34f, 1.0f, 5.0f, 2.34f, 5.0f, 4.0f)
                        path.A(16.0f)
                        path.l(0.0f, 1.66f, 1.34f, 3.0f, 3.0f, 3.0f)
                        path.p(8.0f)
                        path.l(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f)
                        path.r(19.0f, 4.0f)
                        path.l(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                        path.i()
                        path.t(14.0f, 21.0f)
                        path.p(-4.0f)
                        path.A(-1.0f)
                        path.p(4.0f)
                        path.A(1.0f)
                        path.i()
                        path.t(17.25f, 18.0f)
                        path.r(6.75f, 18.0f)
                        path.r(6.75f, 4.0f)
                        path.p(10.5f)
                        path.A(14.0f)
                        path.i()
                        // The path is added with fill before b() runs, so af.y.g receives the
                        // value only after the path is complete.
                        w2.e_2.a(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
                        phone = builder.b()
                        af.y.g = phone
                    }
                    // The entry's label and tint go to AppIcon along with the shared vector.
                    val entry = item as DeviceEntry
                    AppIcon(phone, entry.label, 0.0f, entry.tint, composer, 0, 20)
                } else {
                    composer.R()
                }
            }
        }
    }
}
