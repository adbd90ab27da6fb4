package app.ui

import app.push.events.SafetyNumber
import screens.Forms
import theme.ColorTokens
import push.app.core.DeviceKey
import push.app.core.PublicUser

/**
 * Content lambda shared by two screens: mode 0 draws the device verification column,
 * mode 1 forwards its callbacks to [Forms.FormScreen].
 */
class VerificationScreen : gb.e_2 {
    /**
     * Fields are typed Any? so that both constructors can share them. The meaning of each field
     * depends on mode.
     */
    @JvmField val mode: Int
    @JvmField val user: Any?
    @JvmField val colors: Any?
    @JvmField val peer: Any?
    @JvmField val deviceKey: Any?
    @JvmField val peerKeys: Any?
    @JvmField val identity: Any?
    @JvmField val peerKey: Any?
    @JvmField val verified: Boolean
    @JvmField val state: Any?

    constructor(
        user: PublicUser,
        colors: ColorTokens,
        peer: PublicUser?,
        deviceKey: DeviceKey?,
        peerKeys: List<*>,
        identity: SafetyNumber?,
        peerKey: DeviceKey?,
        verified: Boolean,
        state: x1.t0_2,
    ) {
        mode = 0
        this.user = user
        this.colors = colors
        this.peer = peer
        this.deviceKey = deviceKey
        this.peerKeys = peerKeys
        this.identity = identity
        this.peerKey = peerKey
        this.verified = verified
        this.state = state
    }

    /**
     * The second constructor reuses the same fields for unrelated values: title goes in user, the
     * three change callbacks in peer, deviceKey and peerKey, and the four actions in colors,
     * peerKeys, identity and state. The casts in the else branch of invoke must stay in step with
     * this mapping, and flags is never stored.
     */
    constructor(
        checked: Boolean,
        title: String,
        onTitleChange: gb.c_2,
        onClose: gb.a_2,
        onFirstChange: gb.c_2,
        onSecondChange: gb.c_2,
        onConfirm: gb.a_2,
        onReset: gb.a_2,
        onCancel: gb.a_2,
        flags: Int,
    ) {
        mode = 1
        this.verified = checked
        this.user = title
        this.peer = onTitleChange
        this.colors = onClose
        this.deviceKey = onFirstChange
        this.peerKey = onSecondChange
        this.peerKeys = onConfirm
        this.identity = onReset
        this.state = onCancel
    }

