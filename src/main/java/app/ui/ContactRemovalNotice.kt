package app.ui

import x1.t0_2

/**
 * Body text for removing contacts, composed per branch: visitor records,
 * other people, organisation members or live visitors, then an optional notice.
 *
 * Visitor records are permanently deleted; other people can be added again
 * by username.
 */
class ContactRemovalNotice(
    @JvmField val visitorRecords: Int,
    @JvmField val otherContacts: Int,
    @JvmField val orgContactCount: Int,
    @JvmField val liveVisitorCount: Int,
    @JvmField val implicitContactCount: Int,
    @JvmField val notice: t0_2<String?>,
) : gb.e_2 {

    /**
     * Each block is shown only when its count is above zero, and the notice only when it is
     * non-null.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as x1.o_2
        if (((changedArg as Int) and 3) == 2 && composer.E()) {
            tt.push.app.R()
        } else {
            val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
            val columnKey = composer.P
            val columnLocals = composer.m()
            val modifier = j2.n_2.a
            val columnModifier = j2.a_2.c(modifier, composer)
            val nodeFactory = i3.i_2.b
            composer.a0()
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.j0()
            }
            x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
            x1.d_2.Y(i3.i_2.d, columnLocals, composer)
            val setCompositeKeyHash = i3.i_2.f
            // The key hash is refreshed on insert or when the stored one no longer matches the
            // current one.
            if (composer.O || composer.N() != columnKey) {
                o6.a_2.w(columnKey, composer, columnKey, setCompositeKeyHash)
            }
            x1.d_2.Y(i3.i_2.c, columnModifier, composer)
            // Each optional line below sits in its own replace group.
            val records = visitorRecords
            // Every branch opens a group and the shared q(false) after it closes that group, so no
            // open call may be left unpaired.
            if (records > 0) {
                composer.W(-181730724)
                u1.d6_2.b("Website visitor records and their encrypted chat history are permanently deleted.", null,
                    AppColors.uiExtendedColors(composer).textSecondary, af.e_2.w(13), null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 3078, 0, 131058)
            } else {
                composer.W(-211091723)
            }
            composer.q(false)
            if (otherContacts > 0) {
                composer.W(-181377386)
                val secondary = AppColors.uiExtendedColors(composer).textSecondary
                val fontSize = af.e_2.w(13)
                u1.d6_2.b("Other people are removed from your contacts. They aren't notified, and you can add them again by username.",
                    androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, if (records > 0) 8f else 0f, 0.0f, 0.0f, 13),
                    secondary, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131056)
            } else {
                composer.W(-211091723)
            }
            composer.q(false)
            val orgCount = orgContactCount
            if (orgCount > 0) {
                composer.W(-180922709)
                val liveCount = liveVisitorCount
                // Live visitors replace the organisation message entirely, so orgCount is only
                // shown when liveCount is zero.
                val body = if (liveCount > 0) {
                    // With liveCount 1 the text reads "visitor", and with 3 it reads "visitors".
                    val plural = if (liveCount == 1) "" else "s"
                    val implicitCount = implicitContactCount
                    // With implicitCount 1 this adds " 1 other implicit contact also stays.", and
                    // with 2 it adds "...contacts also stay.".
                    val implicit = if (implicitCount > 0) {
                        " $implicitCount other implicit contact${
                            if (implicitCount == 1) " also stays" else "s also stay"
                        }."
                    } else ""
                    "$liveCount live website visitor$plural will stay until the chat ends.$implicit"
                } else {
                    "$orgCount of the selected are in your organisation, so they stay in your contacts."
                }
                val secondary = AppColors.uiExtendedColors(composer).textSecondary
                val fontSize = af.e_2.w(12)
                u1.d6_2.b(body, androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, 8f, 0.0f, 0.0f, 13),
                    secondary, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 131056)
            } else {
                composer.W(-211091723)
            }
            composer.q(false)
            // The notice is read from the state holder, so the body redraws when it changes.
            val value = notice.value
            if (value == null) {
                // Both notice branches open a group with different keys so the empty and shown
                // layouts stay apart.
                composer.W(-180137697)
            } else {
                composer.W(-180137696)
                val warning = AppColors.uiExtendedColors(composer).warning
                val fontSize = af.e_2.w(12)
                u1.d6_2.b(value, androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, 8f, 0.0f, 0.0f, 13),
                    warning, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0, 131056)
            }
            composer.q(false)
            // This closes the outer column opened at the top.
            composer.q(true)
        }
        return sa.f0_2.a
    }
}
