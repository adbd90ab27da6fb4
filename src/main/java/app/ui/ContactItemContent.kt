/*
 * Draws one row of a lazy list per call. The index picks an entry of items, which is cast to the
 * type chosen by kind: 0 is an org member, 1 a contact, 2 an aircraft contact and any other value
 * a vessel contact. The entry is then handed to the matching row or card composable together with
 * a cached callback. Every branch first merges the incoming changed bits into dirty and may take
 * the R() path instead of drawing. Each callback captures the shared selection state, and kind 1
 * also reads that state to mark the row as selected.
 */
package app.ui

import actions.SelectAction
import app.dispatch2.OrgMember
import push.app.core.AircraftContact
import push.app.core.Contact
import push.app.core.VesselContact

/** Item content of a lazy list; [kind] picks the row type drawn for each entry of [items]. */
class ContactItemContent(
    @JvmField val kind: Int,
    @JvmField val items: List<*>,
    @JvmField val selection: x1.t0_2,
) : kotlin.jvm.internal.s_2(4), gb.g_2 {

    /**
     * The four arguments arrive untyped, and each branch casts them itself. A list entry of the
     * wrong type therefore fails with ClassCastException at the cast of items[index].
     */
    override fun b(scopeValue: Any?, indexValue: Any?, composerValue: Any?, changedValue: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = scopeValue as f1.c_2?
                val index = (indexValue as Number).toInt()
                val composer = composerValue as x1.o_2
                val changed = (changedValue as Number).toInt()
                val dirty: Int
                // When both bits under mask 6 are clear, 4 or 2 is ORed in depending on
                // composer.f(scope). Otherwise the caller's bits are kept as given.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.f(scope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                // Bits 0x30 get the same treatment for index, with 32 or 16 chosen by d(index).
                // Drawing is bypassed only if the masked result is exactly 146 (128+16+2) and E()
                // returns true. For example, changed = 128 with f and d both false gives 130, then
                // 146, so E() decides. With changed = 0 the result is 18 and the row is always
                // drawn.
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    // The index is not range checked here; an index outside items makes get throw
                    // IndexOutOfBoundsException.
                    val member = items[index] as OrgMember
                    composer.W(1669690879)
                    val changedMember = composer.f(member)
                    // A new SelectAction is built when f(member) is true or when N() returns
                    // x1.l_2.a. Otherwise the earlier instance from N() is passed on, so the row
                    // keeps the same callback object across draws.
                    var onClick = composer.N()
                    if (changedMember || onClick === x1.l_2.a) {
                        onClick = SelectAction(1, member, selection)
                        composer.g0(onClick)
                    }
                    // The trailing 0 is passed as the flags argument of the row.
                    OrgMembers.OrgMemberItem(member, onClick as gb.a_2, composer, 0)
                    composer.q(false)
                }
                return sa.f0_2.a
            }

            1 -> {
                val scope = scopeValue as f1.c_2?
                val index = (indexValue as Number).toInt()
                val composer = composerValue as x1.o_2
                val changed = (changedValue as Number).toInt()
                val dirty: Int
                if ((changed and 6) == 0) {
                    dirty = (if (composer.f(scope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val contact = items[index] as Contact
                    composer.W(-950985885)
                    val selection = selection
                    // Selected is true when the contact's id is in the Set held by
                    // selection.value. The cast fails if that state holds something other than a
                    // Set.
                    val selected = (selection.value as Set<*>).contains(contact.id)
                    val changedContact = composer.h(contact)
                    // Both callbacks capture the same contact and selection but differ in their
                    // last argument: 1 for the toggle and 2 for the open action. Each is rebuilt
                    // on its own h(contact) check.
                    var onToggle = composer.N()
                    val empty = x1.l_2.a
                    if (changedContact || onToggle === empty) {
                        onToggle = ContactSelectionAction(contact, selection, 1)
                        composer.g0(onToggle)
                    }
                    val toggle = onToggle as gb.a_2
                    val changedAgain = composer.h(contact)
                    var onOpen = composer.N()
                    if (changedAgain || onOpen === empty) {
                        onOpen = ContactSelectionAction(contact, selection, 2)
                        composer.g0(onOpen)
                    }
                    // The literal true and 48 are passed unchanged for every contact.
                    ContactRows.ContactRow(contact, true, selected, toggle, onOpen as gb.a_2, composer, 48)
                    composer.q(false)
                }
                return sa.f0_2.a
            }

            2 -> {
                val scope = scopeValue as f1.c_2?
                val index = (indexValue as Number).toInt()
                val composer = composerValue as x1.o_2
                val changed = (changedValue as Number).toInt()
                val dirty: Int
                if ((changed and 6) == 0) {
                    dirty = (if (composer.f(scope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val contact = items[index] as AircraftContact
                    composer.W(-1067649111)
                    // Unlike kinds 0 and 1, this callback captures only selection and not the
                    // entry. It is therefore built only when N() returns x1.l_2.a, and it is not
                    // rebuilt when a different aircraft occupies this position.
                    var onSelect = composer.N()
                    if (onSelect === x1.l_2.a) {
                        onSelect = StateSetter(selection, 2)
                        composer.g0(onSelect)
                    }
                    ContactCards.AircraftCard(contact, onSelect as gb.c_2, composer, 48)
                    composer.q(false)
                }
                return sa.f0_2.a
            }

            else -> {
                val scope = scopeValue as f1.c_2?
                val index = (indexValue as Number).toInt()
                val composer = composerValue as x1.o_2
                val changed = (changedValue as Number).toInt()
                val dirty: Int
                if ((changed and 6) == 0) {
                    dirty = (if (composer.f(scope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 && composer.E()) {
                    composer.R()
                } else {
                    val contact = items[index] as VesselContact
                    composer.W(-1795308012)
                    // Same as kind 2, except that the StateSetter code is 3 and the card is a
                    // VesselCard.
                    var onSelect = composer.N()
                    if (onSelect === x1.l_2.a) {
                        onSelect = StateSetter(selection, 3)
                        composer.g0(onSelect)
                    }
                    ContactCards.VesselCard(contact, onSelect as gb.c_2, composer, 48)
                    composer.q(false)
                }
                return sa.f0_2.a
            }
        }
    }
}
