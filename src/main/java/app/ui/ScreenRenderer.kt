/*
 * Renders one of twenty-nine numbered pieces of screen UI, chosen by an integer variant, from up
 * to three captured values held in untyped fields. A constructor fills variant, subject, callback
 * and extra. Later, invoke receives the composer and a changed-flags integer. It casts the fields
 * to the types that variant expects, then either forwards them to a named composable or lays out
 * columns, rows and text directly. The same field holds different types across variants, so each
 * constructor call and the variant it sets must agree with the casts in invoke. Any variant
 * outside 0 to 28 reaches the text-entry dialog fallback.
 */
package app.ui

import android.net.Uri
import androidx.compose.foundation.layout.LayoutWeightElement
import app.theme.ThemeColors
import app.push.events.ApiConfig
import app.push.events.ContactEntry
import app.push.events.PairLambda
import syveria.SafetyCheck
import push.app.core.AvailabilityWindow
import push.app.core.Channel
import push.app.core.DirectoryEntry
import push.app.core.DispatchRouteRecord
import push.app.core.MailMessage
import push.app.core.Org
import push.app.core.OrgSettings
import push.app.core.PhoneCallerIdVerificationStart
import push.app.core.PhoneNumberOffer
import push.app.core.RoutePayload
import app.dispatch2.ListItemsLambda
import app.dispatch2.OrgMember
import app.dispatch2.SessionStore

/**
 * Composable content lambdas grouped by [variant]; each variant renders one piece of UI
 * from the captured values.
 */
class ScreenRenderer : Function2<Any?, Any?, Any?> {

    /**
     * Selects the branch in invoke. Values 0 to 28 have their own branches, and any other value,
     * negative ones included, falls to the else branch.
     */
    @JvmField
    val variant: Int

    /**
     * In most variants a () -> Unit action. In variants 5, 7, 9, 12, 14, 16, 22, 23, 25, 26 and
     * 27, invoke casts it to another type, so a mismatched constructor call fails only when invoke
     * runs.
     */
    @JvmField
    val callback: Any?

    @JvmField
    val extra: Any?

    @JvmField
    val subject: Any?

    constructor(firstAction: () -> Unit, secondAction: () -> Unit, onValue: (Any?) -> Unit, mask: Int) : super() {
        // Fixes variant 15. onValue goes to subject rather than callback, because branch 15 reads
        // its one-argument callback from subject and its two actions from callback and extra.
        this.variant = 15
        this.callback = firstAction
        this.extra = secondAction
        this.subject = onValue
    }

    constructor(action: () -> Unit, state: x1.t0_2<*>, colors: ThemeColors) : super() {
        // Fixes variant 20, which reads the state from subject and the colors from extra, so the
        // parameter order here differs from the field order.
        this.variant = 20
        this.callback = action
        this.subject = state
        this.extra = colors
    }

    constructor(subject: Any?, extra: Any?, action: () -> Unit, mask: Int, variant: Int) : super() {
        // The action always lands in callback, and the caller picks the variant. subject and extra
        // must then match that branch's casts; for example, variant 18 expects a String in both.
        this.variant = variant
        this.subject = subject
        this.extra = extra
        this.callback = action
    }

    constructor(subject: Any?, callback: Any?, extra: Any?, variant: Int) : super() {
        // Assigns each parameter to the field of the same name with no checks, so a wrong type
        // surfaces only as a ClassCastException inside invoke.
        this.variant = variant
        this.subject = subject
        this.callback = callback
        this.extra = extra
    }

    constructor(subject: Any?, callback: Any?, extra: Function<*>, mask: Int, variant: Int) : super() {
        // Same assignment as the previous constructor, except extra is typed as a function. This
        // matches branches such as 1, 2 and 14, which cast extra to a callback.
        this.variant = variant
        this.subject = subject
        this.callback = callback
        this.extra = extra
    }

