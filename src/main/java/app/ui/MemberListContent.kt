/*
 * Draws one row of a list, choosing among three row kinds by mode: mode 0 shows an OrgMember with
 * its seat status, modes 1 and 2 show a PublicUser with a pick toggle followed by a divider. The
 * caller passes an item scope, the index into items, the composer and an Int of flags; the index
 * picks the element and also feeds the skip check. The same fields hold different types per mode,
 * so each branch casts them to what it reads, and a mode that does not match the stored values
 * throws ClassCastException. Click handlers are SeatAssignClick or UserToggleClick objects, built
 * again when the composer reports a changed input or holds the empty marker.
 */
package app.ui

import bg.ThemeDefaults
import kotlin.jvm.internal.Lambda
import push.app.core.PublicUser
import app.dispatch2.OrgMember
import app.dispatch2.SeatInfo
import app.dispatch2.UserNames

/**
 * super(4) gives the Lambda base an arity of four, matching the four untyped arguments of invoke.
 */
class MemberListContent : Lambda<Any?>, Function4<Any?, Any?, Any?, Any?, Any?> {
    // 0: seat row per member; 1 and 2: user rows with selection
    val mode: Int
    val items: List<*>
    val state: Any?
    val selectedIds: Any?
    val query: Any?
    val names: Any?
    val errorText: Any?
    val selectionState: Any?

    constructor(
        items: ArrayList<*>,
        state: h2.t_2<*>,
        selectedIds: Set<*>,
        query: String?,
        names: Map<*, *>,
        errorText: String?,
        selectionState: x1.t0_2<*>
    ) : super(4) {
        this.mode = 2
        this.items = items
        this.state = state
        this.selectedIds = selectedIds
        this.query = query
        this.names = names
        this.errorText = errorText
        this.selectionState = selectionState
    }

