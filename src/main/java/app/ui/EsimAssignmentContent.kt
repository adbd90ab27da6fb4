/*
 * Draws either an eSIM assignment sheet or a mail message card from one function object; mode is
 * fixed by whichever constructor ran. The ten shared fields hold sheet data and state holders in
 * mode 0 and nine mail callbacks in mode 1, and invoke casts them back by mode. For a non-terminal
 * assignment the sheet shows an optional handset install section, an unassigned row, one row per
 * member, a note and a Close button. Row handlers are built from scope, the busy and
 * selected-handset holders, assignment and onAssigned, and are cached between calls.
 */
package app.ui

import handlers.StateActions
import mail.mailMessageCard
import service.Member
import theme.AppColors
import push.app.core.EsimAssignment
import push.app.core.MailMessage
import push.app.core.ManagedHandset
import push.app.core.StoreProduct

// Mode 0 renders the eSIM assignment sheet, any other mode renders a mail message.
class EsimAssignmentContent : (x1.o_2, Int) -> Unit {
    /**
     * mode is 0 from the sheet constructor and 1 from the mail constructor. invoke treats every
     * non-zero value as mail.
     */
    val mode: Int
    /**
     * These fields are typed loosely because each carries a different value per mode; for example,
     * colorsOrMessage holds AppColors in mode 0 and a MailMessage in mode 1.
     */
    val colorsOrMessage: Any?
    val productOrCallback: Any?
    val assignmentOrCallback: Any?
    val onCloseOrCallback: () -> Unit
    val handsetsOrCallback: Any?
    val scopeOrCallback: Any?
    val onAssignedOrCallback: Function<*>
    val membersOrCallback: Any?
    val selectedHandsetOrCallback: Any?
    val busyOrCallback: Any?

    constructor(
        colors: AppColors,
        product: StoreProduct?,
        assignment: EsimAssignment,
        onClose: () -> Unit,
        handsets: ArrayList<ManagedHandset>,
        scope: wb.d_2,
        onAssigned: Function2<*, *, *>,
        members: List<Member>,
        selectedHandsetId: x1.t0_2<String?>,
        busy: x1.t0_2<Boolean>,
    ) {
        mode = 0
        colorsOrMessage = colors
        productOrCallback = product
        assignmentOrCallback = assignment
        onCloseOrCallback = onClose
        handsetsOrCallback = handsets
        scopeOrCallback = scope
        onAssignedOrCallback = onAssigned
        membersOrCallback = members
        selectedHandsetOrCallback = selectedHandsetId
        busyOrCallback = busy
    }

    /**
     * The actions are not stored in field order. firstAction goes to onCloseOrCallback, which is
     * already typed () -> Unit, and secondAction through ninthAction fill the remaining slots in
     * declaration order, from productOrCallback to busyOrCallback.
     */
    constructor(
        message: MailMessage,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        fourthAction: () -> Unit,
        fifthAction: () -> Unit,
        sixthAction: () -> Unit,
        seventhAction: () -> Unit,
        eighthAction: () -> Unit,
        ninthAction: () -> Unit,
        flags: Int,
    ) {
        mode = 1
        colorsOrMessage = message
        onCloseOrCallback = firstAction
        productOrCallback = secondAction
        assignmentOrCallback = thirdAction
        handsetsOrCallback = fourthAction
        scopeOrCallback = fifthAction
        onAssignedOrCallback = sixthAction
        membersOrCallback = seventhAction
        selectedHandsetOrCallback = eighthAction
        busyOrCallback = ninthAction
    }

