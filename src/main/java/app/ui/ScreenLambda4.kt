/*
 * Packs the arguments of one of many screen pieces into a single two-argument function object and
 * picks the behaviour by an integer kind when it is invoked. Each constructor stores its arguments
 * in five generic slots in a fixed order and sets the kind, and invoke casts the slots back in the
 * order that kind expects. For most kinds the two arguments are a Compose composer and change
 * flags, handed on through compose to draw a piece of UI. Kinds 10 and 4 are result handlers
 * instead: their arguments are data, and they update state, show notices or launch a share intent.
 * Every constructor's slot order must match the casts in its branch of invoke, or the casts fail
 * at runtime.
 */
package app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.coroutines.internal.AttachmentScope
import esimui.esimIcon
import icons.membersIcon
import java.time.Instant
import notices.Notices
import states.StateSetters
import styles.AppTextStyles
import theme.AppType
import theme.Dimens
import app.theme.ThemeColors
import tt.push.app.R
import push.app.core.Channel
import push.app.core.EsimAssignment
import push.app.core.PhoneCallerIdVerificationStart
import push.app.core.ShiftRecord
import push.app.core.StoreProduct
import app.push.events.ContactEntry
import widgets.LazyItems

/**
 * Holds the branch selector in kind and untyped captured values in the other five slots. It can
 * stand in wherever a (Any?, Any?) -> Any? is expected, including as a composable lambda taking a
 * composer and flags.
 */
class ScreenLambda4
/**
 * Every public constructor delegates here, so the slot order kind, callback, second, first, third,
 * fourth is the contract that each branch of invoke reads back.
 */
