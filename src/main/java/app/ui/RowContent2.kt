/*
 * Builds the list rows for several status screens. An instance holds an item list, a theme palette
 * and a numeric kind, and each invoke call reads items[index], casts it to the type that kind
 * expects, and emits one row for it. Kinds 0 to 5 select custody runs, duty rows, plain country
 * strings, taxi fares, taxi links and crossings, and any other kind falls through to unit states.
 * Every branch except the country one finishes by passing its 20 outer padding to
 * CallStateFactory.divider. No state is kept between calls, so all text, colours and badges are
 * recomputed from the current item on each invocation.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.helpers.ComposeHelpers
import app.theme.ShiftPlaceholder
import app.theme.TextStyleDef
import app.theme.ThemeColors
import java.util.Arrays
import push.app.ui.CrossingRow
import push.app.ui.CustodyEvent
import push.app.ui.CustodyPerson
import push.app.ui.CustodyRun
import push.app.ui.DutyPerson
import push.app.ui.DutyRow
import push.app.ui.TaxiFareRow
import push.app.ui.TaxiLinkRow
import push.app.ui.UnitState

/**
 * Item content for the status lists; [kind] selects which row layout is drawn
 * for the element of [items] at the given index.
 */
class RowContentVE2(
    val items: List<Any?>,
    val colors: ThemeColors,
    val kind: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * Has the shape of a composable lazy-list item lambda: scope, index, composer and a change
     * bitmask. index must be inside items, or the lookup throws IndexOutOfBoundsException. The
     * element at that index must also have the type the current kind expects, or the cast throws
     * ClassCastException. The same instance can serve a whole list, because only index changes
     * between calls.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // The palette is read once and then shared by every branch, so all colour choices below
        // come from this one ThemeColors object.
        val palette = colors

        val dirty: Int
        // If neither of changed's 0x6 bits is set, dirty takes 0x4 or 0x2 from composer.f(scope),
        // ORed with changed; otherwise dirty is just changed. For example, changed = 0 with f true
        // gives dirty = 0x4.
        dirty = if ((changed and 0x6) == 0) (if (composer.f(scope)) 0x4 else 0x2) or changed else changed
        // The index bits 0x30 are filled the same way from composer.d(index). Drawing is skipped
        // only when the masked value equals 0x92 and composer.E() is true. Trace: changed = 0x80,
        // f false gives 0x82, then d false gives 0x92, which matches, so only composer.R() runs.
        // Trace: changed = 0, f true, d false gives 0x14; masked with 0x93 that is 0x10, so the
        // row is drawn.
        if ((((if ((changed and 0x30) == 0) (dirty or (if (composer.d(index)) 0x20 else 0x10)) else dirty) and 0x93) == 0x92) && composer.E()) {
            composer.R()
        } else {
            // Kind is fixed per instance, so all items in one list share a layout. Values outside
            // 0 to 5, including negatives, reach the UnitState branch.
            when (kind) {

                // ── Row 0: CustodyRun ──
                0 -> {
                    // Starts as the danger colour. It is used for the TAMPER badge background and
                    // for a stale position line, and it is switched to textMuted only after the
                    // badge has been emitted.
                    var badgeColor = palette.danger
                    val row = items[index] as CustodyRun
                    composer.W(133439880)
                    val base = Modifier
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    // Kept as a named value because the same 20 is passed again to
                    // CallStateFactory.divider at the end of this row, keeping the divider aligned
                    // with the content.
                    val outerPadding = 20f
                    val padded = androidx.compose.foundation.layout.b_2.j(fillWidth, outerPadding, 10f)
                    val columnPolicy = e1.t_2.a(Arrangement.c, Alignment.b0, composer, 0)
                    // The hash is captured before the node is set up, so the check below can
                    // compare it with composer.N(). updateCompositeKeyHash runs only when
                    // composer.O is true or the two hashes differ.
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(padded, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != columnHash) {
                        ComposeHelpers.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    // The header block is nested inside the outer column. It holds the person's
                    // name and the single status badge chosen below.
                    val headerPolicy = e1.w0_2.a(Arrangement.a, Alignment.Z, composer, 48)
                    val headerHash = composer.P
                    val headerLocals = composer.m()
                    val headerModifier = j2.a_2.c(base, composer)
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(setPolicy, headerPolicy, composer)
                    x1.d_2.Y(setLocals, headerLocals, composer)
                    if (composer.O || composer.N() != headerHash) {
                        ComposeHelpers.updateCompositeKeyHash(headerHash, composer, headerHash, setHash)
                    }
                    x1.d_2.Y(setModifier, headerModifier, composer)
                    // Fields are read into locals once. released and watch are used again further
                    // down to decide whether a position line appears and how it is coloured.
                    val person: CustodyPerson = row.person
                    val released = row.released
                    val watch = row.watch
                    val name = person.displayName
                    val nameColor = palette.text
                    val nameSize = af.e_2.w(15)
                    val nameWeight = w3.s_2.Q
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight ${1.0f}; must be greater than zero")
                    }
                    // The name gets a LayoutWeightElement with weight 1 and fill true, so in a
                    // weighted layout it takes the width left over by the badge that follows it in
                    // the header.
                    u1.d6_2.b(
                        name,
                        LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true),
                        nameColor, nameSize, nameWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 199680, 0, 131024,
                    )
                    // Only one badge is shown, checked in this order: tampered, then released,
                    // then holding. A run that is both tampered and released shows only TAMPER.
                    if (row.tampered) {
                        composer.W(851719670)
                        val tamperColor = palette.onDanger
                        val tamperSize = af.e_2.w(10)
                        val tamperWeight = w3.s_2.W
                        // Drawn as onDanger text over badgeColor, which still holds palette.danger
                        // at this point, with a 4 rounded shape from k1.e_2.b and 6 and 2 passed
                        // as inner padding.
                        u1.d6_2.b(
                            "TAMPER",
                            androidx.compose.foundation.layout.b_2.j(
                                androidx.compose.foundation.a_2.b(
                                    af.g_2.h(base, k1.e_2.b(4f)),
                                    badgeColor,
                                    q2.o0_2.a_3,
                                ),
                                6f,
                                2f,
                            ),
                            tamperColor, tamperSize, tamperWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 199686, 0, 131024,
                        )
                        composer.q(false)
                    } else if (released) {
                        composer.W(852144029)
                        u1.d6_2.b(
                            "released", null, palette.positive, af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3078, 0, 131058,
                        )
                        composer.q(false)
                    } else {
                        composer.W(852267843)
                        u1.d6_2.b(
                            "holding", null, palette.text, af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 3078, 0, 131058,
                        )
                        composer.q(false)
                    }
                    composer.q(true)
                    val since = row.since
                    // A null start time produces no line at all, so the row keeps no blank space
                    // for it.
                    if (since == null) {
                        composer.W(1343144862)
                        composer.q(false)
                    } else {
                        composer.W(1343144863)
                        // Builds the label from the literal "since " followed by the result of the
                        // shared timestamp expression. The same expression is used for every time
                        // shown in this class.
                        u1.d6_2.b(
                            "since " + ob.l_2.Z0(16, ob.s_2.q0(since, "T", " ")), null, palette.textMuted,
                            af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058,
                        )
                        composer.q(false)
                    }
                    // Position information appears only while custody is still held; released runs
                    // skip straight to the event list.
                    if (!released) {
                        composer.W(1343341031)
                        val age = row.positionAge
                        // Maps the watch value to a sentence. "stale" gives a NO POSITION warning,
                        // "fresh" embeds TimeAgo.format(age), "off" says tracking is disabled, and
                        // any other value, including null, gives "No position reported yet".
                        val position = when (watch) {
                            "stale" -> {
                                val ageText = TimeAgo.format(age)
                                "NO POSITION for " + (if (ageText != null) ob.l_2.O0(ageText, "") else "a while")
                            }
                            "fresh" -> "Position ${TimeAgo.format(age)}"
                            "off" -> "Position not tracked by this organisation"
                            else -> "No position reported yet"
                        }
                        // Only the stale case keeps the danger colour. Fresh, off and unknown
                        // watch values are shown in textMuted.
                        if (watch != "stale") {
                            badgeColor = palette.textMuted
                        }
                        // Stale lines also use the same weight object as the TAMPER badge
                        // (w3.s_2.W), so the missing-position warning stands out from the other
                        // states.
                        u1.d6_2.b(
                            position, null, badgeColor, af.e_2.w(11),
                            if (watch == "stale") w3.s_2.W else w3.s_2.L, null, 0L,
                            null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131026,
                        )
                    } else {
                        composer.W(1336329296)
                    }
                    composer.q(false)
                    composer.W(1567369860)
                    // One line per custody event, in the list's own order. An empty event list
                    // adds nothing after the position line.
                    for (event: CustodyEvent in row.events) {
                        val builder = StringBuilder()
                        val type = event.type
                        // Known event types get readable phrases; any other type string is shown
                        // unchanged as its own label.
                        val label = when (type) {
                            "custody_take" -> "took custody"
                            "custody_release" -> "released custody"
                            "tamper" -> "raised a tamper flag"
                            else -> type
                        }
                        builder.append(label)
                        // Only releases report whether a code was checked. Takes and tampers have
                        // no middle segment.
                        if (type == "custody_release") {
                            builder.append(if (event.codeVerified) " · code verified" else " · NO CODE")
                        }
                        // Each part is joined with " · ". Trace: a custody_release with
                        // codeVerified false becomes "released custody · NO CODE · " followed by
                        // the formatted time; a tamper event becomes "raised a tamper flag · "
                        // plus the time.
                        val line = builder.append(" · ").append(ob.l_2.Z0(16, ob.s_2.q0(event.time, "T", " ")))
                            .toString()
                        val lineColor = palette.textMuted
                        val lineSize = af.e_2.w(10)
                        u1.d6_2.b(
                            line, androidx.compose.foundation.layout.b_2.m(base, 0f, 2f, 0f, 0f, 13), lineColor,
                            lineSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 131056,
                        )
                    }
                    composer.q(false)
                    composer.q(true)
                    // Closes the run's row with a divider that uses the same 20 padding as the
                    // content.
                    CallStateFactory.divider(outerPadding, composer, 6, 0)
                    composer.q(false)
                }

                // ── Row 1: DutyRow ──
                1 -> {
                    // A duty row puts the name and on-duty time in a weighted column on the left
                    // and the elapsed duration at the end of the outer row.
                    val row = items[index] as DutyRow
                    composer.W(-650559713)
                    val base = Modifier
                    val weight = 1.0f
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    val outerPadding = 20f
                    val padded = androidx.compose.foundation.layout.b_2.j(fillWidth, outerPadding, 11f)
                    val rowPolicy = e1.w0_2.a(Arrangement.a, Alignment.Z, composer, 48)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(padded, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, rowLocals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != rowHash) {
                        ComposeHelpers.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight ${1.0f}; must be greater than zero")
                    }
                    // Weight 1 with fill lets the name column take all the width the duration
                    // label does not need, which pushes the duration to the end.
                    val weighted = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    val columnPolicy = e1.t_2.a(Arrangement.c, Alignment.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(weighted, composer)
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnHash) {
                        ComposeHelpers.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    val person: DutyPerson = row.person
                    val overLimit = row.overLimit
                    val since = row.since
                    val name = person.displayName
                    val nameColor = palette.text
                    val nameSize = af.e_2.w(15)
                    val strong = w3.s_2.Q
                    // The name and the duration label share the strong weight, so both read as the
                    // row's main values.
                    u1.d6_2.b(
                        name, null, nameColor, nameSize, strong, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        199680, 0, 131026,
                    )
                    // A null since means the person is off duty. That text is muted, while an
                    // active shift's "since …" line uses the accent colour.
                    val s3 = if (since != null) "since " + ob.l_2.Z0(16, ob.s_2.q0(since, "T", " ")) else "Off duty"
                    val sinceColor = if (since != null) palette.accent else palette.textMuted
                    u1.d6_2.b(
                        s3, null, sinceColor, af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        3072, 0, 131058,
                    )
                    composer.q(true)
                    // A null durationSeconds means no duration label is drawn.
                    val seconds = row.durationSeconds
                    val s4 = if (seconds == null) {
                        null
                    } else {
                        // Whole hours and whole minutes only, and leftover seconds are dropped.
                        // Trace: 3725 gives 1 hour and 125 left, so "1h 2m". 125 gives "2m". 59
                        // gives "0m".
                        val hours = seconds / 3600
                        val minutes = seconds % 3600 / 60
                        // The hours part appears only when at least one full hour has passed.
                        if (hours > 0L) "${hours}h ${minutes}m" else "${minutes}m"
                    }
                    if (s4 == null) {
                        composer.W(-9411258)
                        composer.q(false)
                    } else {
                        composer.W(-9411257)
                        // When overLimit is true, the duration turns into a badge with onDanger
                        // text on a danger background. Otherwise it is plain text in the normal
                        // colour with no padding.
                        val durationColor = if (overLimit) palette.onDanger else palette.text
                        val durationSize = af.e_2.w(14)
                        u1.d6_2.b(
                            s4,
                            if (overLimit) {
                                // The badge uses a 6 corner shape and 8 and 3 as padding, so it is
                                // slightly larger than the custody TAMPER badge.
                                androidx.compose.foundation.layout.b_2.j(
                                    androidx.compose.foundation.a_2.b(
                                        af.g_2.h(base, k1.e_2.b(6f)),
                                        palette.danger,
                                        q2.o0_2.a_3,
                                    ),
                                    8f,
                                    3f,
                                )
                            } else {
                                base
                            },
                            durationColor, durationSize, strong, null, 0L, null, 0L, 0,
                            false, 0, 0, null, composer, 199680, 0, 131024,
                        )
                        composer.q(false)
                    }
                    composer.q(true)
                    CallStateFactory.divider(outerPadding, composer, 6, 0)
                    composer.q(false)
                }

                // ── Row 2: FlagEmoji ──
                2 -> {
                    // Items for this kind are plain strings, not row objects. Each is passed to
                    // CountryUtils.flagEmoji and only that result is shown.
                    val s5 = items[index] as String
                    composer.W(-1012087609)
                    val s6 = CountryUtils.flagEmoji(s5)
                    val color = palette.text
                    val style = TextStyleDef.styles.body
                    // Unlike the other rows, this one takes its horizontal padding from
                    // ShiftPlaceholder, uses the shared body text style, and draws no divider.
                    u1.d6_2.b(
                        s6,
                        androidx.compose.foundation.layout.b_2.j(
                            androidx.compose.foundation.layout.c_2.d(Modifier, 1.0f),
                            ShiftPlaceholder.horizontalPadding,
                            10f,
                        ),
                        color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0,
                        65528,
                    )
                    composer.q(false)
                }

                // ── Row 3: TaxiFareRow ──
                3 -> {
                    // A fare row shows the driver name and time with the note in a weighted
                    // column, with the amount at the end.
                    val row = items[index] as TaxiFareRow
                    composer.W(-564045098)
                    val base = Modifier
                    val weight = 1.0f
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    val outerPadding = 20f
                    val padded = androidx.compose.foundation.layout.b_2.j(fillWidth, outerPadding, 10f)
                    val rowPolicy = e1.w0_2.a(Arrangement.a, Alignment.Z, composer, 48)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(padded, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, rowLocals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != rowHash) {
                        ComposeHelpers.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight ${1.0f}; must be greater than zero")
                    }
                    val weighted = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    val columnPolicy = e1.t_2.a(Arrangement.c, Alignment.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(weighted, composer)
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnHash) {
                        ComposeHelpers.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    u1.d6_2.b(
                        row.driver.displayName, null, palette.text, af.e_2.w(14), null, null, 0L, null, 0L, 0, false,
                        0, 0, null, composer, 3072, 0, 131058,
                    )
                    // Joins the formatted fare time and the note with " · ". The note is inserted
                    // as is, so an empty note still leaves the separator.
                    u1.d6_2.b(
                        "${ob.l_2.Z0(16, ob.s_2.q0(row.time, "T", " "))} · ${row.note}", null, palette.textMuted,
                        af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058,
                    )
                    composer.q(true)
                    // Converts cents to major units with two decimals. Trace: currency "EUR" and
                    // amountCents 1250 give "EUR 12.50", and 5 cents gives "EUR 0.05".
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma on some devices.
                    val s7 = String.format(
                        "%s %.2f",
                        *Arrays.copyOf(arrayOf<Any?>(row.currency, row.amountCents / 100.0), 2),
                    )
                    u1.d6_2.b(
                        s7, null, palette.text, af.e_2.w(14), w3.s_2.Q, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 199680, 0, 131026,
                    )
                    composer.q(true)
                    CallStateFactory.divider(outerPadding, composer, 6, 0)
                    composer.q(false)
                }

                // ── Row 4: TaxiLinkRow ──
                4 -> {
                    // A link row shows the person, expiry and note on the left and whether the
                    // link was opened on the right.
                    val row = items[index] as TaxiLinkRow
                    composer.W(1968135891)
                    val base = Modifier
                    val weight = 1.0f
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    val outerPadding = 20f
                    val padded = androidx.compose.foundation.layout.b_2.j(fillWidth, outerPadding, 10f)
                    val rowPolicy = e1.w0_2.a(Arrangement.a, Alignment.Z, composer, 48)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(padded, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, rowLocals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != rowHash) {
                        ComposeHelpers.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight ${1.0f}; must be greater than zero")
                    }
                    val weighted = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    val columnPolicy = e1.t_2.a(Arrangement.c, Alignment.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(weighted, composer)
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnHash) {
                        ComposeHelpers.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    u1.d6_2.b(
                        row.person.displayName, null, palette.text, af.e_2.w(14), null, null, 0L, null, 0L, 0, false,
                        0, 0, null, composer, 3072, 0, 131058,
                    )
                    // Builds the label from "expires " plus the formatted expiry time, then " · "
                    // and the note, in muted text.
                    u1.d6_2.b(
                        "expires ${ob.l_2.Z0(16, ob.s_2.q0(row.expiresAt, "T", " "))} · ${row.note}", null,
                        palette.textMuted, af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        3072, 0, 131058,
                    )
                    composer.q(true)
                    val opened = row.opened
                    // Opened links are labelled in the positive colour; unopened ones in
                    // textMuted.
                    val s8 = if (opened) "Opened" else "Not opened"
                    u1.d6_2.b(
                        s8, null, if (opened) palette.positive else palette.textMuted, af.e_2.w(12), null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058,
                    )
                    composer.q(true)
                    CallStateFactory.divider(outerPadding, composer, 6, 0)
                    composer.q(false)
                }

                // ── Row 5: CrossingRow ──
                5 -> {
                    // A crossing row is a single padded column with a sentence line and a time
                    // line. It has no weighted part and no trailing value.
                    val row = items[index] as CrossingRow
                    composer.W(-2076195206)
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(Modifier, 1.0f)
                    val outerPadding = 20f
                    val padded = androidx.compose.foundation.layout.b_2.j(fillWidth, outerPadding, 10f)
                    val columnPolicy = e1.t_2.a(Arrangement.c, Alignment.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(padded, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, columnLocals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != columnHash) {
                        ComposeHelpers.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, columnModifier, composer)
                    val s9 = row.person.displayName
                    // "enter" and "exit" become verbs. Any other kind string is inserted as is,
                    // for example "<name> arrived at <place>" for an enter.
                    val s10 = when (row.kind) {
                        "enter" -> "arrived at"
                        "exit" -> "left"
                        else -> row.kind
                    }
                    val s11 = row.place.displayName
                    u1.d6_2.b(
                        "$s9 $s10 $s11", null, palette.text, af.e_2.w(14), null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 3072, 0, 131058,
                    )
                    // A non-null jobId, whatever its value, appends " · on a job" after the time.
                    // Without one, the time stands alone.
                    val s12 = if (row.jobId != null) " · on a job" else ""
                    u1.d6_2.b(
                        ob.l_2.Z0(16, ob.s_2.q0(row.time, "T", " ")) + s12, null, palette.textMuted,
                        af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058,
                    )
                    composer.q(true)
                    CallStateFactory.divider(outerPadding, composer, 6, 0)
                    composer.q(false)
                }

                // ── Row 6: UnitState ──
                else -> {
                    // A unit row has a weighted column holding a header (name plus optional
                    // EMERGENCY badge) over a status line, and an elapsed clock at the end.
                    val state = items[index] as UnitState
                    composer.W(-533117031)
                    val base = Modifier
                    val weight = 1.0f
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    val outerPadding = 20f
                    val padded = androidx.compose.foundation.layout.b_2.j(fillWidth, outerPadding, 11f)
                    // The same start arrangement and centred alignment are reused for both the
                    // outer row and the inner header row.
                    val centered = Alignment.Z
                    val start = Arrangement.a
                    val rowPolicy = e1.w0_2.a(start, centered, composer, 48)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(padded, composer)
                    val nodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, rowLocals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != rowHash) {
                        ComposeHelpers.updateCompositeKeyHash(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight ${1.0f}; must be greater than zero")
                    }
                    val weighted = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    val columnPolicy = e1.t_2.a(Arrangement.c, Alignment.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(weighted, composer)
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnHash) {
                        ComposeHelpers.updateCompositeKeyHash(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    // The header sits inside the weighted column and has no padding of its own, so
                    // the badge lines up right after the name.
                    val headerPolicy = e1.w0_2.a(start, centered, composer, 48)
                    val headerHash = composer.P
                    val headerLocals = composer.m()
                    val headerModifier = j2.a_2.c(base, composer)
                    composer.a0()
                    if (composer.O) composer.l(nodeFactory) else composer.j0()
                    x1.d_2.Y(setPolicy, headerPolicy, composer)
                    x1.d_2.Y(setLocals, headerLocals, composer)
                    if (composer.O || composer.N() != headerHash) {
                        ComposeHelpers.updateCompositeKeyHash(headerHash, composer, headerHash, setHash)
                    }
                    x1.d_2.Y(setModifier, headerModifier, composer)
                    val name = state.unit.displayName
                    val nameColor = palette.text
                    val nameSize = af.e_2.w(15)
                    val strong = w3.s_2.Q
                    u1.d6_2.b(
                        name, null, nameColor, nameSize, strong, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        199680, 0, 131026,
                    )
                    // The badge appears only for an exact mode of "emergency"; every other mode,
                    // including null, shows nothing beside the name.
                    if (state.mode == "emergency") {
                        composer.W(1161760258)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 0f), composer)
                        val badgeText = palette.onDanger
                        val badgeSize = af.e_2.w(9)
                        val badgeWeight = w3.s_2.W
                        // Built with 9 size text in onDanger on a danger background with a 4
                        // rounded shape. The 8 passed to b_2.m puts space between the name and the
                        // badge.
                        u1.d6_2.b(
                            "EMERGENCY",
                            androidx.compose.foundation.layout.b_2.j(
                                androidx.compose.foundation.a_2.b(
                                    af.g_2.h(
                                        androidx.compose.foundation.layout.b_2.m(base, 8f, 0f, 0f, 0f, 14),
                                        k1.e_2.b(4f),
                                    ),
                                    palette.danger,
                                    q2.o0_2.a_3,
                                ),
                                5f,
                                2f,
                            ),
                            badgeText, badgeSize, badgeWeight, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 199686, 0, 131024,
                        )
                    } else {
                        composer.W(1155900483)
                    }
                    composer.q(false)
                    composer.q(true)
                    val status = state.status
                    // Several backend states collapse into one label: received, viewed, dispatched
                    // and delivered all show "Dispatched". A null status shows "Available".
                    val s1 = when (status) {
                        null -> "Available"
                        "received" -> "Dispatched"
                        "viewed" -> "Dispatched"
                        "accepted" -> "Accepted"
                        "dispatched" -> "Dispatched"
                        "en_route" -> "En route"
                        "arrived" -> "On scene"
                        "in_progress" -> "Working"
                        "delivered" -> "Dispatched"
                        else -> ob.s_2.p0(status, '_', ' ')
                    }
                    u1.d6_2.b(
                        s1, null, if (state.highlighted) palette.positive else palette.accent, af.e_2.w(12), null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058,
                    )
                    composer.q(true)
                    // A null elapsedSeconds leaves the end of the row empty.
                    val elapsed = state.elapsedSeconds
                    val s2 = if (elapsed == null) {
                        null
                    } else {
                        // Hours come from the total; minutes come from the remainder after whole
                        // hours.
                        val hours = elapsed / 3600
                        val rest = elapsed % 3600
                        val minutes = rest / 60
                        // Seconds are taken straight from the total. That equals rest % 60,
                        // because 3600 is a multiple of 60.
                        val secs = elapsed % 60
                        if (hours > 0L) {
                            // With at least one full hour, minutes and seconds are zero-padded.
                            // Trace: 3725 gives 1, 2 and 5, so "1:02:05".
                            String.format("%d:%02d:%02d", *Arrays.copyOf(arrayOf<Any?>(hours, minutes, secs), 3))
                        } else {
                            // Under an hour the minutes are not padded. Trace: 125 gives "2:05"
                            // and 65 gives "1:05"; 3599 gives "59:59".
                            String.format("%d:%02d", *Arrays.copyOf(arrayOf<Any?>(minutes, secs), 2))
                        }
                    }
                    if (s2 == null) {
                        composer.W(-210731755)
                    } else {
                        composer.W(-210731754)
                        u1.d6_2.b(
                            s2, null, palette.text, af.e_2.w(15), strong, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 199680, 0, 131026,
                        )
                    }
                    composer.q(false)
                    composer.q(true)
                    // Like every branch except the country row, the unit row ends with a divider
                    // using its 20 outer padding.
                    CallStateFactory.divider(outerPadding, composer, 6, 0)
                    composer.q(false)
                }
            }
        }
    }
}