    /**
     * The mode is fixed at construction: 0 draws the verification column, and any other value
     * forwards the stored callbacks to Forms.FormScreen.
     */
    override fun invoke(composerValue: Any?, changedValue: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = composerValue as x1.o_2
                val changed = changedValue as Int
                val start = j2.b_2.b0
                // This skips the column when the changed bits say no parameter changed and the
                // composer reports it can skip. The slot table is left as it was.
                if ((changed and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val user = this.user as PublicUser
                    val colors = this.colors as ColorTokens
                    val peer = this.peer as PublicUser?
                    val deviceKey = this.deviceKey as DeviceKey?
                    val peerKeys = this.peerKeys as List<*>
                    val identity = this.identity as SafetyNumber?
                    val peerKey = this.peerKey as DeviceKey?
                    val state = this.state as x1.t0_2

                    // vertically scrolling column
                    val scrollState = d0.g_2.G(composer)
                    val modifier = j2.n_2.a
                    val scrolled = d0.g_2.P(modifier, scrollState)
                    val columnPolicy = e1.t_2.a(e1.j.c, start, composer, 0)
                    val hash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(scrolled, composer)
                    val nodeFactory = i3.i_2.b
                    // A layout node is created on first composition (O true), otherwise the
                    // existing node is reused. Policy, locals and modifier are then written in
                    // that fixed order.
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, locals, composer)
                    val setHash = i3.i_2.f
                    // The composite hash is written on first insert, or when the stored one
                    // differs, so saved state stays keyed to this position.
                    if (composer.O || composer.N() != hash) {
                        o6.a_2.w(hash, composer, hash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, materialized, composer)

                    val displayName = user.displayName
                    // The username is shown when the display name fails the I0 check.
                    val instruction = "Compare all six groups with " +
                        (if (ob.l_2.I0(displayName)) user.username else displayName) +
                        " in person or through a separately trusted call."
                    val bodyColor = colors.body
                    val typography = AppTypography.scale
                    u1.d6_2.b(instruction, null, bodyColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.k, composer, 0, 0, 65530)
                    val gap = 12f
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, gap), composer)
                    // Both the peer and this device's key are required. Without either, only the
                    // reconnect message is shown.
                    if (peer != null && deviceKey != null) {
                        // A peer with no keys gets an explanation instead of a safety number.
                        if (peerKeys.isEmpty()) {
                            composer.W(-277622086)
                            u1.d6_2.b("This contact has no device key, so there is no encrypted identity to verify.",
                                null, colors.muted, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.k, composer, 6, 0, 65530)
                            composer.q(false)
                        } else if (identity != null && peerKey != null) {
                            composer.W(-15692562)
                            val ownLabel = o6.a_2.k("THIS DEVICE  \u2022", ContactCards.formatKeyId(deviceKey.keyId))
                            val labelColor = colors.secondary
                            val labelStyle = AppTypography.monoLabel
                            u1.d6_2.b(ownLabel, null, labelColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 1572864,
                                65530)
                            val smallGap = 8f
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, smallGap), composer)
                            // With more than one peer key, a scrolling row of per-device buttons
                            // lets the user pick which key to compare. With exactly one, a plain
                            // label is shown.
                            if (peerKeys.size > 1) {
                                composer.W(-15442392)
                                u1.d6_2.b("THEIR DEVICE", null, colors.secondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                                    labelStyle, composer, 6, 1572864, 65530)
                                // horizontally scrolling row with one button per peer device key
                                val rowModifier = d0.g_2.x(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f),
                                    d0.g_2.G(composer))
                                val rowPolicy = e1.w0_2.a(e1.g_2(smallGap), j2.b_2.Y, composer, 6)
                                val rowHash = composer.P
                                val rowLocals = composer.m()
                                val rowMaterialized = j2.a_2.c(rowModifier, composer)
                                composer.a0()
                                if (composer.O) {
                                    composer.l(nodeFactory)
                                } else {
                                    composer.j0()
                                }
                                x1.d_2.Y(setPolicy, rowPolicy, composer)
                                x1.d_2.Y(setLocals, rowLocals, composer)
                                if (composer.O || composer.N() != rowHash) {
                                    o6.a_2.w(rowHash, composer, rowHash, setHash)
                                }
                                x1.d_2.Y(setModifier, rowMaterialized, composer)
                                // Each W group opened here is closed by a matching q(false), and
                                // each node by q(true). Removing one would unbalance the composer
                                // groups.
                                composer.W(888061770)
                                for (item in peerKeys) {
                                    val key = item as DeviceKey
                                    // The click lambda is rebuilt only when the state or this key
                                    // changed, or on first composition. Otherwise the remembered
                                    // one is reused.
                                    val invalid = composer.f(state) or composer.f(key)
                                    var onClick = composer.N()
                                    if (invalid || onClick === x1.l_2.a) {
                                        onClick = ClickAction(13, key, state)
                                        composer.g0(onClick)
                                    }
                                    u1.n3_2.g(onClick as gb.a_2, null, false, null, null, null, null,
                                        f2.f_2.b(420385912, ButtonContent(key, peerKey, colors, 7), composer), composer, 805306368,
                                        510)
                                }
                                composer.q(false)
                                composer.q(true)
                                e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 10f), composer)
                                composer.q(false)
                            } else {
                                composer.W(-14436225)
                                u1.d6_2.b(o6.a_2.k("THEIR DEVICE  \u2022", ContactCards.formatKeyId(peerKey.keyId)), null, colors.secondary, 0L, null,
                                    null, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 0, 1572864, 65530)
                                e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 10f), composer)
                                composer.q(false)
                            }
                            // rounded box holding the safety number groups
                            val boxModifier = androidx.compose.foundation.layout.b_2.j(androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.d(modifier,
                                1.0f), colors.surface, k1.e_2.b(gap)), smallGap, 14)
                            val arrangement = e1.j.a
                            val groupPolicy = e1.t_2.a(e1.g_2(6f), start, composer, 6)
                            val groupHash = composer.P
                            val groupLocals = composer.m()
                            val groupMaterialized = j2.a_2.c(boxModifier, composer)
                            val groupNodeFactory = i3.i_2.b
                            composer.a0()
                            if (composer.O) {
                                composer.l(groupNodeFactory)
                            } else {
                                composer.j0()
                            }
                            x1.d_2.Y(i3.i_2.e, groupPolicy, composer)
                            x1.d_2.Y(i3.i_2.d, groupLocals, composer)
                            val groupSetHash = i3.i_2.f
                            if (composer.O || composer.N() != groupHash) {
                                o6.a_2.w(groupHash, composer, groupHash, groupSetHash)
                            }
                            x1.d_2.Y(i3.i_2.c, groupMaterialized, composer)
                            composer.W(337228798)
                            // three groups per line
                            val rows = ta.m_2.p0(identity.groups, 3)
                            val size = rows.size
                            var index = 0
                            while (index < size) {
                                val row = rows[index]
                                index++
                                val line = ta.m_2.B0(row as List<*>, "  ", null, null, null, 62)
                                val lineColor = colors.emphasis
                                val fontSize = af.e_2.w(18)
                                val weight = w3.s_2.Q
                                val fill = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                                val align = c4.i_2(3)
                                u1.d6_2.b(line, fill, lineColor, fontSize, weight, w3.i_2.C, 0L, align, 0L, 0, false, 0, 0, null, composer,
                                    199728, 0, 130448)
                            }
                            composer.q(false)
                            composer.q(true)
                            val statusGap = 10f
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, statusGap), composer)
                            // Status text and colour follow only the verified flag passed in. They
                            // are not computed from the groups.
                            val verified = this.verified
                            val statusText = if (verified) "Verified on this device" else "Not verified on this device"
                            val statusColor = if (verified) colors.positive else colors.body
                            val statusWeight = w3.s_2.Q
                            u1.d6_2.b(statusText, androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), statusColor, 0L, statusWeight, null, 0L,
                                c4.i_2(3), 0L, 0, false, 0, 0, null, composer, 196656, 0, 130520)
                            val hintColor = colors.secondary
                            val hintStyle = AppTypography.scale.l
                            u1.d6_2.b("If any group differs, stop and do not mark it verified. A changed or newly added device must be checked separately.",
                                androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, statusGap, 0.0f, 0.0f, 13), hintColor, 0L,
                                null, null, 0L, null, 0L, 0, false, 0, 0, hintStyle, composer, 54, 0, 65528)
                            composer.q(false)
                        } else {
                            composer.W(-277612766)
                            u1.d6_2.b("One of these device keys is malformed. Do not treat this conversation as verified.",
                                null, colors.danger, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.k, composer, 6, 0, 65530)
                            composer.q(false)
                        }
                    } else {
                        composer.W(-277631414)
                        u1.d6_2.b("This session is not attached to a registered device identity yet. Reconnect, then try again.",
                            null, colors.muted, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.k, composer, 6, 0, 65530)
                        composer.q(false)
                    }
                    composer.q(true)
                }
            }

            else -> {
                // These casts undo the field mapping of the second constructor.
                val title = user as String
                val onTitleChange = peer as gb.c_2
                val onClose = colors as gb.a_2
                val onFirstChange = deviceKey as gb.c_2
                val onSecondChange = peerKey as gb.c_2
                val onConfirm = peerKeys as gb.a_2
                val onReset = identity as gb.a_2
                val onCancel = state as gb.a_2
                val composer = composerValue as x1.o_2
                // The flags argument stored nowhere is ignored; FormScreen always gets this fixed
                // changed value.
                val flags = x1.d_2.c0(115043713)
                Forms.FormScreen(verified, title, onTitleChange, onClose, onFirstChange, onSecondChange, onConfirm, onReset, onCancel, composer, flags)
            }
        }
        return sa.f0_2.a
    }
}
