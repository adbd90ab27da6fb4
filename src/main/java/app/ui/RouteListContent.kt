package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import app.actions.ClickAction
import app.theme.ThemeColors
import app.dispatch2.AppHub
import app.inbox.MailComposables
import app.mail.MailAction
import app.picker.PickerEntry
import app.picker.PickerItem
import push.app.core.Channel
import push.app.core.Contact
import push.app.core.DispatchRouteRecord
import push.app.core.EsimAssignment
import push.app.core.MailMessage
import push.app.core.RoutePayload
import push.app.ui.FleetUnit

/**
 * Lazy list item content shared by several lists; [kind] selects which list the item belongs to.
 */
class RouteListContent : Function4<f1.c_2, Int, x1.o_2, Int, Unit> {
  /**
   * Selects the branch in invoke: 0 route records, 1 contacts, 2 channels, 3 eSIM assignments, 4
   * picker entries, any other value mail messages.
   */
  @JvmField val kind: Int
  @JvmField val items: List<*>
  @JvmField val second: Any?
  @JvmField val first: Any?

  constructor(list: ArrayList<*>, secondState: x1.t0_2, firstState: x1.t0_2) {
    // This constructor always builds the eSIM assignment list, so the kind is fixed at 3 and both
    // extra fields hold state objects.
    kind = 3
    items = list
    second = secondState
    first = firstState
  }

  /**
   * Callers pass the list, the two extra values and the kind; each branch casts first and second
   * to its own types, so a mismatched kind fails with a ClassCastException.
   */
  constructor(list: List<*>, firstArg: Any?, secondArg: Any?, kind: Int) {
    this.kind = kind
    items = list
    first = firstArg
    second = secondArg
  }

