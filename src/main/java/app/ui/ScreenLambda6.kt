/*
 * Holds four unrelated screen bodies in one Function2 class. Each constructor fixes `kind` and
 * parks its arguments in the same generic fields, which invoke casts back according to kind. Kinds
 * 0 to 2 are composable bodies that take the composer as p1 and change flags as p2. They build
 * their layout and cache click handlers in composer slots, so a handler is rebuilt only when its
 * captured inputs change. Kind 3 is a plain callback taking a nullable TaxiSiteConfig and an error
 * string, and it writes the outcome into eight state holders.
 */
package app.ui

import hub.Account
import hub.ContactListContent
import theme.Palette
import push.app.core.MiniApp
import push.app.core.MiniAppAction
import push.app.core.TaxiSiteConfig
import typography.AppTypography

// Merged lambdas; `kind` selects the body:
// 0 - account card with activation code and enable/disable actions,
// 1 - contact picker with search field and contact list,
// 2 - mini app button,
// 3 - applies the result of saving the taxi website settings.
class ScreenLambda6 : Function2<Any?, Any?, Any?> {

    /**
     * Set only by the constructors, to 0, 1, 2 or 3, so invoke's else branch runs only for
     * instances built by the taxi settings constructor.
     */
    val kind: Int
    /**
     * theme, subject, handler, action and extra are untyped slots. theme holds the Palette for
     * kinds 0 to 2 but the address state for kind 3, and the other slots shift meaning the same
     * way, so each cast in invoke must match its constructor.
     */
    val theme: Any?
    val subject: Any?
    val handler: Any?
    val action: Any?
    val extra: Any?
    val firstState: x1.t0_2
    /**
     * The three state fields are the only typed slots. Kind 3 writes to all of them, while kinds 0
     * to 2 only read them or hand them on.
     */
    val secondState: x1.t0_2
    val thirdState: x1.t0_2

    /**
     * Contact picker (kind 1). pickerState goes into extra and is handed to the list content,
     * while contactsState, the full contact list, lands in thirdState.
     */
    constructor(
        palette: Palette,
        contacts: List<*>,
        onPick: Function1<*, *>,
        onDismiss: Function0<*>,
        permissionState: x1.t0_2,
        queryState: x1.t0_2,
        contactsState: x1.t0_2,
        pickerState: x1.t0_2,
    ) {
        this.kind = 1
        this.theme = palette
        this.subject = contacts
        this.handler = onPick
        this.action = onDismiss
        this.firstState = permissionState
        this.secondState = queryState
        this.thirdState = contactsState
        this.extra = pickerState
    }

    /**
     * Account card (kind 0). onDone is stored in action and onChanged in handler; codeState,
     * messageState and busyState become the first, second and third state.
     */
    constructor(
        palette: Palette,
        account: Account,
        onDone: Function0<*>,
        scope: wb.d_2,
        onChanged: Function0<*>,
        codeState: x1.t0_2,
        messageState: x1.t0_2,
        busyState: x1.t0_2,
    ) {
        this.kind = 0
        this.theme = palette
        this.subject = account
        this.action = onDone
        this.extra = scope
        this.handler = onChanged
        this.firstState = codeState
        this.secondState = messageState
        this.thirdState = busyState
    }

    /**
     * Mini app button (kind 2). opener goes into action and miniAction into extra, and the three
     * states are passed on to the click lambda in this order.
     */
    constructor(
        app: MiniApp,
        opener: h2.w_2,
        onOpen: Function1<*, *>,
        miniAction: MiniAppAction,
        pendingState: x1.t0_2,
        statusState: x1.t0_2,
        resultState: x1.t0_2,
        palette: Palette,
    ) {
        this.kind = 2
        this.subject = app
        this.action = opener
        this.handler = onOpen
        this.extra = miniAction
        this.firstState = pendingState
        this.secondState = statusState
        this.thirdState = resultState
        this.theme = palette
    }

