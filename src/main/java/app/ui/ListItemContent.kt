/*
 * Draws one lazy-list row per call: the index argument picks an element of items, which is cast to
 * the type that kind names and paired with a click action built from callback and that element.
 * The b method first folds the scope and index checks into a dirty mask, then either takes the
 * skip path or runs exactly one kind branch. Kinds 0 and 1 lay out the row inline, while the other
 * kinds delegate to MessageRowContent, PhoneViews or MailViews. In every branch the click action
 * is read back from the composer, and it is rebuilt only when a callback or item check returns
 * true or the stored value is the x1.l_2.a object.
 */
package app.ui

import actions.ItemClick
import mail.MailViews
import messages.LocalMessage
import push.app.core.CallLogEntry
import push.app.core.Channel
import push.app.core.Contact
import push.app.core.MailConversation
import push.app.core.SmsThread

/**
 * Lazy-list row content. Draws the item at the given index of [items] as the
 * row type picked by [kind] (0 channel, 1 contact, 2 local message, 3 SMS thread,
 * 4 call log entry, else mail conversation) with a click action built from
 * [callback] and the item.
 */
class ListItemContent(
    @JvmField val kind: Int,
    @JvmField val callback: gb.c_2,
    @JvmField val items: List<*>,
) : kotlin.jvm.internal.s_2(4), gb.g_2 {
  /**
   * The four arguments arrive untyped and are cast to their expected types, so an index or changed
   * argument that is not a Number throws ClassCastException.
   */
  override fun b(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
    val scope = scopeArg as f1.c_2
    val index = (indexArg as Number).toInt()
    val composer = composerArg as x1.o_2
    val changed = (changedArg as Number).toInt()
    var dirty = changed
    // When bits 2 and 4 of changed are both clear, the result of composer.f(scope) is folded in as
    // 4 for true or 2 for false. Bits 16 and 32 get 32 or 16 from composer.d(index) in the same
    // way. Flags the caller already set are kept as passed.
    if ((changed and 6) == 0) {
        dirty = dirty or (if (composer.f(scope)) 4 else 2)
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.d(index)) 32 else 16)
    }
    // Skip only when neither the scope nor the index changed.
    if ((dirty and 0x93) != 146 || !composer.E()) {
        if (kind == 0) {
            // With kind 0, items must hold a Channel at every index reached. Any other element
            // type throws ClassCastException, and an index outside the list throws
            // IndexOutOfBoundsException.
            val channel = items[index] as Channel
            composer.W(411679417)
            val modifier = j2.n_2.a
            val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            val onClick = callback
            // A new ChannelClick is built and passed to composer.g0 when either composer.f check
            // returns true or composer.N() yields the x1.l_2.a object. Otherwise the value from N
            // is reused as the click action.
            val invalid = composer.f(onClick) or composer.f(channel)
            var clickAction = composer.N()
            if (invalid || clickAction === x1.l_2.a) {
                clickAction = ChannelClick(onClick, channel, 4)
                composer.g0(clickAction)
            }
            val rowModifier = androidx.compose.foundation.layout.b_2.j(androidx.compose.foundation.a_2.f(fillWidth,
                false, null, clickAction as gb.a_2, 7), 16f, 10f)
            val centerVertically = j2.b_2.Z
            val rowPolicy = e1.w0_2.a(e1.j.a, centerVertically, composer, 48)
            val rowKey = composer.P
            val rowLocals = composer.m()
            val materialized = j2.a_2.c(rowModifier, composer)
            val nodeFactory = i3.i_2.b
            composer.a0()
            // The row is set up in a fixed order before any child is emitted: node creation or
            // reuse, then x1.d_2.Y with rowPolicy and rowLocals, then the key-hash write, then the
            // materialized modifier.
            if (composer.O) composer.l(nodeFactory) else composer.j0()
            x1.d_2.Y(i3.i_2.e, rowPolicy, composer)
            x1.d_2.Y(i3.i_2.d, rowLocals, composer)
            val setCompositeKeyHash = i3.i_2.f
            if (composer.O || composer.N() != rowKey) o6.a_2.w(rowKey, composer, rowKey, setCompositeKeyHash)
            x1.d_2.Y(i3.i_2.c, materialized, composer)
            // The channel row shows its avatar, a 12f spacer, and channel.name in textPrimary.
            CommonViews.ChannelAvatar(channel, 0.0f, composer, 0, 2)
            e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 12f), composer)
            u1.d6_2.b(channel.name, null, AppColors.uiExtendedColors(composer).textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
            // Kinds 0 and 1 end with q(true) followed by q(false). The other kinds call only
            // q(false) after their W call.
            composer.q(true)
            composer.q(false)
        } else {
            if (kind == 1) {
                val contact = items[index] as Contact
                composer.W(1225398464)
                val modifier = j2.n_2.a
                val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                val onClick = callback
                // The contact, message and mail branches test their item with composer.h, while
                // the channel, SMS and call-log branches use composer.f.
                val invalid = composer.f(onClick) or composer.h(contact)
                var clickAction = composer.N()
                if (invalid || clickAction === x1.l_2.a) {
                    clickAction = ContactClick(onClick, contact, 1)
                    composer.g0(clickAction)
                }
                val rowModifier = androidx.compose.foundation.layout.b_2.j(androidx.compose.foundation.a_2.f(fillWidth,
                    false, null, clickAction as gb.a_2, 7), 16f, 8f)
                val centerVertically = j2.b_2.Z
                val rowPolicy = e1.w0_2.a(e1.j.a, centerVertically, composer, 48)
                val rowKey = composer.P
                val rowLocals = composer.m()
                val materialized = j2.a_2.c(rowModifier, composer)
                val nodeFactory = i3.i_2.b
                composer.a0()
                if (composer.O) composer.l(nodeFactory) else composer.j0()
                x1.d_2.Y(i3.i_2.e, rowPolicy, composer)
                x1.d_2.Y(i3.i_2.d, rowLocals, composer)
                val setCompositeKeyHash = i3.i_2.f
                if (composer.O || composer.N() != rowKey) o6.a_2.w(rowKey, composer, rowKey, setCompositeKeyHash)
                x1.d_2.Y(i3.i_2.c, materialized, composer)
                // The contact avatar is built from displayName and avatar, and the same
                // displayName is then drawn as the row text.
                CommonViews.ContactAvatar(contact.displayName, contact.avatar, 0.0f, null, composer, 0, 12)
                e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 12f), composer)
                u1.d6_2.b(contact.displayName, null, AppColors.uiExtendedColors(composer).textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
                composer.q(true)
                composer.q(false)
            } else {
                if (kind == 2) {
                    val message = items[index] as LocalMessage
                    composer.W(1894409861)
                    val onClick = callback
                    val invalid = composer.f(onClick) or composer.h(message)
                    var clickAction = composer.N()
                    if (invalid || clickAction === x1.l_2.a) {
                        // ItemClick receives a different first argument in each branch: 8 for
                        // messages, 12 for SMS threads, 13 for call log entries and 14 for mail
                        // conversations.
                        clickAction = ItemClick(8, onClick, message)
                        composer.g0(clickAction)
                    }
                    val content = MessageRowContent(message, 1)
                    // The message row is not built inline. MessageRowContent goes through f2.f_2.b
                    // with the constant 788069010 and is handed to CommonViews.ClickableRow
                    // together with the click action.
                    CommonViews.ClickableRow(clickAction as gb.a_2, false, null, f2.f_2.b(788069010, content, composer), composer, 3072, 6)
                    composer.q(false)
                } else {
                    if (kind == 3) {
                        val thread = items[index] as SmsThread
                        composer.W(1327488636)
                        val onClick = callback
                        val invalid = composer.f(onClick) or composer.f(thread)
                        var clickAction = composer.N()
                        if (invalid || clickAction === x1.l_2.a) {
                            clickAction = ItemClick(12, onClick, thread)
                            composer.g0(clickAction)
                        }
                        // SMS threads and call log entries hand both the item and the click action
                        // to PhoneViews, which draws the whole row.
                        PhoneViews.SmsThreadRow(thread, clickAction as gb.a_2, composer, 0)
                        composer.q(false)
                    } else {
                        if (kind == 4) {
                            val entry = items[index] as CallLogEntry
                            composer.W(1672114624)
                            val onClick = callback
                            val invalid = composer.f(onClick) or composer.f(entry)
                            var clickAction = composer.N()
                            if (invalid || clickAction === x1.l_2.a) {
                                clickAction = ItemClick(13, onClick, entry)
                                composer.g0(clickAction)
                            }
                            PhoneViews.CallLogRow(entry, clickAction as gb.a_2, composer, 0)
                            composer.q(false)
                        } else {
                            // Any kind outside 0 to 4, including negative values, lands here and
                            // expects a MailConversation at the index.
                            val conversation = items[index] as MailConversation
                            composer.W(244422352)
                            val onClick = callback
                            val invalid = composer.f(onClick) or composer.h(conversation)
                            var clickAction = composer.N()
                            if (invalid || clickAction === x1.l_2.a) {
                                clickAction = ItemClick(14, onClick, conversation)
                                composer.g0(clickAction)
                            }
                            MailViews.MailConversationRow(conversation, clickAction as gb.a_2, composer, 0)
                            // Only mail rows draw a separator, and it follows every mail
                            // conversation, the last one included.
                            MailViews.MailRowSeparator(0, composer)
                            composer.q(false)
                        }
                    }
                }
            }
        }
    } else {
        // Reached only when the masked flags equal 146 and composer.E() returns true. No element
        // of items is read on this path.
        composer.R()
    }
    return sa.f0_2.a
  }
}