    /**
     * The casts rely on mode having been set by the same constructor that filled the fields, and
     * both constructors set it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: x1.o_2, changed: Int) {
        when (mode) {
            0 -> {
                val colors = colorsOrMessage as AppColors
                val product = productOrCallback as StoreProduct?
                val assignment = assignmentOrCallback as EsimAssignment
                val handsets = handsetsOrCallback as ArrayList<ManagedHandset>
                val scope = scopeOrCallback as wb.d_2
                val onAssigned = onAssignedOrCallback as Function2<*, *, *>
                val members = membersOrCallback as List<Member>
                val selectedHandsetId = selectedHandsetOrCallback as x1.t0_2<String?>
                val busy = busyOrCallback as x1.t0_2<Boolean>
                // Drawing is skipped only when changed and 3 equals 2 and composer.E() is true.
                // Changed 2 with E true calls composer.R(), while changed 0, 1 or 3 always draws.
                if ((changed and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val base = j2.n_2.a
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(base, 1.0f)
                    // cornerRadius 18 shapes both the background and the border, and is reused as
                    // the spacer height after the install button.
                    val cornerRadius = 18f
                    val background = androidx.compose.foundation.a_2.b(
                        af.g_2.h(fillWidth, k1.e_2.b(cornerRadius)),
                        colors.background,
                        q2.o0_2.a_3,
                    )
                    // hairline 1 is the border width passed to af.d_2.h and also a value in the
                    // subtitle's b_2.m call.
                    val hairline = 1f
                    val scrollable = d0.g_2.P(
                        androidx.compose.foundation.layout.b_2.i(
                            af.d_2.h(background, hairline, colors.border, k1.e_2.b(cornerRadius)),
                            20f,
                        ),
                        d0.g_2.G(composer),
                    )
                    // Emit the column node that holds the sheet content.
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j2.a_2.c(scrollable, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, localMap, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    composer.W(565282970)
                    // The title falls back to "Data eSIM" when product is null or its name is
                    // null.
                    val title = product?.name ?: "Data eSIM"
                    val titleSize = af.e_2.w(18)
                    val titleWeight = w3.s_2.W
                    u1.d6_2.b(title, null, colors.textPrimary, titleSize, titleWeight, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 199680, 0, 131026)
                    val iccid = assignment.iccid
                    // With an ICCID, the subtitle is four middle dots plus its last 8 characters,
                    // so "8901260012345678901" gives "ICCID" then the dots and "45678901". A
                    // shorter ICCID is kept whole. Without one, the first 8 characters of the id
                    // are uppercased, so "a1b2c3d4-9f" gives "A1B2C3D4".
                    val subtitle = if (iccid != null) {
                        "ICCID \u00b7\u00b7\u00b7\u00b7" + iccid.takeLast(8)
                    } else {
                        assignment.id.take(8).uppercase()
                    }
                    val subtitleSize = af.e_2.w(12)
                    val mutedColor = colors.textSecondary
                    // gap 14 is used for the subtitle's b_2.m call and for the spacers before each
                    // Close button.
                    val gap = 14f
                    u1.d6_2.b(subtitle, androidx.compose.foundation.layout.b_2.m(base, 0f, hairline, 0f, gap, 5),
                        mutedColor, subtitleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0,
                        131056)
                    val terminal = assignment.isTerminal
                    val onClose = onCloseOrCallback
                    // A terminal assignment gets only the status notice and an enabled Close
                    // button. No handset or member rows are drawn, so it cannot be changed from
                    // this sheet.
                    if (terminal) {
                        composer.W(565596255)
                        val notice = "This eSIM is " + assignment.status + " and cannot be assigned again."
                        val noticeSize = af.e_2.w(13)
                        u1.d6_2.b(notice, null, colors.notice, noticeSize, null, null, 0L, null, af.e_2.w(18), 0, false,
                            0, 0, null, composer, 3072, 6, 130034)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, gap), composer)
                        sheetButton("Close", true, true, onClose, composer, 438)
                        composer.q(false)
                        composer.q(false)
                    } else {
                        // composer.W(547431991) is paired with an immediate q(false) here. The
                        // same key is used below when the handset section is absent.
                        composer.W(547431991)
                        composer.q(false)
                        val ready = assignment.status == "ready"
                        val empty = x1.l_2.a
                        // The handset section appears only when status is exactly "ready", a user
                        // is assigned and at least one handset exists. For example, a ready but
                        // unassigned eSIM goes straight to the ASSIGNED TO list.
                        if (ready && assignment.assignedUserId != null && !handsets.isEmpty()) {
                            composer.W(566444074)
                            val labelSize = af.e_2.w(10)
                            val labelSpacing = af.e_2.q(0.08)
                            u1.d6_2.b("INSTALL ON A MANAGED HANDSET", null, colors.textSecondary, labelSize, titleWeight,
                                null, labelSpacing, null, 0L, 0, false, 0, 0, null, composer, 12782598, 0, 130898)
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 6f), composer)
                            composer.W(-1505740599)
                            for (handset in handsets) {
                                val name = handset.name
                                // A blank model is replaced with null, so selectableRow receives
                                // null rather than blank text.
                                var detail: String? = handset.model
                                if (detail!!.isBlank()) {
                                    detail = null
                                }
                                // A handset is selected when its id equals the value in
                                // selectedHandsetId. Every handset row is disabled while busy is
                                // true.
                                val selected = selectedHandsetId.value == handset.id
                                val enabled = !busy.value
                                val handsetChanged = composer.f(handset)
                                var onSelect = composer.N()
                                // Each handset's StateActions handler is rebuilt only when
                                // composer.f(handset) is true or the stored value is identical to
                                // the x1.l_2.a value held in empty. Otherwise the stored handler
                                // is reused.
                                if (handsetChanged || onSelect === empty) {
                                    onSelect = StateActions(12, handset, selectedHandsetId)
                                    composer.g0(onSelect)
                                }
                                selectableRow(name, detail, selected, enabled, onSelect as () -> Unit, composer, 0)
                            }
                            composer.q(false)
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 8f), composer)
                            // While busy, the label reads "Queuing…". Install stays disabled until
                            // a handset is selected and busy is false.
                            val installLabel = if (busy.value) "Queuing\u2026" else "Force install"
                            val canInstall = !busy.value && selectedHandsetId.value != null
                            // The install handler is rebuilt when scope, assignment or onAssigned
                            // change. It receives the selectedHandsetId and busy holders
                            // themselves rather than their current values.
                            val installChanged = composer.h(scope) or composer.f(assignment) or composer.f(onAssigned)
                            var onInstall = composer.N()
                            if (installChanged || onInstall === empty) {
                                onInstall = EsimAssignmentActions(scope, selectedHandsetId, busy, assignment, onAssigned, 0)
                                composer.g0(onInstall)
                            }
                            sheetButton(installLabel, true, canInstall, onInstall as () -> Unit, composer, 48)
                            e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, cornerRadius), composer)
                        } else {
                            composer.W(547431991)
                        }
                        composer.q(false)
                        val labelSize = af.e_2.w(10)
                        val labelWeight = w3.s_2.W
                        val labelSpacing = af.e_2.q(0.08)
                        u1.d6_2.b("ASSIGNED TO", null, colors.textSecondary, labelSize, labelWeight, null, labelSpacing,
                            null, 0L, 0, false, 0, 0, null, composer, 12782598, 0, 130898)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, 6f), composer)
                        // The unassigned row is selected when no user is assigned. It can be
                        // pressed only when someone is assigned and busy is false.
                        val unassigned = assignment.assignedUserId == null
                        val canUnassign = !busy.value && assignment.assignedUserId != null
                        val unassignChanged = composer.h(scope) or composer.f(assignment) or composer.f(onAssigned)
                        var onUnassign = composer.N()
                        if (unassignChanged || onUnassign === empty) {
                            val action = EsimUnassignAction(scope, busy, assignment, onAssigned, 0)
                            composer.g0(action)
                            onUnassign = action
                        }
                        selectableRow("Unassigned \u2014 inventory", "Not visible on any handset", unassigned,
                            canUnassign, onUnassign as () -> Unit, composer, 54)
                        composer.W(-1505680950)
                        for (member in members) {
                            var displayName = member.displayName
                            val memberId = member.id
                            val username = member.username
                            // A blank display name falls back to the username, so a member with
                            // name " " and username "ops1" shows "ops1" over "@ops1".
                            if (displayName.isBlank()) {
                                displayName = username
                            }
                            val handle = "@$username"
                            val assigned = assignment.assignedUserId == memberId
                            // The current holder's row is selected but disabled, so assigning to
                            // the same member is not offered. Every other member's row is enabled
                            // unless busy is true.
                            val canAssign = !busy.value && assignment.assignedUserId != memberId
                            // Member handlers also depend on composer.f(member), so each member
                            // row keeps its own cached EsimAssignmentActions.
                            val memberChanged = composer.h(scope) or composer.f(assignment) or composer.f(onAssigned) or
                                composer.f(member)
                            var onAssign = composer.N()
                            if (memberChanged || onAssign === empty) {
                                val action = EsimAssignmentActions(member, scope, busy, assignment, onAssigned)
                                composer.g0(action)
                                onAssign = action
                            }
                            selectableRow(displayName, handle, assigned, canAssign, onAssign as () -> Unit, composer, 0)
                        }
                        composer.q(false)
                        val noteSize = af.e_2.w(11)
                        val noteColor = colors.textSecondary
                        val noteLineHeight = af.e_2.w(15)
                        u1.d6_2.b("Reassigning drops the previous holder's sealed activation profile, so they cannot install it afterwards.",
                            androidx.compose.foundation.layout.b_2.m(base, 0f, 10f, 0f, 0f, 13), noteColor, noteSize,
                            null, null, 0L, null, noteLineHeight, 0, false, 0, 0, null, composer, 3120, 6, 130032)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(base, gap), composer)
                        // This Close button passes false where the terminal one passed true. It is
                        // disabled while busy, so onClose cannot be triggered from it during a
                        // pending change.
                        sheetButton("Close", false, !busy.value, onClose, composer, 54)
                        composer.q(false)
                    }
                    composer.q(true)
                }
            }
            else -> {
                // Mode 1 passes the message and all nine actions to mailMessageCard in constructor
                // order, with firstAction read straight from onCloseOrCallback.
                val message = colorsOrMessage as MailMessage
                val secondAction = productOrCallback as () -> Unit
                val thirdAction = assignmentOrCallback as () -> Unit
                val fourthAction = handsetsOrCallback as () -> Unit
                val fifthAction = scopeOrCallback as () -> Unit
                val sixthAction = onAssignedOrCallback as () -> Unit
                val seventhAction = membersOrCallback as () -> Unit
                val eighthAction = selectedHandsetOrCallback as () -> Unit
                val ninthAction = busyOrCallback as () -> Unit
                // mailMessageCard gets x1.d_2.c0(49) as its flags rather than the incoming changed
                // value.
                val changedFlags = x1.d_2.c0(49)
                mailMessageCard(message, onCloseOrCallback, secondAction, thirdAction, fourthAction, fifthAction,
                    sixthAction, seventhAction, eighthAction, ninthAction, composer, changedFlags)
            }
        }
    }
}