    /**
     * Result of saving the taxi site settings (kind 3). All eight arguments are state holders, and
     * five of them sit in the untyped slots theme, subject, action, handler and extra.
     */
    constructor(
        loadingState: x1.t0_2,
        configState: x1.t0_2,
        enabledState: x1.t0_2,
        addressState: x1.t0_2,
        titleState: x1.t0_2,
        inputState: x1.t0_2,
        editingState: x1.t0_2,
        messageState: x1.t0_2,
    ) {
        this.kind = 3
        this.firstState = loadingState
        this.secondState = configState
        this.thirdState = enabledState
        this.theme = addressState
        this.subject = titleState
        this.action = inputState
        this.handler = editingState
        this.extra = messageState
    }

    /**
     * Both parameters are untyped. For kinds 0 to 2, p1 must be the composer and p2 an Int; for
     * kind 3, p1 is a nullable config and p2 a nullable error string.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (kind) {
            0 -> {
                val palette = theme as Palette
                val account = subject as Account
                val onDone = action as Function0<*>
                val scope = extra as wb.d_2
                val onChanged = handler as Function0<*>
                val composer = p1 as x1.o_2
                // p2 and 3 keeps the low two bits. A p2 of 2 or 6 gives 2 and takes the skip path
                // when composer.E() also holds, while a p2 of 3 gives 3 and always redraws.
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val modifier = j2.n_2.a
                    val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    // cornerRadius (18) feeds both k1.e_2.b shapes, and hairline (1) is reused
                    // below as an offset for the handle text, so changing either value affects
                    // more than one place.
                    val cornerRadius = 18f
                    val background = androidx.compose.foundation.a_2.b(
                        af.g_2.h(fullWidth, k1.e_2.b(cornerRadius)), palette.surface, q2.o0_2.a_3)
                    val hairline = 1f
                    val content = d0.g_2.P(androidx.compose.foundation.layout.b_2.i(af.d_2.h(background, hairline,
                            palette.border, k1.e_2.b(cornerRadius)), 20f), d0.g_2.G(composer))
                    // Column layout node
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j2.a_2.c(content, composer)
                    val factory = i3.i_2.b
                    // From here until composer.q(true), every composer.W(...) group inside is
                    // closed by its own composer.q(false) on each path; new branches must keep
                    // that pairing.
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, localMap, composer)
                    val setKeyHash = i3.i_2.f
                    // The key-hash setter runs only when composer.O holds or the value from
                    // composer.N() differs from keyHash, so an unchanged hash is not written
                    // again.
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    val displayName = account.displayName
                    val disabled = account.disabled
                    val username = account.username
                    // A blank display name falls back to the username. For example, displayName "
                    // " with username "sam" gives the title "sam" and the handle "@sam".
                    val title = if (displayName.isBlank()) username else displayName
                    val titleSize = af.e_2.w(18)
                    val bold = w3.s_2.W
                    u1.d6_2.b(title, null, palette.title, titleSize, bold, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 199680, 0, 131026)
                    val handle = "@" + username
                    val handleSize = af.e_2.w(12)
                    val handleColor = palette.secondary
                    u1.d6_2.b(handle, androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, hairline, 0.0f, 14f, 5),
                            handleColor, handleSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3120, 0,
                            131056)
                    val codeState: x1.d2_2 = firstState
                    val code = codeState.value as String?
                    val empty = x1.l_2.a
                    // A non-null code switches the card to showing the code with only a Done
                    // button. Otherwise the message, issue and toggle controls are drawn.
                    if (code != null) {
                        composer.W(-591725477)
                        val shownCode = codeState.value as String?
                        AccountWidgets.activationCode(shownCode!!, composer, 0)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 16f), composer)
                        val doneChanged = composer.f(onDone)
                        var onDoneClick = composer.N()
                        // The Done handler is rebuilt only when onDone changed or the slot still
                        // holds empty; otherwise the stored instance is reused.
                        if (doneChanged || onDoneClick == empty) {
                            onDoneClick = CallbackLambda(onDone, 2)
                            composer.g0(onDoneClick)
                        }
                        AccountWidgets.actionButton("Done", true, true, false, onDoneClick as Function0<*>, composer,
                                438, 8)
                        composer.q(false)
                    } else {
                        composer.W(-591495178)
                        val messageState = secondState
                        val message = messageState.value as String?
                        if (message == null) {
                            composer.W(-591509036)
                            composer.q(false)
                        } else {
                            composer.W(-591509035)
                            val messageSize = af.e_2.w(13)
                            val messageColor = palette.notice
                            u1.d6_2.b(message,
                                    androidx.compose.foundation.layout.b_2.m(modifier, 0.0f, 0.0f, 0.0f, 10f, 7),
                                    messageColor, messageSize, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                                    composer, 3120, 0, 131056)
                            composer.q(false)
                        }
                        val busyState = thirdState
                        // The busy flag drives both buttons. While it is true, the issue label
                        // shows the issuing text and neither the issue nor the toggle button is
                        // enabled.
                        val issueLabel = if (busyState.value as Boolean) "Issuing\u2026" else "Issue activation code"
                        val issueEnabled = !(busyState.value as Boolean)
                        // `or` does not short-circuit, so all three checks run on every pass even
                        // after one returns true; replacing it with `||` would skip the later
                        // ones.
                        val issueChanged = composer.h(scope) or composer.f(account) or composer.f(onChanged)
                        val remembered = composer.N()
                        val onIssue: Any?
                        if (!issueChanged && remembered != empty) {
                            onIssue = remembered
                        } else {
                            // The issue action is built with codeState and a final argument of 0,
                            // while the toggle below gets onDone in that position and 1.
                            onIssue = AccountActionLambda(scope, busyState, messageState, account, onChanged,
                                    codeState, 0)
                            composer.g0(onIssue)
                        }
                        AccountWidgets.actionButton(issueLabel, true, issueEnabled, false, onIssue as Function0<*>,
                                composer, 48, 8)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 10f), composer)
                        // For a disabled account the toggle offers re-enabling and is not
                        // destructive. For an active account it offers disabling and is marked
                        // destructive.
                        val toggleLabel = if (disabled) "Re-enable account" else "Disable account"
                        val toggleEnabled = !(busyState.value as Boolean)
                        val destructive = !disabled
                        // onDone joins the checks here because the toggle action captures it.
                        val toggleChanged = composer.h(scope) or composer.f(account) or composer.f(onChanged) or
                                composer.f(onDone)
                        var onToggle = composer.N()
                        if (toggleChanged || onToggle == empty) {
                            val toggleAction = AccountActionLambda(scope, busyState, messageState, account,
                                    onChanged, onDone, 1)
                            composer.g0(toggleAction)
                            onToggle = toggleAction
                        }
                        AccountWidgets.actionButton(toggleLabel, false, toggleEnabled, destructive,
                                onToggle as Function0<*>, composer, 48, 0)
                        composer.q(false)
                    }
                    composer.q(true)
                }
                Unit
            }
            1 -> {
                val palette = theme as Palette
                val contacts = subject as List<*>
                val onPick = handler as Function1<*, *>
                val onDismiss = action as Function0<*>
                // Only the kind 1 constructor puts the picker state into extra, and it is handed
                // unchanged to ContactListContent.
                val pickerState = extra as x1.t0_2
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Column layout node
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val modifier = j2.n_2.a
                    val materialized = j2.a_2.c(modifier, composer)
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
                    // When firstState, the permission flag, is false, only the explanatory caption
                    // is drawn, with no search field or list.
                    if (!(firstState.value as Boolean)) {
                        composer.W(454500042)
                        u1.d6_2.b("relay.example cannot read your contacts. You can allow it in your phone's app permissions, or dial the number directly.",
                                null, palette.hint, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                                AppTypography.caption, composer, 0, 0, 65530)
                        composer.q(false)
                    } else {
                        composer.W(455068520)
                        val queryState = secondState
                        val query = queryState.value as String?
                        val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                        var onQueryChange = composer.N()
                        val empty = x1.l_2.a
                        // The query handler is checked only against empty, not against any input,
                        // since it captures just secondState.
                        if (onQueryChange == empty) {
                            onQueryChange = StateUpdateLambda(queryState, 24)
                            composer.g0(onQueryChange)
                        }
                        val queryChange = onQueryChange as Function1<*, *>
                        val label = ContactPickerSingletons.searchLabel
                        val queryText: x1.d2_2 = queryState
                        u1.v2_2.a(query, queryChange, fullWidth, false, null, null, label, null, null, null, null,
                                false, null, null, null, true, 0, 0, null, null, composer, 12583344, 12582912, 8257400)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 8f), composer)
                        // contacts is the list being shown and thirdState the full list. An empty
                        // full list means the device has no contacts with numbers; otherwise the
                        // query filtered everything out, so a query of " ann " reads Nothing
                        // matches "ann".
                        if (contacts.isEmpty()) {
                            composer.W(455471396)
                            u1.d6_2.b(if ((thirdState.value as List<*>).isEmpty())
                                    "No contacts with a phone number on this device."
                                    else "Nothing matches \"${(queryText.value as String).trim()}\".",
                                    null, palette.hint, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                                    AppTypography.caption, composer, 0, 0, 65530)
                        } else {
                            // Both outcomes open a group, so the single q(false) after the if
                            // closes either one.
                            composer.W(449680875)
                        }
                        composer.q(false)
                        val listModifier = androidx.compose.foundation.layout.c_2.h(modifier, 0.0f, 420f, 1)
                        // The list content is rebuilt when contacts, onPick or onDismiss change;
                        // pickerState is not compared.
                        val listChanged = composer.h(contacts) or composer.f(onPick) or composer.f(onDismiss)
                        var listContent = composer.N()
                        if (listChanged || listContent == empty) {
                            listContent = ContactListContent(contacts, onPick, onDismiss, pickerState, 3)
                            composer.g0(listContent)
                        }
                        d0.g_2.c(listModifier, null, null, null, null, null, false, listContent as Function1<*, *>,
                                composer, 6, 254)
                        composer.q(false)
                    }
                    composer.q(true)
                }
                Unit
            }
            2 -> {
                val app = subject as MiniApp
                val opener = action as h2.w_2
                val onOpen = handler as Function1<*, *>
                val miniAction = extra as MiniAppAction
                val palette = theme as Palette
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // A change to app, opener, onOpen or miniAction rebuilds the click lambda. The
                    // three state fields are passed along but not compared.
                    val changed = composer.h(app) or composer.f(opener) or composer.f(onOpen) or
                            composer.f(miniAction)
                    var onClick = composer.N()
                    if (changed || onClick == x1.l_2.a) {
                        val click = MiniAppActionLambda(miniAction, firstState, app, opener, onOpen, secondState,
                                thirdState)
                        composer.g0(click)
                        onClick = click
                    }
                    // The button content comes from PaletteContentLambda with kind 17, which
                    // receives only the palette.
                    u1.n3_2.h(onClick as Function0<*>, null, false, null, null, null,
                            f2.f_2.b(-544713284, PaletteContentLambda(palette, 17), composer), composer, 805306368,
                            510)
                }
                Unit
            }
            else -> {
                val addressState = theme as x1.t0_2
                val titleState = subject as x1.t0_2
                val inputState = action as x1.t0_2
                val editingState = handler as x1.t0_2
                val messageState = extra as x1.t0_2
                // A null config means the save failed and error carries the reason. In both cases
                // the loading flag in firstState is cleared first.
                val config = p1 as TaxiSiteConfig?
                val error = p2 as String?
                firstState.value = false
                if (config != null) {
                    // On success, the saved config replaces the stored one, and its enabled flag,
                    // address and title are copied into their states. The input is then cleared
                    // and editing is set to false.
                    secondState.value = config
                    val enabled = config.enabled
                    thirdState.value = enabled
                    addressState.value = config.siteAddress
                    titleState.value = config.siteTitle
                    inputState.value = ""
                    editingState.value = false
                    messageState.value = "Website settings saved"
                } else {
                    // On failure only the message changes, to error, which may itself be null;
                    // config, fields and editing state keep their current values.
                    messageState.value = error
                }
                Unit
            }
        }

}