private constructor(
    val kind: Int,
    val callback: Any?,
    val second: Any?,
    val first: Any?,
    val third: Any?,
    val fourth: Any?,
) : (Any?, Any?) -> Any? {

  // Kind 3 stores onBack in callback, products in second, colors in first, product in third and
  // query in fourth, matching the casts in the kind 3 branch.
  constructor(
      colors: ThemeColors,
      products: List<*>,
      onBack: () -> Unit,
      product: StoreProduct,
      query: MutableState<String>,
  ) : this(3, onBack, products, colors, product, query)

  // Kind 2 stores onDone in callback, contacts in second, colors in first, entry in third and
  // context in fourth.
  constructor(
      colors: ThemeColors,
      entry: ContactEntry,
      context: Context,
      onDone: () -> Unit,
      contacts: List<*>,
  ) : this(2, onDone, contacts, colors, entry, context)

  // Kind 4 is not drawn: the resulting object is later invoked with a link and a message, and it
  // uses these captured states to report the result.
  constructor(
      onDone: () -> Unit,
      sending: MutableState<Boolean>,
      error: MutableState<String?>,
      note: MutableState<String>,
      context: Context,
  ) : this(4, onDone, sending, error, note, context)

  // The caller chooses the kind here. For kind 0, value0 becomes plans, value1 becomes selected,
  // value2 becomes selectedId, action becomes onClick and function becomes onSelect. The changed
  // argument is not stored.
  constructor(
      value0: Any?,
      value1: Any?,
      value2: Any?,
      action: () -> Unit,
      function: Function<*>,
      changed: Int,
      kind: Int,
  ) : this(kind, action, value0, value1, value2, function)

  // The caller chooses the kind, with the MutableState kept in callback. Kinds 5, 8, 9, 10 and the
  // fallback branch all read callback as a MutableState.
  constructor(
      value0: Any?,
      value1: Any?,
      value2: Any?,
      state: MutableState<*>,
      value3: Any?,
      kind: Int,
  ) : this(kind, state, value0, value1, value2, value3)

  // Kind 11 keeps target in callback and onShow in fourth, so the map action can pair them when it
  // is pressed.
  constructor(
      title: String,
      colors: ThemeColors,
      rows: List<Pair<String, String>>,
      onShow: (Any?, Any?) -> Any?,
      target: Pair<*, *>,
  ) : this(11, target, rows, title, colors, onShow)

  // Kind 1 stores onClick in callback and the assignment details in the other four slots. The
  // changed argument is not stored.
  constructor(
      assignment: EsimAssignment,
      product: StoreProduct,
      code: String,
      activatedAt: Instant,
      onClick: () -> Unit,
      changed: Int,
  ) : this(1, onClick, assignment, product, code, activatedAt)

  // Kind 6 keeps onDone in callback, so the verification action can run it once it finishes.
  constructor(
      scope: AttachmentScope,
      start: PhoneCallerIdVerificationStart,
      onDone: () -> Unit,
      busy: MutableState<Boolean>,
      outcome: MutableState<*>,
  ) : this(6, onDone, scope, start, busy, outcome)

  // Kind 12 keeps onPrimary in callback and onSecondary in third, next to mode, text and modifier.
  constructor(
      mode: SearchMode,
      text: String,
      onPrimary: () -> Unit,
      onSecondary: () -> Unit,
      modifier: Modifier,
      changed: Int,
  ) : this(12, onPrimary, mode, text, onSecondary, modifier)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (kind) { 12 -> {
        val mode = second as SearchMode
        val text = first as String
        val onPrimary = callback as () -> Unit
        val onSecondary = third as () -> Unit
        val modifier = fourth as Modifier
        // Restarted call: always runs again.
        compose(p1, 1) { ScreenContent.SearchBar(mode, text, onPrimary, onSecondary, modifier) } } 11 -> {
        val title = first as String
        val colors = third as ThemeColors
        val rows = second as List<Pair<String, String>>
        val onShow = fourth as (Any?, Any?) -> Any?
        val target = callback as Pair<*, *>
        // Passes the caller's own change flags through, unlike the kinds that force a value of 1.
        compose(p1, p2) {
          Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
              text = title,
              color = colors.textPrimary,
              fontSize = 20.sp,
              fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Draws one row per label and value pair. If the list is empty, the title is followed
            // straight by the spacers and the map button.
            for ((label, value) in rows) {
              // The label is fixed at 120dp wide, so every value starts at the same x position
              // whatever the label length.
              Row(modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                Text(
                  text = label,
                  color = colors.textSecondary,
                  fontSize = 13.sp,
                  modifier = Modifier.width(120.dp),
                )
                Text(
                  text = value,
                  color = colors.textPrimary,
                  fontSize = 13.sp,
                )
              }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // The callback is keyed on onShow and target, so a new action object is built only
            // when one of them changes.
            Controls.ActionButton(
              "Show on map",
              remember(onShow, target) { PairCallback(19, onShow, target) },
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
              text = "Reported by public ADS-B and AIS receivers. For awareness only.",
              color = colors.textMuted,
              fontSize = 11.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
          }
        } } 10 -> {
        // Kind 10 ignores p1. p2 is an error message, or null on success.
        val sending = second as MutableState<Boolean>
        val firstInput = first as MutableState<String>
        val secondInput = third as MutableState<String>
        val thirdInput = callback as MutableState<String>
        val step = fourth as MutableIntState
        val error = p2 as String?
        sending.value = false
        // On error, the three inputs are kept so the user can retry, and the message stays up for
        // 2600 ms. On success, the inputs are cleared and a shorter 1800 ms notice is shown.
        if (error != null) {
          Notices.show(2600L, error) }
        else {
          firstInput.value = ""
          secondInput.value = ""
          thirdInput.value = ""
          Notices.show(1800L, "Request sent") }
        // Sets the step to 1 in both the error and the success case.
        StateSetters.setInt(step, 1) } 9 -> {
        val openTrades = second as Set<*>
        val record = first as ShiftRecord
        val colors = third as ThemeColors
        val busy = callback as MutableState<Boolean>
        val step = fourth as MutableIntState
        compose(p1, p2) {
          // A record whose id is already in openTrades gets a static label instead of a button, so
          // no second trade can be started from this row.
          if (openTrades.contains(record.id)) {
            Text(
              "trade open",
              color = colors.textMuted,
              style = AppTextStyles.label,
            )
          }
          else {
            // The remember is keyed only on record, so busy and step are captured when the action
            // is first built for that record. Enabling follows busy.value on every recomposition.
            TextButton(
              onClick = remember(record) { ShiftTradeAction(record, busy, step, 0) },
              enabled = !busy.value,
              content = ColoredLabel(colors, 3),
            )
          }
        } } 8 -> {
        val scope = second as AttachmentScope
        val context = first as Context
        val busy = third as MutableState<Boolean>
        val outcome = callback as MutableState<*>
        val detail = fourth as MutableState<*>
        compose(p1, p2) {
          // The action is rebuilt only when scope or context changes. The button is disabled while
          // busy is true.
          TextButton(
            onClick = remember(scope, context) { CompositeUiAction(scope, busy, outcome, context, detail, 12) },
            enabled = !busy.value,
            content = BusyLabel(busy, 10),
          )
        } } 7 -> {
        val item = second as ItemRef
        val text = first as String
        val onValue = third as (Any?) -> Any?
        val onPrimary = callback as () -> Unit
        val onSecondary = fourth as () -> Unit
        // Restarted call: always runs again.
        compose(p1, 1) { Controls.ItemEditor(item, text, onValue, onPrimary, onSecondary) } } 6 -> {
        val scope = second as AttachmentScope
        val start = first as PhoneCallerIdVerificationStart
        val onDone = callback as () -> Unit
        val busy = third as MutableState<Boolean>
        val outcome = fourth as MutableState<*>
        compose(p1, p2) {
          TextButton(
            onClick = remember(scope, start, onDone) { CompositeUiAction(scope, start, busy, outcome, onDone, 11) },
            enabled = !busy.value,
            content = BusyLabel(busy, 6),
          )
        } } 5 -> {
        val colors = second as ThemeColors
        val members = first as MutableState<*>
        val seats = third as MutableState<*>
        val provision = callback as MutableState<*>
        val esims = fourth as MutableState<*>
        compose(p1, p2) {
          // Builds four menu rows separated by three dividers. Each action is remembered without
          // keys, so it is created once at its position and keeps the state object it captured
          // then.
          PlanScreens.MenuRow(
            membersIcon(),
            colors.membersTint,
            "Members",
            "Accounts, access and activation codes",
            remember { OpenAction(members, 29) },
          )
          PlanScreens.MenuDivider()
          PlanScreens.MenuRow(
            Icons.Filled.Badge,
            colors.seatsTint,
            "Seats",
            "Assign or release licence seats",
            remember { ShowAction(seats, 0) },
          )
          PlanScreens.MenuDivider()
          PlanScreens.MenuRow(
            Icons.Filled.Devices,
            colors.accent,
            "Provision a handset",
            "Set up by USB-C or activation QR",
            remember { OpenAction(provision, 15) },
          )
          PlanScreens.MenuDivider()
          PlanScreens.MenuRow(
            esimIcon(),
            colors.esimTint,
            "eSIMs",
            "Buy data plans, assign them, install them",
            remember { OpenAction(esims, 16) },
          )
        } } 4 -> {
        val onDone = callback as () -> Unit
        val sending = second as MutableState<Boolean>
        val error = first as MutableState<String?>
        val note = third as State<String>
        val context = fourth as Context
        // Kind 4 reads p1 as the created link and p2 as an optional error message.
        val link = p1 as String?
        val message = p2 as String?
        sending.value = false
        // If there is no link, the message is shown through error, or a default text when the
        // message is also null. onDone is not called on this path.
        if (link == null) {
          error.value = message ?: "Couldn't create the link" }
        else {
          val text = buildString {
            append("Follow your relay.example ride")
            // The note is trimmed, and a blank note adds nothing. For example, "  Gate 4 " appends
            // ", Gate 4" before the newline and the link.
            val name = note.value.trim().takeIf { it.isNotEmpty() }
            if (name != null) {
              append(", ")
              append(name) }
            append("\n")
            append(link)
          }
          // A plain-text send intent with a subject and the built text, offered through a chooser
          // so the user picks the app.
          val intent = Intent("android.intent.action.SEND")
          intent.type = "text/plain"
          intent.putExtra("android.intent.extra.SUBJECT", "Your ride")
          intent.putExtra("android.intent.extra.TEXT", text)
          // Any failure to start the chooser is swallowed, so the flow still reaches onDone.
          runCatching {
            context.startActivity(Intent.createChooser(intent, "Send customer ride link"))
          }
          // Runs after the share attempt, whether or not the chooser opened.
          onDone() } } 3 -> {
        val colors = first as ThemeColors
        val products = second as List<*>
        val onBack = callback as () -> Unit
        val product = third as StoreProduct
        val query = fourth as MutableState<String>
        compose(p1, p2) {
          // Fills the screen and pads for the status bar, the navigation bar and the keyboard, so
          // the search field stays visible while typing.
          Column(
            modifier = Modifier.fillMaxSize()
              .background(colors.background)
              .statusBarsPadding()
              .navigationBarsPadding()
              .imePadding(),
          ) {
            Row(
              modifier = Modifier.fillMaxWidth(),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              // The back button calls onBack directly, with no wrapping action.
              IconButton(onClick = onBack, content = ThemedSlot(colors, 13))
              Column(modifier = Modifier.weight(1f)) {
                Text(
                  product.name,
                  color = colors.textPrimary,
                  style = AppType.typography.titleMedium,
                )
                Text(
                  stringResource(R.string.esim_coverage_count, product.coverage.size),
                  color = colors.textMuted,
                  style = AppType.typography.bodySmall,
                )
              }
            }
            OutlinedTextField(
              value = query.value,
              onValueChange = remember { QueryChange(query, 8) },
              modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding, vertical = 8.dp),
              label = ThemedSlot(colors, 16),
              placeholder = ThemedSlot(colors, 17),
              singleLine = true,
              colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colors.textPrimary,
                unfocusedTextColor = colors.textPrimary,
                cursorColor = colors.accent,
                focusedBorderColor = colors.accent,
                unfocusedBorderColor = colors.border,
              ),
            )
            // When products is empty, a no-results line echoing the trimmed query appears above
            // the list. The LazyColumn is still composed, just with no items.
            if (products.isEmpty()) {
              Text(
                stringResource(R.string.esim_search_none, query.value.trim()),
                Modifier.padding(Dimens.screenPadding),
                color = colors.textMuted,
                style = AppType.typography.bodySmall,
              )
            }
            LazyColumn(
              modifier = Modifier.weight(1f),
              content = remember(products, colors) { LazyItems(12, products, colors) },
            )
          }
        } } 2 -> {
        val colors = first as ThemeColors
        val onDone = callback as () -> Unit
        val entry = third as ContactEntry
        val contacts = second as List<*>
        val context = fourth as Context
        compose(p1, p2) {
          Column {
            Text(
              "Say who this number is on relay.example, so you can reach them there instead of paying for a call. This is stored on this phone only.",
              color = colors.textSecondary,
              style = AppTextStyles.caption,
            )
            Spacer(modifier = Modifier.height(10.dp))
            LazyColumn(
              modifier = Modifier.heightIn(max = 380.dp),
              content = remember(entry, colors, context, onDone, contacts) {
                ContactListItems(contacts, entry, colors, context, onDone, 1)
              },
            )
          }
        } } 1 -> {
        val assignment = second as EsimAssignment
        val product = first as StoreProduct
        val code = third as String
        val activatedAt = fourth as Instant
        val onClick = callback as () -> Unit
        // Restarted call: always runs again.
        compose(p1, 1) { Components.AssignmentDetails(assignment, product, code, activatedAt, onClick) } } 0 -> {
        val plans = second as List<*>
        val selected = first as List<*>
        val selectedId = third as Long?
        val onClick = callback as () -> Unit
        val onSelect = fourth as (Any?, Any?) -> Any?
        // Restarted call: always runs again.
        compose(p1, 1) { Components.PlanList(plans, selected, selectedId, onClick, onSelect) } } else -> {
        val channel = second as Channel
        val selection = first as MutableState<*>
        val input = third as State<String>
        val outcome = callback as MutableState<*>
        val colors = fourth as ThemeColors
        compose(p1, p2) {
          // The fallback branch handles every kind without a branch of its own. The action is
          // keyed on channel, selection and input.
          TextButton(
            onClick = remember(channel, selection, input) { TradeActionHandler(channel, selection, input, outcome, 15) },
            enabled = !channel.requiresKey || !input.value.isBlank(),
            content = ColoredLabel(colors, 26),
          )
        } }}
    // Every kind returns Unit, including the result-handling kinds 10 and 4.
    return Unit
  }

  /** Runs [content] with the composer and change flags this lambda was invoked with. */
  @Suppress("UNCHECKED_CAST")
  private fun compose(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer as Composer, changed as Int)
  }
}
