/*
 * Draws one list item for six kinds of list, chosen by kind: an EsimAssignment card, a Contact
 * picker row, a Voicemail row, an OrgFacility row, a BookingRow reminder row, and a chat Message
 * with an optional date header. Each RowContent instance captures the backing list plus up to four
 * extra values. Its four-argument b is called with a scope, an item index, a composer and change
 * flags. It reads items[index], casts first to fourth to the types that kind expects, and builds
 * click handlers from AssignmentAction, ItemAction, VoicemailAction and MessageAction. Handlers
 * are cached through composer.N and composer.g0 and rebuilt only when their key checks report a
 * change or the cached slot holds x1.l_2.a.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import chat.ChatWidgets
import chat.MessageAction
import contacts.ContactPickerState
import data.Member
import data.Session
import java.time.Instant
import java.util.Locale
import kotlin.jvm.internal.Lambda
import theme.AppColors
import theme.AppType
import theme.Dimens
import push.app.core.Contact
import push.app.core.EsimAssignment
import push.app.core.Message
import push.app.core.OrgFacility
import push.app.core.PublicUser
import push.app.core.StoreProduct
import push.app.core.Voicemail
import push.app.ui.BookingPerson
import push.app.ui.BookingRow

/**
 * Arity 4 is passed to Lambda to match the four parameters of b. One class serves every list kind,
 * so the meaning and type of first to fourth depend on kind, and a wrong cast surfaces as a
 * ClassCastException inside b rather than at construction.
 */
class RowContent : Lambda<Any?>, gb.g_2 {
    /**
     * Selects the branch of b: 0 assignment, 1 contact, 2 voicemail, 3 facility, 4 booking, and
     * any other value, negative included, falls to the message branch.
     */
    @JvmField val kind: Int
    /**
     * Indexed directly by the index argument of b, so an index outside its bounds throws
     * IndexOutOfBoundsException, and each element must be of the type its kind casts to.
     */
    @JvmField val items: List<*>
    /**
     * Per-kind captures as b reads them: kind 0 first Instant, second and third states holding
     * product and member lists, fourth state for AssignmentAction. Kind 1 first Context, second
     * ContactPickerState, third gb.a_2, fourth AppColors. Kind 2 first wb.d_2, second and third
     * states, fourth Context. Kind 3 first wb.d_2, second and third states, fourth AppColors. Kind
     * 4 first AppColors, second to fourth states. The message kind has first a List of Message,
     * second and third gb.c_2, fourth gb.e_2.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(items: List<*>, first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) : super(4) {
        // Stores the arguments unchanged, so the caller must already have ordered them to match
        // the table for its kind.
        this.kind = kind
        this.items = items
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Takes typed arguments but stores them in a different order: scope goes to first, state to
     * second, otherState to third and value to fourth. The kind 2 branch reads exactly this
     * layout, with first as wb.d_2, second and third as states and fourth cast to Context.
     */
    constructor(
        items: List<*>,
        scope: wb.d_2,
        value: Any?,
        state: x1.t0_2,
        otherState: x1.t0_2,
        kind: Int
    ) : super(4) {
        this.kind = kind
        this.items = items
        this.first = scope
        this.fourth = value
        this.second = state
        this.third = otherState
    }

