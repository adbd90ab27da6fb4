/*
 * Draws one list item whose layout depends on the fixed kind: 0 draws a ContactGroup row, 1 draws
 * a Channel row with a favorite button and a switch, and any other value draws a MiniApp item.
 * Every branch follows the same path. It folds the scope and index checks into the changed flags
 * and skips when those allow it. Otherwise it reads items[index], reuses or rebuilds the click
 * callbacks that wrap onSelect and the element, and emits nodes. Each row or column node goes
 * through one repeated sequence that sets the measure policy, locals, key hash and modifier, in
 * that order.
 */
package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import app.sync.ChannelToggle
import http.stream.BoundAction
import kotlin.jvm.internal.Lambda
import tt.push.app.R
import push.app.core.Channel
import push.app.core.ContactGroup
import push.app.core.MiniApp
import app.dispatch2.AppHub

/**
 * kind is fixed per instance, so one instance only ever draws one item type; onSelect is passed
 * unchanged into each branch's click callback.
 */
class MultiRowContent(val kind: Int, val onSelect: Function1<*, *>, list: List<*>) : Lambda<Unit>(4),
    Function4<Any, Int, x1.o_2, Int, Unit> {

    /**
     * Kinds 0 and 1 cast this to ArrayList and other kinds cast it to List, so a List that is not
     * an ArrayList works only for the MiniApp branch.
     */
    val items: Any = list

    override fun invoke(itemScope: Any, index: Int, composer: x1.o_2, changed: Int) {
        var i = changed
        when (kind) {
            0 -> {
                // With changed=0, a true scope check and a false index check give 4|0x10=0x14;
                // since 0x14 and 0x93 is 0x10, not 0x92, the group row is drawn.
                if ((i and 6) == 0) i = i or if (composer.f(itemScope)) 4 else 2
                if ((i and 0x30) == 0) i = i or if (composer.d(index)) 0x20 else 0x10
                // Skip recomposition when the scope and index are unchanged.
                if ((i and 0x93) != 0x92 || !composer.E()) {
                    val group = (items as ArrayList<*>)[index] as ContactGroup
                    composer.W(-1566387019)
                    val modifier = j2.n_2.a
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1f)
                    val onSelect = onSelect
                    // The click callback BoundAction(7, onSelect, group) is rebuilt when the
                    // onSelect check or the group check is true, or when the stored value is the
                    // sentinel.
                    val selectChanged = composer.f(onSelect) or composer.h(group)
                    var onClick = composer.N()
                    if (selectChanged || onClick === x1.l_2.a) {
                        onClick = BoundAction(7, onSelect, group)
                        composer.g0(onClick)
                    }
                    val clickable = androidx.compose.foundation.a_2.f(fillWidth, false, null, onClick as Function0<Unit>, 7)
                    val gap = 12f
                    // The gap of 12 is reused below for the spacer between the icon and the text
                    // column.
                    val padded = androidx.compose.foundation.layout.b_2.j(clickable, 16f, gap)
                    val alignment = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, alignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(padded, composer)
                    val factory = i3.i_2.b
                    // Node sequence: after a0, l(factory) runs when composer.O is true and j0 runs
                    // otherwise. The setters then run in fixed order. The key-hash setter is
                    // called only when composer.O is set or the stored value differs from
                    // rowKeyHash.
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
                    // The circle icon uses size 36 with primaryContainer and primary colors; it is
                    // the first child of the row.
                    SheetScaffoldKt.CircleIcon(
                        af.d_2.z(), AppTheme.colors(composer).primaryContainer, 36f,
                        AppTheme.colors(composer).primary, composer, 384, 16
                    )
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, gap), composer)
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    // LayoutWeightElement with weight 1 and fill true makes the text column take
                    // the row width left after the icon and the spacer.
                    val element = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true)
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(element, composer)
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
                    // The group name is drawn in textPrimary, with every other text option left at
                    // its default value.
                    u1.d6_2.b(
                        group.name, null,
                        AppTheme.colors(composer).textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131066
                    )
                    // The suffix is empty only when the group has exactly one member; sizes 0 and
                    // 2 both take "s". The count line uses size 12 and textSecondary.
                    u1.d6_2.b(
                        a3.a_2.g(
                            group.members.size,
                            " member", if (group.members.size == 1) "" else "s"
                        ),
                        null,
                        AppTheme.colors(composer).textSecondary, af.e_2.w(12), null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 3072, 0, 131058
                    )
                    // Ends the group row after both the row and column sequences have run.
                    x3.j.s(composer, true, true, false)
                } else {
                    composer.R()
                }
            }
            1 -> {
                if ((i and 6) == 0) i = i or if (composer.f(itemScope)) 4 else 2
                if ((i and 0x30) == 0) i = i or if (composer.d(index)) 0x20 else 0x10
                if ((i and 0x93) != 0x92 || !composer.E()) {
                    val channel = (items as ArrayList<*>)[index] as Channel
                    composer.W(54125269)
                    // A channel id missing from enabledChannels, or mapped to false, leaves the
                    // switch off. This flag is separate from channel.isFavorite, which drives the
                    // favorite button.
                    val isFav = AppHub.enabledChannels[channel.id] == true
                    val modifier = j2.n_2.a
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1f)
                    val onSelect = onSelect
                    // The row callback ChannelCallback(onSelect, channel, 3) is rebuilt when the
                    // onSelect check or the channel check is true, or when the stored value is the
                    // sentinel.
                    val selectChanged = composer.f(onSelect) or composer.f(channel)
                    var onClick = composer.N()
                    val empty = x1.l_2.a
                    if (selectChanged || onClick === empty) {
                        onClick = ChannelCallback(onSelect, channel, 3)
                        composer.g0(onClick)
                    }
                    // The clickable row spans the full width, with padding values 16 and 10, which
                    // are tighter than the group row's 16 and 12.
                    val padded = androidx.compose.foundation.layout.b_2.j(
                        androidx.compose.foundation.a_2.f(fillWidth, false, null, onClick as Function0<Unit>, 7),
                        16f, 10f
                    )
                    val alignment = j2.b_2.Z
                    val arrangement = e1.j.a
                    val rowPolicy = e1.w0_2.a(arrangement, alignment, composer, 48)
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
                    PhoneScreensKt.ChannelAvatar(channel, 0f, composer, 0, 2)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 12f), composer)
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    val element = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true)
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(element, composer)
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
                    // This is the third node sequence. The title row sits inside the column and
                    // uses the plain modifier, so only its children add spacing.
                    val titleRowPolicy = e1.w0_2.a(arrangement, alignment, composer, 48)
                    val titleRowKeyHash = composer.P
                    val titleRowLocals = composer.m()
                    val titleRowModifier = j2.a_2.c(modifier, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, titleRowPolicy, composer)
                    x1.d_2.Y(setLocals, titleRowLocals, composer)
                    if (composer.O || composer.N() != titleRowKeyHash) {
                        o6.a_2.w(titleRowKeyHash, composer, titleRowKeyHash, setKeyHash)
                    }
                    x1.d_2.Y(setModifier, titleRowModifier, composer)
                    val title = channel.title
                    val titleColor = AppTheme.colors(composer).textPrimary
                    val fontWeight = w3.s_2.Q
                    // The title uses size 15 and fontWeight w3.s_2.Q, with textPrimary color.
                    u1.d6_2.b(
                        title, null,
                        titleColor, af.e_2.w(15), fontWeight,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680,
                        0, 131026
                    )
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 6f), composer)
                    // Both conditional children open a group with their own key before the branch;
                    // each else branch uses key 1440283308, and q(false) closes either branch.
                    if (channel.isVerified) {
                        composer.W(-1891309777)
                        PhoneScreensKt.VerifiedBadge(true, composer, 6)
                    } else {
                        composer.W(1440283308)
                    }
                    composer.q(false)
                    // When a badge is present, a spacer of 4 comes before the chip that shows the
                    // badge label; with no badge, nothing follows the verified marker.
                    if (channel.badge != null) {
                        composer.W(1499274541)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 4f), composer)
                        PhoneScreensKt.LabelChip(true, channel.badge!!.label, composer, 6)
                    } else {
                        composer.W(1440283308)
                    }
                    composer.q(false)
                    // Closes the title row; the later q(true) calls close the column and then the
                    // outer row.
                    composer.q(true)
                    // A memberCount of 1 picks channel_row_one, and any other count, 0 included,
                    // picks channel_row_many. Both receive unreadCount first and memberCount
                    // second.
                    val rowText = d0.g_2.M(
                        if (channel.memberCount == 1) R.string.channel_row_one else R.string.channel_row_many,
                        arrayOf<Any?>(channel.unreadCount, channel.memberCount),
                        composer
                    )
                    val typeSuffix: String
                    // Type "public" adds no suffix, "org" adds " · " plus chtype_org, and any
                    // other type, such as "secret", adds " · " plus chtype_private.
                    if (channel.type != "public") {
                        composer.W(1567390434)
                        typeSuffix = " \u00b7 " + d0.g_2.L(
                            if (channel.type == "org") R.string.chtype_org else R.string.chtype_private,
                            composer
                        )
                        composer.q(false)
                    } else {
                        composer.W(1568140260)
                        composer.q(false)
                        typeSuffix = ""
                    }
                    val subtitle = a3.a_2.l(rowText, typeSuffix)
                    val subtitleColor: Long
                    // Any unread count above 0 switches the subtitle to the accent color; 0 or a
                    // negative count keeps textSecondary.
                    if (channel.unreadCount > 0) {
                        composer.W(-1750527677)
                        subtitleColor = AppTheme.colors(composer).accent
                    } else {
                        composer.W(-1750527007)
                        subtitleColor = AppTheme.colors(composer).textSecondary
                    }
                    composer.q(false)
                    u1.d6_2.b(
                        subtitle, null,
                        subtitleColor, af.e_2.w(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072,
                        0, 131058
                    )
                    composer.q(true)
                    // The icon, the accessibility label and the tint all depend on
                    // channel.isFavorite, so a favorite channel shows the remove label with the
                    // primary tint.
                    val favoriteIcon = if (channel.isFavorite) a3.d_2.B() else a0.e_2.z()
                    val favoriteLabel = d0.g_2.L(
                        if (channel.isFavorite) R.string.switcher_favorite_remove else R.string.switcher_favorite_add,
                        composer
                    )
                    val favoriteTint: Long
                    if (channel.isFavorite) {
                        composer.W(186875415)
                        favoriteTint = AppTheme.colors(composer).primary
                    } else {
                        composer.W(186876025)
                        favoriteTint = AppTheme.colors(composer).iconInactive
                    }
                    composer.q(false)
                    val rounded = af.g_2.h(modifier, k1.e_2.b(999f))
                    val favoriteChanged = composer.f(channel)
                    var onFavorite = composer.N()
                    if (favoriteChanged || onFavorite === empty) {
                        // ChannelAction(1, channel) depends only on the channel, so a changed
                        // onSelect does not rebuild it.
                        onFavorite = ChannelAction(1, channel)
                        composer.g0(onFavorite)
                    }
                    // The favorite button's modifier applies, in order, the rounded base, the
                    // click handler, padding 8 and the value 20.
                    u1.d1_2.b(
                        favoriteIcon,
                        favoriteLabel,
                        androidx.compose.foundation.layout.c_2.l(
                            androidx.compose.foundation.layout.b_2.i(
                                androidx.compose.foundation.a_2.f(
                                    rounded, false, null, onFavorite as Function0<Unit>, 7
                                ), 8f
                            ), 20f
                        ), favoriteTint, composer, 0,
                        0
                    )
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 4f), composer)
                    val toggleChanged = composer.f(channel)
                    var onToggle = composer.N()
                    if (toggleChanged || onToggle === empty) {
                        // ChannelToggle(channel, 3) is rebuilt only when the channel check is
                        // true; the switch's checked state comes from isFav, not from the toggle.
                        onToggle = ChannelToggle(channel, 3)
                        composer.g0(onToggle)
                    }
                    val onCheckedChange = onToggle as Function1<Boolean, Unit>
                    // The unchecked track is derived from accent with factor 0.5, while the
                    // checked track uses accent directly.
                    val uncheckedTrack = q2.w_2.b(0.5f, AppTheme.colors(composer).accent)
                    val checkedTrack = AppTheme.colors(composer).accent
                    androidx.compose.material3.a_2.a(
                        isFav,
                        onCheckedChange,
                        null, false, u1.n3_2.j(checkedTrack, uncheckedTrack, 0L, 0L, 0L, composer, 65532),
                        composer, 0, 92
                    )
                    // Closes the outer channel row; the q(false) that follows matches W(54125269).
                    composer.q(true)
                    composer.q(false)
                } else {
                    composer.R()
                }
            }
            else -> {
                if ((i and 6) == 0) i = i or if (composer.f(itemScope)) 4 else 2
                if ((i and 0x30) == 0) i = i or if (composer.d(index)) 0x20 else 0x10
                if ((i and 0x93) != 0x92 || !composer.E()) {
                    // This branch accepts any List, unlike kinds 0 and 1.
                    val app = (items as List<*>)[index] as MiniApp
                    composer.W(-301119369)
                    val onSelect = onSelect
                    // The app is tested with h, while the channel branch uses f; either check, or
                    // a stored sentinel, rebuilds BoundAction(2, onSelect, app).
                    val selectChanged = composer.f(onSelect) or composer.h(app)
                    var onClick = composer.N()
                    if (selectChanged || onClick === x1.l_2.a) {
                        onClick = BoundAction(2, onSelect, app)
                        composer.g0(onClick)
                    }
                    // MiniAppItem receives the app and its click callback, with 0 as the changed
                    // flags.
                    PhoneScreensKt.MiniAppItem(app, onClick as Function0<Unit>, composer, 0)
                    composer.q(false)
                } else {
                    composer.R()
                }
            }
        }
    }
}