    /**
     * Every branch casts composerArg to the composer type and changedArg to Int, so other argument
     * types throw before anything is emitted. Forwarding branches fall through to the shared
     * return at the end, while inline-layout branches return Unit themselves.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (this.variant) {
            0 -> {
                val member = this.subject as OrgMember
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                // Forwarding branches discard changedArg after the cast and pass a fixed x1.d_2.c0
                // value instead. Each branch keeps its own constant, such as 49 here or 1, 433,
                // 385, 439 or 7 in others.
                MemberDialog(member, firstAction, secondAction, composer, x1.d_2.c0(49))
            }
            1 -> {
                // Here extra is a two-argument callback, unlike branches 0, 3 and 4, where extra
                // is a plain action.
                val window = this.subject as AvailabilityWindow
                val onChange = this.extra as (Any?, Any?) -> Unit
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                AvailabilityWindowRow(window, onChange, action, composer, x1.d_2.c0(1))
            }
            2 -> {
                val uri = this.subject as Uri
                val action = this.callback as () -> Unit
                val onValue = this.extra as (Any?) -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                UriAttachment(uri, action, onValue, composer, x1.d_2.c0(433))
            }
            3 -> {
                val contact = this.subject as ContactEntry
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                ContactEntryCard(contact, firstAction, secondAction, composer, x1.d_2.c0(1))
            }
            4 -> {
                val channel = this.subject as Channel
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                ChannelPanel(channel, firstAction, secondAction, composer, x1.d_2.c0(1))
            }
            5 -> {
                val units = this.subject as ArrayList<*>
                val state = this.callback as x1.t0_2<*>
                val onSelect = this.extra as (Any?) -> Unit
                val composer = composerArg as x1.o_2
                // When the low two bits of changedArg equal 2 and composer.E() returns true, only
                // composer.R() runs and nothing below is emitted. The same guard opens every
                // branch that lays out UI inline.
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val modifier = j2.n_2.a
                    // The whole column is padded by 10f before its measure policy and materialized
                    // modifier are computed from it.
                    val padded = androidx.compose.foundation.layout.b_2.i(modifier, 10f)
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
                    val materialized = j2.a_2.c(padded, composer)
                    val factory = i3.i_2.b
                    // This a0() pairs with the composer.q(true) at the end of the branch. Between
                    // them, composer.l(factory) runs when composer.O is true and composer.j0()
                    // runs otherwise.
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    // Measure policy, local map, key hash and materialized modifier are each
                    // applied through a setter from i3.i_2. The hash setter runs only when
                    // composer.O is true or composer.N() differs from keyHash.
                    x1.d_2.Y(i3.i_2.e, measurePolicy, composer)
                    x1.d_2.Y(i3.i_2.d, localMap, composer)
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    // The "CHOOSE A UNIT" heading is emitted in both cases below, so an empty list
                    // still shows it above the explanatory message.
                    u1.d6_2.b("CHOOSE A UNIT", null, AppTheme.colors(composer).accent, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        AppStyles.sectionLabel, composer, 6, 1572864, 65530)
                    // The two outcomes open W groups with different keys, and each closes its own
                    // group with q(false) before the outer q(true).
                    if (units.isEmpty()) {
                        composer.W(1310143258)
                        val color = AppTheme.colors(composer).textSecondary
                        val style = AppStyles.typography.caption
                        u1.d6_2.b("No located unit is paired with exactly one active radio key.",
                            androidx.compose.foundation.layout.b_2.m(modifier, 0f, 5f, 0f, 0f, 13), color, 0L, null,
                            null, 0L, null, 0L, 0, false, 0, 0, style, composer, 54, 0, 65528)
                        composer.q(false)
                    } else {
                        composer.W(1310555341)
                        // The same 7f value serves as the gap between list items and as the top
                        // padding under the heading.
                        val spacing = 7f
                        val arrangement = e1.g_2(spacing)
                        val listModifier = androidx.compose.foundation.layout.b_2.m(modifier, 0f, spacing, 0f, 0f, 13)
                        // The item lambda is rebuilt when units (checked with h), state or
                        // onSelect (checked with f) reports a change, or when N() returns the
                        // x1.l_2.a marker. Otherwise the object from N() is reused as is.
                        val changed = composer.h(units) or composer.f(state) or composer.f(onSelect)
                        var content = composer.N()
                        if (changed || content === x1.l_2.a) {
                            content = ListItemsLambda(units, state, onSelect, 4)
                            composer.g0(content)
                        }
                        d0.g_2.d(listModifier, null, null, arrangement, null, null, false, content as (Any?) -> Unit, composer, 24582, 238)
                        composer.q(false)
                    }
                    composer.q(true)
                }
                return Unit
            }
            6 -> {
                val offers = this.subject as List<*>
                val selected = this.extra
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                // extra is cast to List only at this call, so a null or non-list selection throws
                // here rather than when the fields are read.
                OfferCardList(offers, selected as List<*>, action, composer, x1.d_2.c0(385))
            }
            7 -> {
                // The same record type appears in branch 8, where extra holds a payload; here
                // extra is a one-argument callback and callback takes two arguments.
                val record = this.subject as DispatchRouteRecord
                val onChange = this.callback as (Any?, Any?) -> Unit
                val onValue = this.extra as (Any?) -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                DispatchRouteCard(record, onChange, onValue, composer, x1.d_2.c0(49))
            }
            8 -> {
                val record = this.subject as DispatchRouteRecord
                val payload = this.extra as RoutePayload
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                RoutePayloadCard(record, payload, action, composer, x1.d_2.c0(1))
            }
            9 -> {
                val colors = this.subject as ThemeColors
                val columnScope = e1.w_2.a
                val uriHandler = this.callback as j3.d1_2
                val state = this.extra as x1.t0_2<*>
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Emits two settings rows separated by a divider: organization settings with a
                    // computed summary, then the management console link.
                    val settingsIcon = j7.a_2.z()
                    val accent = colors.accent
                    // This W group is closed by q(false) in both branches below, before any
                    // settings row is emitted.
                    composer.W(-1161382348)
                    val org: Org? = SessionStore.currentOrg()
                    val settings: OrgSettings? = org?.settings
                    val summary: String
                    // Example: with retention enabled and aiMode "server", the summary is
                    // "Retention on · server AI". aiMode "on_device" gives on-device AI, and any
                    // other value gives AI off.
                    if (org != null && settings != null) {
                        val retention = if (settings.retention.enabled) "Retention on" else "Retention off"
                        val aiMode = settings.aiMode
                        summary = retention + " \u00b7 " + (if (aiMode == "server") "server AI"
                        else if (aiMode == "on_device") "on-device AI" else "AI off")
                        composer.q(false)
                    } else {
                        // Without a current org, or with an org whose settings are null, the
                        // summary falls back to a fixed description.
                        composer.q(false)
                        summary = "Privacy, calls and alerts"
                    }
                    var openSettings = composer.N()
                    val empty = x1.l_2.a
                    if (openSettings === empty) {
                        // Created only when the slot holds the marker, with no change check, so
                        // later passes reuse the first StateLambda for as long as the slot keeps
                        // it.
                        openSettings = StateLambda(state, 24)
                        composer.g0(openSettings)
                    }
                    SettingsRow(settingsIcon, accent, "Organization settings", summary, openSettings as () -> Unit, null, composer, 24960, 32)
                    SettingsDivider(0, composer)
                    // consoleUrl is built from ApiConfig.baseUrl together with the ":4400" and
                    // ":5273" strings. It serves both as the row's subtitle and as the target
                    // captured by UriHandlerLambda.
                    val consoleUrl = ob.s_2.q0(ApiConfig.baseUrl, ":4400", ":5273")
                    val consoleIcon = a.a_2.T()
                    val consoleTint = colors.accentAlt
                    // The console lambda is rebuilt when columnScope, uriHandler or consoleUrl
                    // reports a change, so a different base URL produces a handler bound to the
                    // new address.
                    val changed = composer.f(columnScope) or composer.h(uriHandler) or composer.f(consoleUrl)
                    var openConsole = composer.N()
                    if (changed || openConsole === empty) {
                        openConsole = UriHandlerLambda(uriHandler, consoleUrl, 0)
                        composer.g0(openConsole)
                    }
                    SettingsRow(consoleIcon, consoleTint, "Management console", consoleUrl, openConsole as () -> Unit, a.a_2.T(), composer, 384, 0)
                }
                return Unit
            }
            10 -> {
                val payload = this.subject as RoutePayload
                val label = this.extra as String
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                RoutePayloadSummary(payload, label, action, composer, x1.d_2.c0(385))
            }
            11 -> {
                val text = this.subject as String
                val modifier = this.extra as j2.q_2
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                ActionLink(text, modifier, action, composer, x1.d_2.c0(1))
            }
            12 -> {
                val start = this.subject as PhoneCallerIdVerificationStart
                val colors = this.callback as ThemeColors
                val statusState: x1.d2_2<*> = this.extra as x1.t0_2<*>
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Centered column: a prompt naming the phone number, the verification code in
                    // large type, then an optional status line.
                    val centerHorizontally = j2.b_2.c0
                    val modifier = j2.n_2.a
                    val measurePolicy = e1.t_2.a(e1.j.c, centerHorizontally, composer, 48)
                    val keyHash = composer.P
                    val localMap = composer.m()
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
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    // Example: a phoneNumber of "555 0100" yields "We are calling 555 0100 now.
                    // Answer it and enter this code on the phone keypad when prompted:".
                    val prompt = "We are calling " + start.phoneNumber +
                            " now. Answer it and enter this code on the phone keypad when prompted:"
                    val promptSize = af.e_2.w(13)
                    u1.d6_2.b(prompt, null, colors.textSecondary, promptSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0,
                        131058)
                    val code = start.code
                    val codeFamily = w3.i_2.C
                    val codeSize = af.e_2.w(38)
                    val codeWeight = w3.s_2.W
                    val codeSpacing = af.e_2.q(0.18)
                    val codeColor = colors.accent
                    // The code is drawn in colors.accent at size 38, with weight W, font family C
                    // and 0.18 spacing built through af.e_2.
                    u1.d6_2.b(code, androidx.compose.foundation.layout.b_2.k(modifier, 0f, 18f, 1), codeColor, codeSize, codeWeight, codeFamily, codeSpacing,
                        null, 0L, 0, false, 0, 0, null, composer, 12782640, 0, 130832)
                    // The status is read from the state on every pass. A null value shows nothing
                    // but still opens a group, so the W keys differ by one between the two cases
                    // and the single q(false) closes whichever was opened.
                    val status = statusState.value as String?
                    if (status == null) {
                        composer.W(-1180688844)
                    } else {
                        composer.W(-1180688843)
                        val statusSize = af.e_2.w(12)
                        u1.d6_2.b(status, null, colors.notice, statusSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072,
                            0, 131058)
                    }
                    composer.q(false)
                    // Pairs with the a0() near the top of this branch.
                    composer.q(true)
                }
                return Unit
            }
            13 -> {
                val start = this.subject as PhoneCallerIdVerificationStart
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                CallerIdVerificationDialog(start, firstAction, secondAction, composer, x1.d_2.c0(433))
            }
            14 -> {
                val offer = this.subject as PhoneNumberOffer
                val label = this.callback as String
                val onValue = this.extra as (Any?) -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                PhoneNumberOfferRow(offer, label, onValue, composer, x1.d_2.c0(1))
            }
            15 -> {
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val onValue = this.subject as (Any?) -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                // Field roles differ from the other forwarding branches: subject holds the value
                // callback, and callback and extra hold the two actions, matching the first
                // constructor.
                SheetScaffold(firstAction, secondAction, onValue, composer, x1.d_2.c0(439))
            }
            16 -> {
                val onEvent = this.subject as (Any?) -> Unit
                val navigator = this.callback as TabNavigator
                val state = this.extra as x1.t0_2<*>
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val modifier = j2.n_2.a
                    val measurePolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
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
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    // The header is always emitted before the content for the tab currently held
                    // in navigator.tabState.
                    TabHeader(onEvent, composer, 0)
                    val tab = navigator.tabState.value as TabState
                    // Only navigator is change-checked. The PairLambda with tag 20 captures both
                    // navigator and state, so a new state alone does not rebuild it.
                    val changed = composer.f(navigator)
                    var onTab = composer.N()
                    if (changed || onTab === x1.l_2.a) {
                        onTab = PairLambda(20, navigator, state)
                        composer.g0(onTab)
                    }
                    TabContent(tab, onTab as (Any?) -> Unit, composer, 0)
                    composer.q(true)
                }
                return Unit
            }
            17 -> {
                val check = this.subject as SafetyCheck
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                SafetyCheckSheet(check, firstAction, secondAction, composer, x1.d_2.c0(1))
            }
            18 -> {
                // Both quiet-hour bounds are cast to non-null String, so a null bound throws
                // before QuietHours is called.
                val currentQuietStart = this.subject as String
                val currentQuietEnd = this.extra as String
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                QuietHours(currentQuietStart, currentQuietEnd, action, composer, x1.d_2.c0(7))
            }
            19 -> {
                val option = this.subject as String
                val onSelected = this.callback as () -> Unit
                val colors = this.extra as ThemeColors
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Compared with ==, so a null current selection never selects this option,
                    // because option is a non-null String.
                    val selected = SessionStore.currentSelection() == option
                    val changed = composer.f(option) or composer.f(onSelected)
                    var onClick = composer.N()
                    if (changed || onClick === x1.l_2.a) {
                        // Rebuilt when option or onSelected reports a change. ValueCallbackLambda
                        // with tag 3 captures both values.
                        onClick = ValueCallbackLambda(option, onSelected, 3)
                        composer.g0(onClick)
                    }
                    val click = onClick as () -> Unit
                    val selectedColor = colors.accent
                    val unselectedColor = colors.textMuted
                    val unspecified = q2.w_2.g
                    val colorScheme = composer.k(u1.m0_2.a) as u1.j0_2
                    // Default colors are computed once per colorScheme and cached in its R field,
                    // and later passes reuse the cached object. The two disabled defaults are
                    // built with q2.w_2.b and 0.38.
                    var defaults = colorScheme.R
                    if (defaults == null) {
                        defaults = u1.j3_2(u1.m0_2.c(colorScheme, w1.t_2.d), u1.m0_2.c(colorScheme, w1.t_2.f),
                            q2.w_2.b(0.38f, u1.m0_2.c(colorScheme, w1.t_2.a)),
                            q2.w_2.b(0.38f, u1.m0_2.c(colorScheme, w1.t_2.b)))
                        colorScheme.R = defaults
                    }
                    // 16L is the raw value of an unspecified color; such slots fall back to the defaults
                    val activeColor = if (selectedColor != 16L) selectedColor else defaults.a
                    // Both comparison forms mean the same thing: a theme color other than 16L is
                    // used, otherwise the default slot. For example, an unselectedColor of 16L
                    // yields defaults.b.
                    val inactiveColor = if (unselectedColor == 16L) defaults.b else unselectedColor
                    // Both disabled slots take q2.w_2.g whenever it differs from 16L, and take
                    // defaults.c and defaults.d otherwise.
                    val disabledActiveColor = if (unspecified != 16L) unspecified else defaults.c
                    val disabledInactiveColor = if (unspecified == 16L) defaults.d else unspecified
                    u1.l3_2.a(selected, click, null, false, u1.j3_2(activeColor, inactiveColor, disabledActiveColor, disabledInactiveColor), composer, 0)
                }
                return Unit
            }
            20 -> {
                val action = this.callback as () -> Unit
                val state = this.subject as x1.t0_2<*>
                val colors = this.extra as ThemeColors
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Only action is change-checked. state is captured by CallbackStateLambda with
                    // tag 11, but a new state alone does not rebuild the lambda.
                    val changed = composer.f(action)
                    var onClick = composer.N()
                    if (changed || onClick === x1.l_2.a) {
                        onClick = CallbackStateLambda(action, state, 11)
                        composer.g0(onClick)
                    }
                    // Button content is ColorsContentLambda with tag 9, wrapped by f2.f_2.b under
                    // a fixed key that differs from the key used in branch 22.
                    u1.n3_2.h(onClick as () -> Unit, null, false, null, null, null, f2.f_2.b(-1093393705, ColorsContentLambda(colors, 9), composer),
                        composer, 805306368, 510)
                }
                return Unit
            }
            21 -> {
                val entry = this.subject as DirectoryEntry
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                DirectoryEntryCard(entry, firstAction, secondAction, composer, x1.d_2.c0(1))
            }
            22 -> {
                val onSubmit = this.subject as (Any?) -> Unit
                val textState = this.callback as x1.t0_2<*>
                val colors = this.extra as ThemeColors
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // enabled is the negation of ob.l_2.I0 applied to the current text. The state
                    // value must be a non-null String, or the cast throws.
                    val enabled = !ob.l_2.I0(textState.value as String)
                    val changed = composer.f(onSubmit)
                    var onClick = composer.N()
                    if (changed || onClick === x1.l_2.a) {
                        // CallbackTextLambda captures onSubmit and textState, but only onSubmit is
                        // change-checked.
                        onClick = CallbackTextLambda(onSubmit, textState, 0)
                        composer.g0(onClick)
                    }
                    u1.n3_2.h(onClick as () -> Unit, null, enabled, null, null, null, f2.f_2.b(-1815874695, ColorsContentLambda(colors, 10), composer),
                        composer, 805306368, 506)
                }
                return Unit
            }
            23 -> {
                // Column with one clickable row per channel, in list order. An empty list still
                // opens the column and the W group, and closes them with nothing inside.
                val modifier = j2.n_2.a
                val channels = this.subject as List<Channel>
                val onChannel = this.callback as (Any?) -> Unit
                val colors = this.extra as ThemeColors
                val composer = composerArg as x1.o_2
                val changedFlags = changedArg as Int
                val start = j2.b_2.b0
                if ((changedFlags and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val measurePolicy = e1.t_2.a(e1.j.c, start, composer, 0)
                    val keyHash = composer.P
                    val localMap = composer.m()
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
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    // One W group wraps the whole loop and is closed by the q(false) after it.
                    composer.W(-400642004)
                    for (channel in channels) {
                        val rowModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                        // Each row gets its own click lambda. BoundCallbackLambda with tag 2 binds
                        // onChannel to that channel and is rebuilt when either value reports a
                        // change.
                        val changed = composer.f(onChannel) or composer.f(channel)
                        var onClick = composer.N()
                        if (changed || onClick === x1.l_2.a) {
                            onClick = BoundCallbackLambda(onChannel, channel, 2)
                            composer.g0(onClick)
                        }
                        val clickable = androidx.compose.foundation.a_2.f(rowModifier, false, null, onClick as () -> Unit, 7)
                        val gap = 11f
                        // gap (11f) pads the row and is reused as the spacer size after the icon.
                        val padded = androidx.compose.foundation.layout.b_2.k(clickable, 0f, gap, 1)
                        val centerVertically = j2.b_2.Z
                        val rowPolicy = e1.w0_2.a(e1.j.a, centerVertically, composer, 48)
                        val rowHash = composer.P
                        val rowLocals = composer.m()
                        val rowMaterialized = j2.a_2.c(padded, composer)
                        val nodeFactory = i3.i_2.b
                        composer.a0()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        val setMeasurePolicy = i3.i_2.e
                        x1.d_2.Y(setMeasurePolicy, rowPolicy, composer)
                        val setLocals = i3.i_2.d
                        x1.d_2.Y(setLocals, rowLocals, composer)
                        val setKeyHash = i3.i_2.f
                        if (composer.O || composer.N() != rowHash) {
                            o6.a_2.w(rowHash, composer, rowHash, setKeyHash)
                        }
                        val setModifier = i3.i_2.c
                        x1.d_2.Y(setModifier, rowMaterialized, composer)
                        IconBadge(a3.d_2.x(), null, null, composer, 48, 4)
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, gap), composer)
                        // The weight is the constant 1.0f, so this check never throws and the
                        // clamp below keeps 1.0f.
                        if (!(1.0f > 0.0)) {
                            val message = "invalid weight " + 1.0f + "; must be greater than zero"
                            throw IllegalArgumentException(message)
                        }
                        val element = LayoutWeightElement(if (!(1.0f > Float.MAX_VALUE)) 1.0f
                        else Float.MAX_VALUE, true)
                        // Inner column for the two text lines. Its modifier is the weight element,
                        // and it shares nodeFactory and the setters with the row.
                        val textPolicy = e1.t_2.a(e1.j.c, start, composer, 0)
                        val textHash = composer.P
                        val textLocals = composer.m()
                        val textMaterialized = j2.a_2.c(element, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(setMeasurePolicy, textPolicy, composer)
                        x1.d_2.Y(setLocals, textLocals, composer)
                        if (composer.O || composer.N() != textHash) {
                            o6.a_2.w(textHash, composer, textHash, setKeyHash)
                        }
                        x1.d_2.Y(setModifier, textMaterialized, composer)
                        u1.d6_2.b(channel.name, null, colors.text, 0L, w3.s_2.Q, null, 0L, null, 0L, 0, false, 0, 0, null,
                            composer, 196608, 0, 131034)
                        // Example: pricingMode "negotiated" with quoteUnit "EUR" shows "Drivers
                        // quote in EUR". Any other pricingMode shows the first-available text.
                        u1.d6_2.b(if (channel.pricingMode == "negotiated")
                            "Drivers quote in " + channel.quoteUnit else "First available driver can accept",
                            null, colors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppStyles.typography.caption, composer, 0, 0, 65530)
                        // The two q(true) calls close the inner column and then the row, the
                        // reverse of the order in which they were opened.
                        composer.q(true)
                        composer.q(true)
                    }
                    composer.q(false)
                    composer.q(true)
                }
                return Unit
            }
            24 -> {
                val channels = this.subject as List<*>
                val onValue = this.extra as (Any?) -> Unit
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                ChannelList(channels, onValue, action, composer, x1.d_2.c0(433))
            }
            25 -> {
                val kind = this.subject as StatusKind
                val modelName = this.callback as String?
                val colors = this.extra as ThemeColors
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Centered column showing kind.name at size 13, with a size-8 label below it
                    // in colors.textMuted.
                    val centerHorizontally = j2.b_2.c0
                    val arrangement = e1.j.e
                    val modifier = j2.n_2.a
                    val measurePolicy = e1.t_2.a(arrangement, centerHorizontally, composer, 54)
                    val keyHash = composer.P
                    val localMap = composer.m()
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
                    val setHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setHash)
                    }
                    x1.d_2.Y(i3.i_2.c, materialized, composer)
                    u1.d6_2.b(kind.name, null, 0L, af.e_2.w(13), w3.s_2.X, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 199680, 0, 131030)
                    // MODEL appears only when modelName is non-null and ob.s_2.s0 (given true as
                    // the third argument) passes for ob.l_2.b1(modelName) against kind.name. A
                    // null modelName, or a failed check, gives LOADING.
                    val label = if (modelName != null && ob.s_2.s0(ob.l_2.b1(modelName).toString(), kind.name, true)) {
                        "MODEL"
                    } else {
                        "LOADING"
                    }
                    u1.d6_2.b(label, null, colors.textMuted, af.e_2.w(8), w3.s_2.W, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        199680, 0, 131026)
                    composer.q(true)
                }
                return Unit
            }
            26 -> {
                val layer = this.subject as MapLayer
                val selectedLayer = this.callback as MapLayer
                val colors = this.extra as ThemeColors
                val composer = composerArg as x1.o_2
                if (((changedArg as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val icon = mapLayerIcon(layer)
                    // Compared by identity with ===, so the accent tint applies only when layer is
                    // the very object passed as selectedLayer; every other layer gets
                    // textSecondary.
                    val tint = if (layer === selectedLayer) colors.accent else colors.textSecondary
                    u1.d1_2.b(icon, null, androidx.compose.foundation.layout.c_2.l(j2.n_2.a, 21f), tint, composer, 432, 0)
                }
                return Unit
            }
            27 -> {
                val options = this.subject as List<*>
                val selected = this.callback as String
                val onValue = this.extra as (Any?) -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                SelectionList(options, selected, onValue, composer, x1.d_2.c0(385))
            }
            28 -> {
                val message = this.subject as MailMessage
                val firstAction = this.callback as () -> Unit
                val secondAction = this.extra as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                kc.MailMessageRow(message, firstAction, secondAction, composer, x1.d_2.c0(1))
            }
            else -> {
                // Reached for any variant outside 0 to 28. TextEntryDialog receives its arguments
                // in a different order from how the fields are read: the constant first, then
                // action, onValue, text and the composer.
                val text = this.subject as String
                val onValue = this.extra as (Any?) -> Unit
                val action = this.callback as () -> Unit
                val composer = composerArg as x1.o_2
                changedArg as Int
                sc.TextEntryDialog(x1.d_2.c0(385), action, onValue, text, composer)
            }
        }
        // Shared exit for the forwarding branches; every path through invoke returns Unit.
        return Unit
    }
}