  override fun invoke(scope: f1.c_2, index: Int, composer: x1.o_2, changed: Int) {
    when (kind) {
      0 -> {
        val selectedId = second as x1.t0_2
        // Skip recomposition when neither the scope nor the index changed
        var dirty = changed
        // Bits 0..1 of changed describe the scope; when nothing is known yet, ask the composer
        // whether it changed and record 4 (changed) or 2 (same).
        if ((changed and 6) == 0) {
          dirty = changed or (if (composer.f(scope)) 4 else 2)
        }
        // Bits 4..5 describe the index in the same way, 32 for changed and 16 for unchanged.
        if ((changed and 0x30) == 0) {
          dirty = dirty or (if (composer.d(index)) 32 else 16)
        }
        // Mask 0x93 with result 146 means scope and index are both unchanged and no forced
        // recomposition is set; the body is skipped only when the composer also allows skipping.
        if ((dirty and 0x93) != 146 || !composer.E()) {
          val record = items[index] as DispatchRouteRecord
          composer.W(-1581665963)
          val payload: RoutePayload = AppHub.parseRoutePayload(record.message)
          // A record whose unitId matches no unit yields null, and the row is still drawn with a
          // null unit.
          val unit = (first as List<*>).firstOrNull { (it as FleetUnit).id == record.unitId } as FleetUnit?
          val background: Long
          // Only the row whose id equals the selected id gets the tinted accent background; a null
          // selection highlights no row.
          if ((selectedId.value as String?) == record.id) {
            composer.W(780268929)
            // The accent is applied at 0.12 alpha, which keeps the row text readable over it.
            background = q2.w_2.b(0.12f, AppTheme.colors(composer).accent)
          } else {
            composer.W(780269912)
            background = AppTheme.colors(composer).surface
          }
          composer.q(false)
          val shape = k1.e_2.b(11)
          val modifier = androidx.compose.foundation.layout.c_2.d(j2.n_2.a, 1.0f)
          // Both comparisons must run, hence the non-short-circuit or; a stale cached click
          // handler would act on the old record or selection state.
          val invalid = composer.f(selectedId) or composer.h(record)
          var onClick = composer.N()
          // The remembered handler is rebuilt only when an input changed or nothing is cached yet.
          if (invalid || onClick === x1.l_2.a) {
            onClick = ClickAction(4, record, selectedId)
            composer.g0(onClick)
          }
          u1.z4.a(androidx.compose.foundation.a_2.f(modifier, false, null, onClick as () -> Unit, 7), shape, background, 0L, 0.0f,
            0.0f, null, f2.f_2.b(-982015085, RouteListItem(record, payload, unit), composer), composer, 12582912,
            120)
          composer.q(false)
          return
        }
        composer.R()
        return
      }
      1 -> {
        val onContactSelected = second as (Any?) -> Unit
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
          composer.W(1541556640)
          // A contact absent from the map gets an empty list, so ContactRow never sees null.
          val found = (first as Map<*, *>)[contact.id] as List<*>?
          val contactItems = found ?: emptyList<Any?>()
          val invalid = composer.f(onContactSelected) or composer.h(contact)
          var onClick = composer.N()
          if (invalid || onClick === x1.l_2.a) {
            onClick = ContactSelectAction(onContactSelected, contact, 0)
            composer.g0(onClick)
          }
          val onContactClick = onClick as () -> Unit
          val contactChanged = composer.h(contact)
          var onSecondary = composer.N()
          if (contactChanged || onSecondary === x1.l_2.a) {
            onSecondary = ContactAction(contact, 0)
            composer.g0(onSecondary)
          }
          ContactComposables.ContactRow(contact, contactItems, onContactClick, onSecondary as () -> Unit, composer, 0)
          composer.q(false)
        }
      }
      2 -> {
        val onChannelClick = first as (Any?) -> Unit
        val palette = second as ThemeColors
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
          val channel = items[index] as Channel
          composer.W(1228663000)
          val fillWidth = androidx.compose.foundation.layout.c_2.d(j2.n_2.a, 1.0f)
          val invalid = composer.f(onChannelClick) or composer.f(channel)
          var onClick = composer.N()
          if (invalid || onClick === x1.l_2.a) {
            onClick = ChannelAction(onChannelClick, channel, 2)
            composer.g0(onClick)
          }
          val clickable = androidx.compose.foundation.a_2.f(fillWidth, false, null, onClick as () -> Unit, 7)
          val spacing = 12f
          val padded = androidx.compose.foundation.layout.b_2.j(clickable, 20f, spacing)
          val verticalAlignment = j2.b_2.Z
          // Everything from here up to the matching q(true) calls emits a Row node by hand: create
          // or reuse the node, then set policy, locals, hash and modifier, in that order.
          val rowPolicy = e1.w0_2.a(e1.j.a, verticalAlignment, composer, 48)
          val rowHash = composer.P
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
          val setHash = i3.i_2.f
          // The composite hash is written only for new nodes or when it differs from the cached
          // one, which avoids redundant writes.
          if (composer.O || composer.N() != rowHash) {
            o6.a_2.w(rowHash, composer, rowHash, setHash)
          }
          val setModifier = i3.i_2.c
          x1.d_2.Y(setModifier, rowModifier, composer)
          Components.ChannelAvatar(channel, 40, composer, 48, 0)
          e1.c_2.b(androidx.compose.foundation.layout.c_2.p(j2.n_2.a, spacing), composer)
          // Inlined weight validation
          if (!(1.0f > 0.0)) {
            val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
            throw IllegalArgumentException(message.toString())
          }
          // Weights above Float.MAX_VALUE are clamped; here 1 passes through unchanged, with fill
          // enabled.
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
          x1.d_2.Y(setMeasurePolicy, columnPolicy, composer)
          x1.d_2.Y(setLocals, columnLocals, composer)
          if (composer.O || composer.N() != columnHash) {
            o6.a_2.w(columnHash, composer, columnHash, setHash)
          }
          x1.d_2.Y(setModifier, columnModifier, composer)
          u1.d6_2.b(channel.name, null, palette.textPrimary, af.e_2.w(15), w3.s_2.Q, null, 0L, null, 0L, 0, false, 0, 0,
            null, composer, 199680, 0, 131026)
          val count = channel.connectedCount
          // Count text: 0 gives "Nobody connected", 1 gives "1 connected", 5 gives "5 connected".
          u1.d6_2.b(if (count != 0) (if (count != 1) a3.a_2.f(channel.connectedCount, " connected") else "1 connected")
            else "Nobody connected", null, if (channel.connectedCount > 0) palette.online else palette.textSecondary, af.e_2.w(12), null, null, 0L,
            null, 0L, 0, false, 0, 0, null, composer, 3072, 0, 131058)
          // The first call closes the inner column and the second closes the row; both must pair
          // with their start calls or the group structure breaks.
          composer.q(true)
          composer.q(true)
          // The divider is inset by 72, which matches the 20 padding, the 40 avatar and the 12
          // spacer.
          Dividers.ListDivider(72, composer, 6, 0)
          composer.q(false)
        }
      }
      3 -> {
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
          val assignment = (items as ArrayList<*>)[index] as EsimAssignment
          composer.W(-1173344844)
          var onDismiss = composer.N()
          // These handlers only touch stable state holders, so they are created once and never
          // rebuilt.
          if (onDismiss === x1.l_2.a) {
            onDismiss = StateAction(second as x1.t0_2, 1)
            composer.g0(onDismiss)
          }
          val dismiss = onDismiss as () -> Unit
          var onChange = composer.N()
          if (onChange === x1.l_2.a) {
            onChange = StateUpdate(first as x1.t0_2, 1)
            composer.g0(onChange)
          }
          Components.EsimAssignmentCard(assignment, true, dismiss, onChange as (Any?) -> Unit, null, composer, 3504, 16)
          composer.q(false)
        }
      }
      4 -> {
        val onSelect = second as (Any?) -> Unit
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
          val item: PickerItem = (items as ArrayList<*>)[index] as PickerEntry
          composer.W(1517847477)
          // A null selection never matches, so no entry shows as selected.
          val selected = (first as String?) == item.id
          val invalid = composer.f(onSelect) or composer.f(item)
          var onClick = composer.N()
          if (invalid || onClick === x1.l_2.a) {
            onClick = ClickAction(9, onSelect, item)
            composer.g0(onClick)
          }
          PickerComposables.PickerRow(item, selected, onClick as () -> Unit, composer, 0)
          composer.q(false)
        }
      }
      else -> {
        val onSecondary = second as (Any?) -> Unit
        val onPrimary = first as (Any?) -> Unit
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
          val message = items[index] as MailMessage
          composer.W(1842501822)
          val invalid = composer.f(onPrimary) or composer.h(message)
          var primaryClick = composer.N()
          if (invalid || primaryClick === x1.l_2.a) {
            primaryClick = MailAction(onPrimary, message, 0)
            composer.g0(primaryClick)
          }
          val primary = primaryClick as () -> Unit
          // Each mail handler is invalidated by its own callback, so replacing one callback keeps
          // the other cached.
          val invalidSecondary = composer.f(onSecondary) or composer.h(message)
          var secondaryClick = composer.N()
          if (invalidSecondary || secondaryClick === x1.l_2.a) {
            secondaryClick = MailAction(onSecondary, message, 1)
            composer.g0(secondaryClick)
          }
          MailComposables.MailRow(message, primary, secondaryClick as () -> Unit, composer, 0)
          MailComposables.MailDivider(0, composer)
          composer.q(false)
        }
      }
    }
  }
}
