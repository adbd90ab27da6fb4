/*
 * Draws one contact-list row for the contact at the given index, with the layout chosen by mode.
 * Mode 0 shows the avatar, the "@username" handle in a weighted slot and a muted pending label.
 * Any other mode shows the avatar, a weighted column holding the display name over the handle, and
 * a trailing icon button. Both branches run the same skip test on changed, then the same node
 * setup sequence, which the second branch repeats for its nested column.
 */
package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import tt.push.app.R
import push.app.core.Contact

// Mode 0 renders a pending contact, any other mode a contact with a trailing action button.
class ContactListItem(
    val contacts: ArrayList<Contact>,
    val mode: Int,
) : (f1.c_2, Int, x1.o_2, Int) -> Unit {
    /**
     * The unchecked cast is only reached in the non-zero mode, where the cached click handler is
     * cast back to () -> Unit for u1.n3_2.b.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: f1.c_2, index: Int, composer: x1.o_2, changed: Int) {
        when (mode) {
            0 -> {
                val dirty: Int
                // itemScope is only tested when changed and 6 is 0: dirty becomes 4 if
                // composer.f(itemScope) is true and 2 otherwise, ORed into changed; for example,
                // changed 0 with f false gives dirty 2.
                if ((changed and 6) == 0) {
                    dirty = (if (composer.f(itemScope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                // The index adds 32 or 16 only when changed and 0x30 is 0, and the row is skipped
                // only if the result masked with 0x93 equals 146 (128 + 16 + 2) and composer.E()
                // is true. For example, changed 128 with f and d false gives 130, then 146, masked
                // 146, so it is skipped; with f true it gives 148, masked 144, so the row is
                // drawn.
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.E()
                ) {
                    composer.R()
                } else {
                    // contacts[index] throws IndexOutOfBoundsException when index is outside the
                    // list.
                    val contact = contacts[index]
                    composer.W(1391436045)
                    val base = j2.n_2.a
                    val weight = 1.0f
                    val rowModifier = androidx.compose.foundation.layout.b_2.j(
                        androidx.compose.foundation.layout.c_2.d(base, 1.0f), 16f, 8f)
                    val alignment = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, alignment, composer, 48)
                    // keyHash and localMap are read before the node is emitted and are written
                    // into it below through the i3.i_2 setters, in the order e, d, f, c.
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j2.a_2.c(rowModifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    // composer.O chooses between composer.l(factory) and composer.j0(). Both paths
                    // then run the same setter calls.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, rowPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, localMap, composer)
                    val setKeyHash = i3.i_2.f
                    // The key-hash setter runs only when composer.O is set or composer.N() no
                    // longer equals the captured keyHash. Otherwise the write is skipped.
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    // Children are added in this order: avatar, the spacer built from 12f, the
                    // handle, then the pending label.
                    contactAvatar(contact.displayName, contact.avatarColor, 0.0f, null, composer, 0, 12)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(base, 12f), composer)
                    val handle = "@" + contact.username
                    val handleColor = appColors(composer).textMuted
                    // weight is fixed at 1.0f, so this check passes and the clamp keeps 1.0. The
                    // true argument of LayoutWeightElement is its fill flag.
                    if (!(weight > 0.0)) {
                        val message = "invalid weight $weight; must be greater than zero"
                        throw IllegalArgumentException(message)
                    }
                    u1.d6_2.b(handle, LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true),
                        handleColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131064)
                    // The pending label comes from the list_pending string resource at size 12 in
                    // the muted colour, like the handle.
                    u1.d6_2.b(d0.g_2.L(R.string.list_pending, composer), null, appColors(composer).textMuted,
                        af.e_2.w(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                    // This branch ends with q(true) then q(false). The other mode issues one more
                    // q(true) after its column texts.
                    composer.q(true)
                    composer.q(false)
                }
            }
            else -> {
                val dirty: Int
                if ((changed and 6) == 0) {
                    dirty = (if (composer.f(itemScope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.E()
                ) {
                    composer.R()
                } else {
                    val contact = contacts[index]
                    // The structure matches mode 0 up to the spacer, with a different key passed
                    // to composer.W. The setter references are kept in locals so the nested column
                    // can reuse them.
                    composer.W(608253406)
                    val base = j2.n_2.a
                    val weight = 1.0f
                    val rowModifier = androidx.compose.foundation.layout.b_2.j(
                        androidx.compose.foundation.layout.c_2.d(base, 1.0f), 16f, 8f)
                    val alignment = j2.b_2.Z
                    val rowPolicy = e1.w0_2.a(e1.j.a, alignment, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowMaterialized = j2.a_2.c(rowModifier, composer)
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
                    x1.d_2.Y(setModifier, rowMaterialized, composer)
                    contactAvatar(contact.displayName, contact.avatarColor, 0.0f, null, composer, 0, 12)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(base, 12f), composer)
                    if (!(weight > 0.0)) {
                        val message = "invalid weight $weight; must be greater than zero"
                        throw IllegalArgumentException(message)
                    }
                    // Here the weighted element becomes the nested column's modifier through
                    // j2.a_2.c, instead of being attached to a text as in mode 0.
                    val weighted = LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true)
                    // Nested column for the name and handle.
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    // The column repeats the emit sequence with its own key hash and locals, but
                    // reuses the row's factory and setters.
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnMaterialized = j2.a_2.c(weighted, composer)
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
                    x1.d_2.Y(setModifier, columnMaterialized, composer)
                    // The display name uses textPrimary and passes w3.s_2.Q. The handle below
                    // matches mode 0's handle at size 12, but carries no weight because the column
                    // itself is weighted.
                    u1.d6_2.b(contact.displayName, null, appColors(composer).textPrimary, 0L, w3.s_2.Q, null, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 196608, 0, 131034)
                    u1.d6_2.b("@" + contact.username, null, appColors(composer).textMuted, af.e_2.w(12), null, null, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
                    // This q(true) follows the column's two texts and comes before the button is
                    // added to the row.
                    composer.q(true)
                    val buttonColors = rowIconButtonColors(composer)
                    val buttonModifier = rowIconButtonModifier(1, base, composer, false)
                    // The click handler is kept with composer.g0 and reused. A new
                    // ContactActions(contact, 1) is built only when composer.h(contact) is true or
                    // the value read back is identical to x1.l_2.a.
                    val contactChanged = composer.h(contact)
                    var onClick = composer.N()
                    if (contactChanged || onClick === x1.l_2.a) {
                        onClick = ContactActions(contact, 1)
                        composer.g0(onClick)
                    }
                    // The button receives the modifier from rowIconButtonModifier(1, base,
                    // composer, false), the colours from rowIconButtonColors and
                    // ContactIcons.trailingIcon as its icon.
                    u1.n3_2.b(onClick as () -> Unit, buttonModifier, false, null, buttonColors, null, null, null,
                        ContactIcons.trailingIcon, composer, 805306368, 492)
                    composer.q(true)
                    composer.q(false)
                }
            }
        }
    }
}