    /**
     * Every branch returns sa.f0_2.a. modifier is the base that each row's layout chain starts
     * from, and empty is the marker compared against the value read back from composer.N, which
     * decides whether a cached handler must be built.
     */
    override fun b(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val modifier = j2.n_2.a
        val unit = sa.f0_2.a
        val empty = x1.l_2.a
        // Each branch calls composer.q(false) once for every composer.W it entered, and
        // composer.q(true) once for every composer.a0. Adding or removing a W or a0 call in one
        // path without its partner breaks that balance.
        when (kind) {
            0 -> {
                val scope = scopeArg as f1.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x1.o_2
                val changed = (changedArg as Number).toInt()
                // Compose change flags: skip the item when neither scope nor index changed
                var dirty = changed
                // Bits 1 and 2 hold the scope flag and bits 4 and 5 the index flag. A flag is
                // filled in only when the caller left its bits at zero: the scope flag becomes 4
                // if composer.f(scope) is true and 2 otherwise, and the index flag becomes 32 or
                // 16 from composer.d(index).
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.f(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(index)) 32 else 16)
                }
                // Masking with 0x93 keeps bits 0, 1, 4 and 7, and 146 is bits 1, 4 and 7. For
                // changed = 0, dirty ends up at most 4|32 with bit 7 clear, so the test never
                // equals 146 and the card is always drawn. The else path through composer.R is
                // reached only when the caller's flags already carry bit 7 and composer.E is true.
                if ((dirty and 0x93) != 146 || !composer.E()) {
                    val assignment = items[index] as EsimAssignment
                    composer.W(-1952193993)
                    // Takes the first StoreProduct whose id equals assignment.productId from the
                    // state's current list; product stays null when nothing matches, and the card
                    // receives that null.
                    val product = ((second as x1.t0_2).value as List<*>)
                        .firstOrNull { (it as StoreProduct).id == assignment.productId } as StoreProduct?
                    val members: x1.d2_2 = third as x1.t0_2
                    val memberId = assignment.memberId
                    val memberName: String?
                    if (memberId != null) {
                        val member = (members.value as List<*>)
                            .firstOrNull { (it as Member).id == memberId } as Member?
                        if (member != null) {
                            val displayName = member.displayName
                            memberName = if (ob.l_2.I0(displayName)) member.username else displayName
                        } else {
                            memberName = if ((members.value as List<*>).isEmpty()) "Assigned" else "Unknown member"
                        }
                    } else {
                        memberName = null
                    }
                    val now = first as Instant
                    val assignmentChanged = composer.f(assignment)
                    var onClick = composer.N()
                    // The handler is keyed only on assignment, so fourth is read into the
                    // AssignmentAction the first time or when the assignment changes; a different
                    // state object in fourth with the same assignment keeps the older handler.
                    if (assignmentChanged || onClick === empty) {
                        onClick = AssignmentAction(assignment, fourth as x1.t0_2, 0)
                        composer.g0(onClick)
                    }
                    Cards.AssignmentCard(assignment, product, memberName, now, onClick as gb.a_2, composer, 0)
                    composer.q(false)
                    return unit
                }
                composer.R()
                return unit
            }
            1 -> {
                val scope = scopeArg as f1.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x1.o_2
                val changed = (changedArg as Number).toInt()
                // selectedId is read once at the start, so both the name colour and the check mark
                // below use the same value for this pass.
                val onPicked = third as gb.a_2
                val context = first as Context
                val colors = fourth as AppColors
                val picker = second as ContactPickerState
                val selectedId = picker.selectedId
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.f(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val contact = items[index] as Contact
                    composer.W(-1608638416)
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    // The four key checks are combined with a non-short-circuit or, so every one
                    // of composer.h and composer.f is called even when an earlier one is already
                    // true. Changing it to || would alter the sequence of calls made on the
                    // composer.
                    val invalid = composer.h(context) or composer.f(picker) or composer.h(contact) or composer.f(onPicked)
                    var onClick = composer.N()
                    if (invalid || onClick === empty) {
                        onClick = ItemAction(context, picker, contact, onPicked, 0)
                        composer.g0(onClick)
                    }
                    // The click handler is attached to the full-width modifier before the padding
                    // call, so the whole row responds to taps and not only its padded content.
                    val rowModifier = androidx.compose.foundation.layout.b_2.k(
                        androidx.compose.foundation.a_2.f(fillWidth, false, null, onClick as gb.a_2, 7), 0.0f, 8f, 1
                    )
                    val vertical = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, vertical, composer, 48)
                    val hash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(rowModifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    // The row node is opened with composer.a0. The factory is passed to composer.l
                    // only when composer.O is true; otherwise composer.j0 is called. The following
                    // Y calls apply the row policy, the locals and the materialized modifier in
                    // that fixed order, and the hash is written only when composer.O is true or
                    // the stored value differs.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, rowPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != hash) {
                        o6.a_2.w(hash, composer, hash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    // The avatar is 32 units wide and is followed by a 10-unit spacer, so the name
                    // starts 42 units after the row's start padding.
                    Cards.Avatar(contact.name, contact.avatar, 32f, contact.id, composer, 384, 0)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 10f), composer)
                    val name = contact.name
                    // The name is tinted with colors.accent only for the contact whose id equals
                    // the picker's selectedId; all others use colors.textPrimary.
                    val nameColor = if (selectedId == contact.id) colors.accent else colors.textPrimary
                    val style = pl.a.j
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    // The weight element makes the name take the width left after the avatar and
                    // spacer, which pushes the optional check mark to the row's end.
                    u1.d6_2.b(
                        name, LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true),
                        nameColor, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, style, composer, 0, 3120, 55288
                    )
                    // The check mark is drawn only for the selected contact. Both sides of this if
                    // call composer.W so the later q(false) is balanced either way.
                    if (selectedId == contact.id) {
                        composer.W(-1605678758)
                        u1.d6_2.b(
                            "\u2713", null, colors.accent, 0L, w3.s_2.W, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 196614, 0, 131034
                        )
                    } else {
                        composer.W(-1615570951)
                    }
                    composer.q(false)
                    composer.q(true)
                    composer.q(false)
                }
                return unit
            }
            2 -> {
                val scope = scopeArg as f1.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x1.o_2
                val changed = (changedArg as Number).toInt()
                val playingId: x1.d2_2 = second as x1.t0_2
                val coroutineScope = first as wb.d_2
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.f(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val voicemail = items[index] as Voicemail
                    composer.W(1420503416)
                    // The row counts as playing only when the id held in the second state equals
                    // this voicemail's id; a null state value matches no voicemail.
                    val isPlaying = (playingId.value as String?) == voicemail.id
                    // The primary handler is keyed on the coroutine scope, the Context and the
                    // voicemail, but not on the second or third states. If those state objects are
                    // swapped for the same keys, the older VoicemailAction is kept.
                    val invalid = composer.h(coroutineScope) or composer.h(fourth as Context) or composer.f(voicemail)
                    var primary = composer.N()
                    if (invalid || primary === empty) {
                        primary = VoicemailAction(
                            voicemail, coroutineScope, second as x1.t0_2, third as x1.t0_2, fourth as Context, 2
                        )
                        composer.g0(primary)
                    }
                    val primaryAction = primary as gb.a_2
                    val invalidSecondary = composer.h(coroutineScope) or composer.f(voicemail)
                    var secondary = composer.N()
                    if (invalidSecondary || secondary === empty) {
                        // Uses ItemAction kind 3 with the scope, the voicemail, the third state
                        // and the playing-id state. It is keyed only on the scope and the
                        // voicemail.
                        secondary = ItemAction(coroutineScope, voicemail, third as x1.t0_2, playingId, 3)
                        composer.g0(secondary)
                    }
                    Rows.VoicemailRow(voicemail, isPlaying, primaryAction, secondary as gb.a_2, composer, 0)
                    composer.q(false)
                }
                return unit
            }
            3 -> {
                val scope = scopeArg as f1.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x1.o_2
                val changed = (changedArg as Number).toInt()
                val coroutineScope = first as wb.d_2
                val colors = fourth as AppColors
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.f(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val facility = items[index] as OrgFacility
                    composer.W(110796987)
                    // The facility row is a full-width row padded by Dimens.listItemPadding. It
                    // contains a weighted column with the name and details, then an optional edit
                    // button.
                    val rowModifier = androidx.compose.foundation.layout.b_2.i(
                        androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), Dimens.listItemPadding
                    )
                    val vertical = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, vertical, composer, 48)
                    val hash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(rowModifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, locals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != hash) {
                        o6.a_2.w(hash, composer, hash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, materialized, composer)
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    val element = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true)
                    // A second node, the column, is opened inside the row and reuses the same
                    // factory and setter references. Its content ends at the first
                    // composer.q(true), and the row is closed by the later one.
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(element, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnHash) {
                        o6.a_2.w(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    val name = facility.name
                    val nameColor = colors.textPrimary
                    val typography: u1.g6_2 = AppType.typography
                    u1.d6_2.b(
                        name, null, nameColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.k, composer,
                        0, 0, 65530
                    )
                    // Capitalise the facility type for display
                    var type = facility.type
                    // The length check keeps type[0] from throwing on an empty string, so an empty
                    // type is shown as it is. For "clinic" the first letter is uppercased with
                    // Locale.ROOT and joined to "linic", giving "Clinic".
                    if (type.length > 0) {
                        val initial = type[0].toString().uppercase(Locale.ROOT)
                        type = initial + type.substring(1)
                    }
                    val location = facility.location
                    // The array handed to ta.k.U holds the type and the location, with null in
                    // place of the location when ob.l_2.I0 returns true for it. The result goes to
                    // ta.m_2.B0 with " · " as the separator argument.
                    u1.d6_2.b(
                        ta.m_2.B0(
                            ta.k.U(arrayOf<String?>(type, if (ob.l_2.I0(location)) null else location)),
                            " \u00b7 ", null, null, null, 62
                        ),
                        null, colors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.o, composer,
                        0, 0, 65530
                    )
                    composer.q(true)
                    // The edit button appears only when the facility has an ownerId and it equals
                    // the current user's id. With no signed-in user, user?.id is null and never
                    // equals the non-null ownerId.
                    if (facility.ownerId != null) {
                        val ownerId = facility.ownerId
                        val user: PublicUser? = Session.currentUser()
                        if (ownerId == user?.id) {
                            composer.W(806923419)
                            // The edit handler is ItemAction kind 4, keyed on the scope and the
                            // facility. The button content is ButtonContent with kind 1, tinted
                            // from colors.
                            val invalid = composer.h(coroutineScope) or composer.f(facility)
                            var onEdit = composer.N()
                            if (invalid || onEdit === empty) {
                                onEdit = ItemAction(coroutineScope, facility, second as x1.t0_2, third as x1.t0_2, 4)
                                composer.g0(onEdit)
                            }
                            u1.n3_2.h(
                                onEdit as gb.a_2, null, false, null, null, null,
                                f2.f_2.b(-783259036, ButtonContent(colors, 1), composer), composer, 805306368, 510
                            )
                        } else {
                            // Both branches without a button call W with the same key as each
                            // other, so a facility gaining or losing an owner switches between
                            // just two shapes.
                            composer.W(801102518)
                        }
                    } else {
                        composer.W(801102518)
                    }
                    composer.q(false)
                    composer.q(true)
                    composer.q(false)
                }
                return unit
            }
            4 -> {
                val scope = scopeArg as f1.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x1.o_2
                val changed = (changedArg as Number).toInt()
                val cancellingId: x1.d2_2 = second as x1.t0_2
                val colors = first as AppColors
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.f(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(index)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val row = items[index] as BookingRow
                    composer.W(-1118946808)
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    // The 20-unit horizontal padding is also passed to Rows.InsetDivider at the
                    // end, and the 10-unit vertical padding is reused as the first padding
                    // argument of the cancel label.
                    val horizontalPadding = 20f
                    val verticalPadding = 10f
                    val rowModifier = androidx.compose.foundation.layout.b_2.j(fillWidth, horizontalPadding, verticalPadding)
                    val vertical = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, vertical, composer, 48)
                    val hash = composer.P
                    val locals = composer.m()
                    val materialized = j2.a_2.c(rowModifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = i3.i_2.e
                    x1.d_2.Y(setPolicy, rowPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, locals, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != hash) {
                        o6.a_2.w(hash, composer, hash, setHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, materialized, composer)
                    val startsAt = row.startsAt
                    val status = row.status
                    val person: BookingPerson = row.person
                    // Time of day (HH:mm) out of the ISO timestamp
                    val time = ob.l_2.Z0(5, ob.l_2.y0(11, startsAt))
                    // The time text gets a fixed 56-unit width, so titles in consecutive booking
                    // rows start at the same offset whatever the time text's length.
                    val timeColor = colors.textPrimary
                    val timeSize = af.e_2.w(15)
                    val timeWeight = w3.s_2.Q
                    u1.d6_2.b(
                        time, androidx.compose.foundation.layout.c_2.p(modifier, 56f), timeColor, timeSize, timeWeight,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199728, 0, 131024
                    )
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    val element = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f else Float.MAX_VALUE, true)
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(element, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setPolicy, columnPolicy, composer)
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    if (composer.O || composer.N() != columnHash) {
                        o6.a_2.w(columnHash, composer, columnHash, setHash)
                    }
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    // The title falls back to person.name when row.title is null or when ob.l_2.I0
                    // returns true for it. Both fallback paths give the same text.
                    var title: String? = row.title
                    if (title != null) {
                        if (ob.l_2.I0(title)) {
                            title = null
                        }
                        if (title == null) {
                            title = person.name
                        }
                    } else {
                        title = person.name
                    }
                    u1.d6_2.b(
                        title, null, colors.textPrimary, af.e_2.w(14), null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 3072, 0, 131058
                    )
                    val subtitle: String
                    // The subtitle depends on status. "dispatched" gives a text built from "sent
                    // to " and the person's name. "failed" gives "NOT SENT — " followed by
                    // row.error, or "unknown" when the error is null. Any other status gives a
                    // text such as "<name> · sent 15 min before", with an optional recurrence
                    // suffix.
                    if (status == "dispatched") {
                        subtitle = o6.a_2.k("sent to ", person.name)
                    } else if (status == "failed") {
                        val error = row.error
                        subtitle = "NOT SENT \u2014 " + (error ?: "unknown")
                    } else {
                        val name = person.name
                        val leadMinutes = row.leadMinutes
                        var rule = row.rrule
                        val suffix: String
                        if (rule != null) {
                            // Short summary of the recurrence rule
                            if (ob.l_2.I0(rule)) {
                                rule = "once"
                            } else {
                                val upper = rule.uppercase(Locale.ROOT)
                                // Group 1 captures the UNTIL value in yyyy-mm-dd form, so an UNTIL
                                // in any other shape is not captured and no " until" part is
                                // added.
                                val match = ob.j.a(ob.j("UNTIL=(\\d{4}-\\d{2}-\\d{2})"), upper)
                                val until: String?
                                if (match != null) {
                                    until = (match.u() as ob.i_2).get(1) as String
                                } else {
                                    until = null
                                }
                                // The checks run in order, so a rule that passes the weekday BYDAY
                                // test reads "weekdays" even if it also has FREQ=WEEKLY. A rule
                                // passing none of them, such as FREQ=MONTHLY, keeps its original
                                // text, not the uppercased copy.
                                if (ob.l_2.w0(upper, "BYDAY=MO,TU,WE,TH,FR", false)) {
                                    rule = "weekdays"
                                } else if (ob.s_2.s0(upper, "FREQ=DAILY", false)) {
                                    rule = "daily"
                                } else if (ob.s_2.s0(upper, "FREQ=WEEKLY", false)) {
                                    rule = "weekly"
                                }
                                if (until != null) {
                                    rule = a3.a_2.m(rule, " until ", until)
                                }
                            }
                            // When the rule summary is present the suffix is built from " · " and
                            // that summary; the elvis operator turns a null result into an empty
                            // string, so the subtitle never contains "null".
                            suffix = o6.a_2.k(" \u00b7 ", rule) ?: ""
                        } else {
                            suffix = ""
                        }
                        subtitle = name + " \u00b7 sent " + leadMinutes + " min before" + suffix
                    }
                    // The subtitle colour follows the same status strings: colors.error for
                    // "failed", colors.success for "dispatched", and colors.textSecondary for any
                    // other status.
                    u1.d6_2.b(
                        subtitle, null,
                        if (status == "failed") colors.error
                        else if (status == "dispatched") colors.success else colors.textSecondary,
                        af.e_2.w(11), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058
                    )
                    composer.q(true)
                    // The cancel label exists only while the status is "booked". Every other
                    // status takes the else branch's W call, so the later q(false) stays balanced.
                    if (status == "booked") {
                        composer.W(-157651435)
                        // A shared cancellingId drives all rows: the row whose id it holds shows
                        // an ellipsis, and while it holds any id every cancel label is disabled.
                        // Only one cancellation can therefore be started at a time.
                        val label = if ((cancellingId.value as String?) == row.id) "\u2026" else "Cancel"
                        val labelColor = colors.danger
                        val labelSize = af.e_2.w(12)
                        val enabled = (cancellingId.value as String?) == null
                        val rowChanged = composer.f(row)
                        var onCancel = composer.N()
                        // The cancel handler is ItemAction kind 5 with the row, the cancelling-id
                        // state and the third and fourth states. It is keyed only on row, so
                        // replacing those state objects alone keeps the older handler.
                        if (rowChanged || onCancel === empty) {
                            onCancel = ItemAction(row, cancellingId, third as x1.t0_2, fourth as x1.t0_2, 5)
                            composer.g0(onCancel)
                        }
                        val buttonPadding = 6f
                        u1.d6_2.b(
                            label,
                            androidx.compose.foundation.layout.b_2.m(
                                androidx.compose.foundation.a_2.f(modifier, enabled, null, onCancel as gb.a_2, 6),
                                verticalPadding, buttonPadding, 0.0f, buttonPadding, 4
                            ),
                            labelColor, labelSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0,
                            131056
                        )
                    } else {
                        composer.W(-179672409)
                    }
                    composer.q(false)
                    composer.q(true)
                    // Drawn after the row node is closed, so the divider sits below the row
                    // instead of inside it, inset by the same 20 units.
                    Rows.InsetDivider(horizontalPadding, composer, 6, 0)
                    composer.q(false)
                }
                return unit
            }
            else -> {
                val scope = scopeArg as f1.c_2
                val index = (indexArg as Number).toInt()
                val composer = composerArg as x1.o_2
                val changed = (changedArg as Number).toInt()
                val onSecondary = third as gb.c_2
                val onPrimary = second as gb.c_2
                // messages is a separate list from items: the item is taken from items by index,
                // but its neighbour is found in messages by id. Both lists must therefore hold the
                // same Message ids.
                val messages = first as List<*>
                var dirty = changed
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.f(scope)) 4 else 2)
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(index)) 32 else 16)
                }
                if ((dirty and 0x93) != 146 || !composer.E()) {
                    val message = items[index] as Message
                    composer.W(-1039164922)
                    // When the id is not in messages, messageIndex is -1 and ta.m_2.y0 is called
                    // with -2.
                    val messageIndex = messages.indexOfFirst { (it as Message).id == message.id }
                    val previous = ta.m_2.y0(messageIndex - 1, messages) as Message?
                    // A date header starts each new day
                    val startsNewDay = !(previous != null &&
                        ob.l_2.Z0(10, previous.createdAt) == ob.l_2.Z0(10, message.createdAt))
                    // This W call wraps only the optional header. Inside it, each side of the if
                    // enters one more W, and the q(false) right after the if closes it, so the
                    // header choice is balanced before the bubble is drawn.
                    composer.W(795870360)
                    if (startsNewDay) {
                        composer.W(1826788687)
                        ChatWidgets.DateHeader(message.createdAt, composer, 0)
                    } else {
                        composer.W(790807501)
                    }
                    composer.q(false)
                    val senderId = message.senderId
                    val user: PublicUser? = Session.currentUser()
                    // With no signed-in user, user?.id is null, so a message counts as mine only
                    // when its senderId also equals null.
                    val isMine = senderId == user?.id
                    // The two MessageAction handlers wrap onPrimary with kind 0 and onSecondary
                    // with kind 1. Each is keyed on its callback and on the message, so either is
                    // rebuilt when its callback or the message changes.
                    val invalid = composer.f(onPrimary) or composer.h(message)
                    var primary = composer.N()
                    if (invalid || primary === empty) {
                        primary = MessageAction(onPrimary, message, 0)
                        composer.g0(primary)
                    }
                    val primaryAction = primary as gb.a_2
                    val invalidSecondary = composer.f(onSecondary) or composer.h(message)
                    var secondary = composer.N()
                    if (invalidSecondary || secondary === empty) {
                        secondary = MessageAction(onSecondary, message, 1)
                        composer.g0(secondary)
                    }
                    ChatWidgets.MessageBubble(
                        message, isMine, primaryAction, secondary as gb.a_2, fourth as gb.e_2, composer, 0
                    )
                    // The divider is drawn after each bubble with Dimens.dividerInset. The two
                    // q(false) calls that follow close this branch's first W and end the item.
                    Rows.InsetDivider(Dimens.dividerInset, composer, 0, 0)
                    composer.q(false)
                    composer.q(false)
                    return unit
                }
                composer.R()
                return unit
            }
        }
    }
}