    /**
     * Parameters come in a different order from the fields, but each is assigned by name; mode is
     * taken as given.
     */
    constructor(
        items: List<*>,
        state: Any?,
        selectionState: Any?,
        selectedIds: Any?,
        query: Any?,
        names: Any?,
        errorText: Any?,
        mode: Int
    ) : super(4) {
        this.mode = mode
        this.items = items
        this.state = state
        this.selectionState = selectionState
        this.selectedIds = selectedIds
        this.query = query
        this.names = names
        this.errorText = errorText
    }

    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val empty = x1.l_2.a
        when (mode) {
            0 -> {
                val scope = state as wb.d_2
                val itemScope = o as f1.c_2
                val index = (o1 as Number).toInt()
                val composer = o2 as x1.o_2
                val changed = (o3 as Number).toInt()
                val selectedId = selectedIds as x1.t0_2<String?>
                val seatInfo = selectionState as x1.t0_2<SeatInfo?>
                // Worked flags: changed = 128 with itemScope and index unchanged gives dirty 130,
                // then flags 146, so 146 and 0x93 = 146 and the row may skip; an index reported
                // changed sets 32 instead of 16, giving 162 and 147 = 130, and the row is drawn.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(itemScope)) 4 else 2) else changed
                val flags = if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty
                if ((flags and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    // index must lie within items and point at an OrgMember, or the lookup or the
                    // cast throws.
                    val member = items[index] as OrgMember
                    composer.W(2075905470)
                    val memberId = member.id
                    val info = seatInfo.value
                    // A null seat info, or no assignment with this member's id, leaves assignment
                    // null and the member unassigned.
                    val assignment = info?.assignments?.firstOrNull { it.memberId == memberId }
                    val assigned = assignment != null
                    // An unassigned member can only take a seat while free seats remain
                    val seatAvailable = !assigned && (seatInfo.value?.freeSeats ?: 0) > 0
                    // Example: an unassigned member with freeSeats 2 who is not the selected id is
                    // clickable; with freeSeats 0 or a null seat info it is not, and the currently
                    // selected member is never clickable but has isSelected true.
                    val clickable = (assigned || seatAvailable) && selectedId.value != memberId
                    val isSelected = selectedId.value == memberId
                    // `or` evaluates all four composer checks rather than stopping at the first
                    // change.
                    val needsNew = composer.g(assigned) or composer.f(assignment) or composer.f(member) or
                        composer.h(scope)
                    var onClick = composer.N()
                    if (needsNew || onClick == empty) {
                        // In this mode query, names and errorText hold holders, and they are
                        // handed to the click as such.
                        onClick = SeatAssignClick(
                            assigned, assignment, member, scope, seatInfo, selectedId, query as x1.t0_2<*>,
                            names as x1.t0_2<*>, errorText as x1.t0_2<*>
                        )
                        composer.g0(onClick)
                    }
                    renderMemberRow(member, assigned, clickable, isSelected, onClick as () -> Unit, composer, 0)
                    composer.q(false)
                }
            }

            1 -> {
                val itemScope = o as f1.c_2
                val index = (o1 as Number).toInt()
                val composer = o2 as x1.o_2
                val changed = (o3 as Number).toInt()
                // Mode 1 keeps the selection list in selectionState and looks each user's value up
                // in state by user.id.
                val selected = selectionState as h2.t_2<*>
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(itemScope)) 4 else 2) else changed
                val flags = if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty
                if ((flags and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val user = items[index] as PublicUser
                    composer.W(119323258)
                    // Only the copy carries the resolved display name; the id checks and the click
                    // still use the original user.
                    val shown = user.copy(
                        displayName = UserNames.resolveUserName(
                            user.id, user.username, (state as h2.w_2<*, *>)[user.id] as Long?
                        )
                    )
                    // isPicked compares ids against the selection list, while inSet checks the
                    // separate selectedIds set, so a row can show either state alone.
                    val isPicked = selected.any { (it as PublicUser).id == user.id }
                    val inSet = (selectedIds as Set<*>).contains(user.id)
                    val queryText = query as String?
                    val nameText = (names as Map<*, *>)[user.id] as String?
                    val noError = (errorText as String?) == null
                    val userChanged = composer.h(user)
                    var onClick = composer.N()
                    if (userChanged || onClick == empty) {
                        // The third argument matches the row mode, 0 here and 1 in mode 2.
                        onClick = UserToggleClick(user, selected, 0)
                        composer.g0(onClick)
                    }
                    ChannelMemberRow(
                        shown, isPicked, inSet, queryText, nameText, noError, onClick as () -> Unit, false, composer,
                        0, 128
                    )
                    RowDivider(ThemeDefaults.divider, composer, 0, 0)
                    composer.q(false)
                }
            }

            else -> {
                val itemScope = o as f1.c_2
                val index = (o1 as Number).toInt()
                val composer = o2 as x1.o_2
                val changed = (o3 as Number).toInt()
                // Mode 2 swaps roles with mode 1: the selection list is in state, and
                // selectionState is the holder for the name value.
                val selected = state as h2.t_2<*>
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(itemScope)) 4 else 2) else changed
                val flags = if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty
                if ((flags and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val user = items[index] as PublicUser
                    composer.W(905673853)
                    val shown = user.copy(
                        displayName = UserNames.resolveUserName(
                            user.id, user.username, (selectionState as x1.t0_2<*>).value as Long?
                        )
                    )
                    val isPicked = selected.any { (it as PublicUser).id == user.id }
                    val inSet = (selectedIds as Set<*>).contains(user.id)
                    val queryText = query as String?
                    val nameText = (names as Map<*, *>)[user.id] as String?
                    val noError = (errorText as String?) == null
                    val userChanged = composer.h(user)
                    var onClick = composer.N()
                    if (userChanged || onClick == empty) {
                        onClick = UserToggleClick(user, selected, 1)
                        composer.g0(onClick)
                    }
                    ChannelMemberRow(
                        shown, isPicked, inSet, queryText, nameText, noError, onClick as () -> Unit, false, composer,
                        0, 128
                    )
                    // Each user row is followed by a divider in ThemeDefaults.divider, as in mode
                    // 1; mode 0 rows have none.
                    RowDivider(ThemeDefaults.divider, composer, 0, 0)
                    composer.q(false)
                }
            }
        }
        return Unit
    }
}
