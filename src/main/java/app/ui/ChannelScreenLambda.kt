/*
 * Dispatches one two-argument function object over twenty-three numbered behaviours for taxi
 * channel, contact, phone, mail, directory, photo and audio-output screens. Each instance holds a
 * case number and four untyped slots. invoke casts those slots to the types its case expects. In
 * most cases p1 is cast to the composer type and p2 to Int, but cases 0 and 13 write to state
 * holders from a result or from two coordinates. Simple cases forward all four slots to one screen
 * or component function. The others lay out rows, columns and sheet items inline and reuse stored
 * click handlers unless the inputs those handlers capture have changed.
 */
package app.ui

import channels.CallbackActions
import channels.ChannelSettingsScreens
import channels.ChannelSettingsState
import channels.ConnectActions
import channels.FieldLabels
import app.push.events.ConnectionTarget
import dialogs.ComposeLambda
import feedback.Toasts
import forms.MailContext
import forms.StateSetters
import mailcompose.ComposeHelpers
import reply.ReplyHelpers
import app.theme.ThemeColors
import tt.push.app.R
import push.app.core.AvailabilityException
import push.app.core.Channel
import push.app.core.Contact
import push.app.core.DirectoryEntry
import push.app.core.EsimAssignment
import push.app.core.MailMessage
import push.app.core.PhoneCallerIdVerification
import push.app.core.PublicUser
import push.app.core.ShiftRecord
import tt.push.app.voice.VoiceActions

/**
 * A single class stands in for many small callbacks: caseIndex picks the branch in invoke, and
 * content, config, state and extra carry whatever that branch captured. Nothing checks the slot
 * types at construction, so a slot built with the wrong type for its case fails only when invoke
 * casts it. The unchecked-cast suppression is needed because casts to function types such as () ->
 * Unit or (String) -> Unit cannot be verified at runtime.
 */
@Suppress("UNCHECKED_CAST")
class ChannelScreenLambda private constructor(
    val caseIndex: Int,
    val content: Any?,
    val config: Any?,
    val state: Any?,
    val extra: Any?
) : Function2<Any?, Any?, Any> {
    /**
     * Generic order: the fifth argument becomes caseIndex and a, b, c, d fill content, config,
     * state, extra in that order.
     */
    constructor(a: Any?, b: Any?, c: Any?, d: Any?, i: Int) : this(i, a, b, c, d)
    /**
     * The sixth argument g becomes caseIndex, and a, f, b, c fill the four slots in order; the
     * fifth argument i is not stored.
     */
    constructor(a: Any?, f: Any?, b: Any?, c: Any?, i: Int, g: Int) : this(g, a, f, b, c)
    /**
     * Reorders its arguments: the state holder q goes into content, then s, r and p fill config,
     * state and extra. This matches the layout that cases such as 8 and 11 read back, where
     * content holds an x1.t0_2.
     */
    constructor(s: Any?, r: Any?, p: Any?, q: x1.t0_2?, i: Int) : this(i, q, s, r, p)
    /**
     * Fixed to case 21. The slot layout here is what connectButtonContent casts back: holder in
     * content, target in config, callback in state, colors in extra.
     */
    constructor(p: ConnectionTarget?, q: (() -> Unit)?, s: x1.t0_2?, r: ThemeColors?) : this(21, s, p, q, r)
    /**
     * Fixed to case 20. The area holder n goes into content, the details holder o into config, the
     * channel into state and the colors into extra, matching channelDetailsContent.
     */
    constructor(r: Channel?, a: ThemeColors?, n: x1.t0_2?, o: x1.t0_2?) : this(20, n, o, r, a)
    /**
     * Fixed to case 9. The dialog-open holder goes into content, the record into config, the
     * colors into state and the x1.x0_2 counter into extra. Here colors sit in state, unlike case
     * 21, and case 9 reads them from there.
     */
    constructor(c: ShiftRecord?, b: x1.t0_2?, e: x1.x0_2?, f: ThemeColors?) : this(9, b, c, f, e)

    // Visibility text plus the channel's editable text fields.
    private fun channelDetailsContent(p1: Any?, p2: Any?): Any {
        // Each cast mirrors the slot order of the case-20 constructor. Reordering either side
        // without the other throws ClassCastException at the first call.
        val channel = state as Channel
        val colors = extra as ThemeColors
        val areaState = content as x1.t0_2
        val detailsState = config as x1.t0_2
        val composer = p1 as x1.o_2
        // Only the low two bits of p2 are tested. For example, p2 = 6 gives 6 and 3 = 2, and if
        // composer.E() is also true, only composer.R() runs and nothing below is emitted. p2 = 7
        // gives 3, so the full body always runs.
        if (((p2 as Int) and 3) == 2 && composer.E()) {
            composer.R()
        } else {
            // The column arrangement is built from e1.g_2(10f), unlike the e1.j.c arrangement the
            // other inline columns in this class use.
            val columnPolicy = e1.t_2.a(e1.g_2(10f), j2.b_2.b0, composer, 6)
            val keyHash = composer.P
            val locals = composer.m()
            val modifier = j2.n_2.a
            val nodeModifier = j2.a_2.c(modifier, composer)
            val factory = i3.i_2.b
            // This step run, from composer.a0 through the x1.d_2.Y call with i3.i_2.c, comes
            // before every inline row, column or box in this class. Each run is matched by a later
            // composer.q(true), here the one at the end of this method. Adding or removing one
            // side of that pair breaks the nesting for every call that follows.
            composer.a0()
            if (composer.O) {
                composer.l(factory)
            } else {
                composer.j0()
            }
            x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
            x1.d_2.Y(i3.i_2.d, locals, composer)
            val setKeyHash = i3.i_2.f
            // o6.a_2.w is called when composer.O is true, or when the value from composer.N() no
            // longer equals the keyHash read from composer.P just before the sequence began.
            if (composer.O || composer.N() != keyHash) {
                o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
            }
            x1.d_2.Y(i3.i_2.c, nodeModifier, composer)
            // Public and private channels get different fixed explanations, and isPublic is asked
            // again just below to decide whether the service-area field exists.
            val privacy =
                if (channel.isPublic()) "People can find this taxi channel by its service area and join it."
                else "This channel is private. Only people who are invited can join it."
            u1.d6_2.b(privacy, null, colors.textSecondary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppType.typography.k, composer, 0, 0, 65530)
            val isPublic = channel.isPublic()
            val empty = x1.l_2.a
            // Both branches call composer.W with distinct constants, and a single
            // composer.q(false) follows the if/else. This keeps one W matched with one q(false)
            // whichever branch runs, even though the private branch emits nothing.
            if (isPublic) {
                composer.W(1077066203)
                val value = areaState.value as String
                val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                val changed = composer.f(areaState)
                var onValueChange = composer.N()
                // The handler returned by composer.N() is kept unless composer.f reports that
                // areaState changed or the value is the same instance as empty. In that case a new
                // StateSetters is built and passed to composer.g0, so typing does not create a new
                // lambda on every pass.
                if (changed || onValueChange === empty) {
                    onValueChange = StateSetters(areaState, 5)
                    composer.g0(onValueChange)
                }
                u1.v2_2.a(value, onValueChange as (String) -> Unit, fillWidth, false, null, FieldLabels.serviceArea, null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, composer, 1573248, 12582912, 8257464)
            } else {
                composer.W(1043255309)
            }
            composer.q(false)
            // The details field is shown for both public and private channels and writes through
            // its own StateSetters with tag 6. The service-area field uses tag 5.
            val value = detailsState.value as String
            val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            val changed = composer.f(detailsState)
            var onValueChange = composer.N()
            if (changed || onValueChange === empty) {
                onValueChange = StateSetters(detailsState, 6)
                composer.g0(onValueChange)
            }
            u1.v2_2.a(value, onValueChange as (String) -> Unit, fillWidth, false, null, FieldLabels.details, null, null, null, null, null, false, null, null, null, false, 0, 0, null, null, composer, 1573248, 0, 8388536)
            // Closes the column opened by the composer.a0 sequence above.
            composer.q(true)
        }
        return Unit
    }

    // Button that connects to the target, with themed content.
    private fun connectButtonContent(p1: Any?, p2: Any?): Any {
        // Slots are cast in the order the case-21 constructor filled them. selected is passed into
        // ConnectActions but, unlike target and onDone, it is not part of the change check below.
        val target = config as ConnectionTarget
        val onDone = state as () -> Unit
        val selected = content as x1.t0_2
        val colors = extra as ThemeColors
        val composer = p1 as x1.o_2
        if (((p2 as Int) and 3) == 2 && composer.E()) {
            composer.R()
        } else {
            // The non-short-circuit `or` makes both composer.f calls run on every pass. With `||`,
            // the second call would be skipped whenever target had changed.
            val changed = composer.f(target) or composer.f(onDone)
            var onClick = composer.N()
            if (changed || onClick === x1.l_2.a) {
                onClick = ConnectActions(target, selected, onDone, 0)
                composer.g0(onClick)
            }
            // The button label comes from f2.f_2.b with a fixed key and ThemedContent tag 22,
            // built from the colors in extra.
            u1.n3_2.h(onClick as () -> Unit, null, false, null, null, null, f2.f_2.b(-1355728688, ThemedContent(colors, 22), composer), composer, 805306368, 510)
        }
        return Unit
    }

    /**
     * Every case returns Unit. The composer-based cases return it after emitting UI, and cases 0
     * and 13 return it after writing state. The else branch catches every caseIndex not listed, so
     * any number outside 0 to 21 draws the audio-output sheet.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // These three values are read once and shared by all cases. rowScope.a is used for the
        // equal-share modifiers in cases 10 and 11, modifier is the base for every layout chain,
        // and empty is the marker each stored handler is compared against.
        val rowScope = e1.z0_2.a
        val modifier = j2.n_2.a
        val empty = x1.l_2.a
        return when (caseIndex) {
            // A result callback rather than UI: p1 is cast to AvailabilityException only as a type
            // check, and p2 carries an optional message.
            0 -> {
                val busy = content as x1.t0_2
                val firstInput = config as x1.t0_2
                val secondInput = state as x1.t0_2
                val attempts = extra as x1.x0_2
                p1 as AvailabilityException
                val message = p2 as String?
                busy.value = false
                // A non-null message is shown through Toasts and both inputs keep their text. A
                // null message clears both inputs to empty strings instead.
                if (message != null) {
                    Toasts.show(2_600L, message)
                } else {
                    firstInput.value = ""
                    secondInput.value = ""
                }
                // On both paths, attempts is passed to x3.j.t with 1 after the message check.
                x3.j.t(attempts, 1)
                Unit
            }

            // Cases 1 through 7, 12, 14, 15, 16, 18 and 19 forward their four slots unchanged to
            // one function each. p2 is cast to Int but not read; each callee instead receives
            // x1.d_2.c0 of a case-specific constant.
            1 -> {
                val contact = content as Contact
                val list = config as List<*>
                val onFirst = state as () -> Unit
                val onSecond = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                SettingsScreens.ContactSettings(contact, list, onFirst, onSecond, composer, x1.d_2.c0(1))
                Unit
            }

            // Same forwarding pattern as case 1, but the constant given to x1.d_2.c0 is 3457, not
            // 1.
            2 -> {
                val assignment = content as EsimAssignment
                val list = config as List<*>
                val onFirst = state as () -> Unit
                val onSecond = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                Components.EsimAssignmentCard(assignment, list, onFirst, onSecond, composer, x1.d_2.c0(3457))
                Unit
            }

            // Both the first and second slots are Strings here, so a swapped pair at construction
            // gives no cast error, only swapped text.
            3 -> {
                val countryCode = content as String
                val label = config as String
                val hint = state as String
                val fieldModifier = extra as j2.q_2
                val composer = p1 as x1.o_2
                p2 as Int
                Components.CountryCodeField(countryCode, label, hint, fieldModifier, composer, x1.d_2.c0(7))
                Unit
            }

            // onCodeChange is passed straight through, so any filtering of the typed code happens
            // inside Components.OtpCodeField.
            4 -> {
                val code = content as String
                val onCodeChange = config as (String) -> Unit
                val hint = state as String
                val fieldModifier = extra as j2.q_2
                val composer = p1 as x1.o_2
                p2 as Int
                Components.OtpCodeField(code, onCodeChange, hint, fieldModifier, composer, x1.d_2.c0(49))
                Unit
            }

            // The header gets two separate callbacks from state and extra, in that order.
            5 -> {
                val title = content as String
                val headerModifier = config as j2.q_2
                val onBack = state as () -> Unit
                val onSkip = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                SheetScaffoldKt.SheetHeader(title, headerModifier, onBack, onSkip, composer, x1.d_2.c0(1))
                Unit
            }

            // extra takes a String, unlike onAdd in state, which takes no argument. A constructor
            // that swaps them fails only when this cast is reached.
            6 -> {
                val number = content as String
                val verification = config as PhoneCallerIdVerification
                val onAdd = state as () -> Unit
                val onVerify = extra as (String) -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                PhoneScreensKt.CallerIdVerificationCard(number, verification, onAdd, onVerify, composer, x1.d_2.c0(3457))
                Unit
            }

            // The icon comes first and the modifier last here, the reverse of how case 5 orders
            // its header arguments.
            7 -> {
                val icon = content as w2.f_2
                val title = config as String
                val onBack = state as () -> Unit
                val titleModifier = extra as j2.q_2
                val composer = p1 as x1.o_2
                p2 as Int
                SheetScaffoldKt.SheetTitle(icon, title, onBack, titleModifier, composer, x1.d_2.c0(385))
                Unit
            }

            // Photo action sheet. The launcher is in config and the photo state holder in content,
            // while the user, who may be null, is in state.
            8 -> {
                val launcher = config as d.j
                val user = state as PublicUser?
                val colors = extra as ThemeColors
                val photoState = content as x1.t0_2
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // A plain column holds the two sheet items, opened with the same composer.a0
                    // sequence as the other layouts and closed by the final composer.q(true).
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val nodeModifier = j2.a_2.c(modifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, nodeModifier, composer)
                    val pickIcon = d0.g_2.u()
                    // composer.h, not composer.f, is used to test whether the launcher changed,
                    // and only that result or an empty slot rebuilds the PhotoActions handler.
                    val launcherChanged = composer.h(launcher)
                    var onPick = composer.N()
                    if (launcherChanged || onPick === empty) {
                        onPick = PhotoActions(launcher, photoState, 1)
                        composer.g0(onPick)
                    }
                    // Choose photo is always offered, regardless of whether the user has a photo.
                    SheetScaffoldKt.SheetItem(pickIcon, "Choose photo", null, null, onPick as () -> Unit, composer, 48, 12)
                    // Remove photo is offered only when the user is non-null and has a photo URL.
                    // A null user takes the else branch and shows only Choose photo.
                    if (user?.photoUrl() != null) {
                        composer.W(-393639579)
                        val removeIcon = a3.d_2.r()
                        val danger = colors.danger
                        // The remove item is tinted with the theme's danger color, passed through
                        // q2.w_2.
                        val tint = q2.w_2(danger)
                        var onRemove = composer.N()
                        // This handler has no change check, so the first StateActions built for
                        // this slot is reused for as long as the slot is not empty.
                        if (onRemove === empty) {
                            onRemove = StateActions(photoState, 27)
                            composer.g0(onRemove)
                        }
                        SheetScaffoldKt.SheetItem(removeIcon, "Remove photo", tint, null, onRemove as () -> Unit, composer, 24624, 8)
                    } else {
                        composer.W(-406904541)
                    }
                    // Closes the W group of whichever photo branch ran, and then the column.
                    composer.q(false)
                    composer.q(true)
                }
                Unit
            }

            // Shift action button: slots follow the case-9 constructor, with colors in state and
            // the counter in extra.
            9 -> {
                val record = config as ShiftRecord
                val dialogOpen = content as x1.t0_2
                val counter = extra as x1.x0_2
                val colors = state as ThemeColors
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // The button is disabled while dialogOpen holds true, so a second tap cannot
                    // reach the handler while it is open.
                    val enabled = !(dialogOpen.value as Boolean)
                    val recordChanged = composer.f(record)
                    var onClick = composer.N()
                    // The ShiftActions handler captures record, dialogOpen and counter, but only a
                    // change in record, or an empty slot, rebuilds it.
                    if (recordChanged || onClick === empty) {
                        onClick = ShiftActions(record, dialogOpen, counter, 1)
                        composer.g0(onClick)
                    }
                    u1.n3_2.h(onClick as () -> Unit, null, enabled, null, null, null, f2.f_2.b(-1842978910, ThemedContent(colors, 5), composer), composer, 805306368, 506)
                }
                Unit
            }

            // Directory entry card, built in this order: a row with an icon tile and a text
            // column, a spacer, then a row of buttons.
            10 -> {
                val entry = content as DirectoryEntry
                val onOpen = config as () -> Unit
                val onJoin = state as () -> Unit
                val uriHandler = extra as j3.d1_2
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val centerVertically = j2.b_2.Y
                    val rowPolicy = e1.w0_2.a(e1.j.a, centerVertically, composer, 48)
                    val rowKeyHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = j2.a_2.c(modifier, composer)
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
                    x1.d_2.Y(setModifier, rowModifier, composer)
                    // The tile modifier is sized 42f and filled with the accent color at 0.15f,
                    // using the corner value from k1.e_2.b(spacing). spacing is 12f and is reused
                    // later for the gap before the buttons.
                    val iconSize = androidx.compose.foundation.layout.c_2.l(modifier, 42f)
                    val tileColor = q2.w_2.b(0.15f, AppTheme.colors(composer).accent)
                    val spacing = 12f
                    val tileModifier = androidx.compose.foundation.a_2.b(iconSize, tileColor, k1.e_2.b(spacing))
                    // A box nested inside the row holds the circle icon. Its own composer.a0
                    // sequence is closed by the composer.q(true) right after
                    // Components.CircleIcon.
                    val boxPolicy = e1.n_2.e(j2.b_2.L, false)
                    val boxKeyHash = composer.P
                    val boxLocals = composer.m()
                    val boxModifier = j2.a_2.c(tileModifier, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, boxPolicy, composer)
                    x1.d_2.Y(setLocals, boxLocals, composer)
                    if (composer.O || composer.N() != boxKeyHash) {
                        o6.a_2.w(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    x1.d_2.Y(setModifier, boxModifier, composer)
                    Components.CircleIcon(kc.l_2.u(), null, null, composer, 48, 4)
                    composer.q(true)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.p(modifier, 10f), composer)
                    // The text column gets rowScope.a(1.0f, true) as its base modifier, so it is
                    // laid out through the row scope rather than from the plain modifier.
                    val textWeight = rowScope.a(1.0f, true)
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(textWeight, composer)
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
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    u1.d6_2.b(entry.name(), null, AppTheme.colors(composer).textPrimary, 0L, w3.s_2.Q, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 196608, 3120, 120794)
                    val location = entry.location()
                    // A blank location becomes null so that it drops out of the summary below.
                    val shownLocation = if (location.isBlank()) null else location
                    val count = entry.memberCount()
                    // count selects the plural form from taxi_member_count and memberCount fills
                    // the format argument, so the two must stay the same number.
                    val memberCount = c0.e_2.B(composer).getQuantityString(R.plurals.taxi_member_count, count, entry.memberCount())
                    // Joins only the non-null parts with a middle dot. With location "Riverside"
                    // the summary is that location, a dot and the count text. With a blank
                    // location it is the count text alone, with no separator.
                    val summary = arrayOf(shownLocation, memberCount).filterNotNull().joinToString(" \u00b7 ")
                    val secondaryColor = AppTheme.colors(composer).textSecondary
                    val typography = AppType.typography
                    u1.d6_2.b(summary, null, secondaryColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, typography.l, composer, 0, 0, 65530)
                    // The description line is drawn only when non-blank, in the secondary color
                    // and the same typography.l style as the summary.
                    if (!entry.description().isBlank()) {
                        composer.W(712464321)
                        u1.d6_2.b(entry.description(), null, AppTheme.colors(composer).textSecondary, 0L, null, null, 0L, null, 0L, 2, false, 2, 0, typography.l, composer, 0, 3120, 55290)
                    } else {
                        composer.W(677154639)
                    }
                    // The composer.q(false) closes the description W group, the first
                    // composer.q(true) closes the text column, and the second closes the outer
                    // row. The spacer and button row after this are therefore siblings of that
                    // row, not children.
                    composer.q(false)
                    composer.q(true)
                    composer.q(true)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, spacing), composer)
                    val buttonRowPolicy = e1.w0_2.a(e1.g_2(8f), centerVertically, composer, 6)
                    val buttonRowKeyHash = composer.P
                    val buttonRowLocals = composer.m()
                    val buttonRowModifier = j2.a_2.c(modifier, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, buttonRowPolicy, composer)
                    x1.d_2.Y(setLocals, buttonRowLocals, composer)
                    if (composer.O || composer.N() != buttonRowKeyHash) {
                        o6.a_2.w(buttonRowKeyHash, composer, buttonRowKeyHash, setKeyHash)
                    }
                    x1.d_2.Y(setModifier, buttonRowModifier, composer)
                    // Members get the Open button wired to onOpen, and non-members get the Join
                    // button wired to onJoin. Both use the same modifier and colors, and each
                    // branch closes its own W group.
                    if (entry.isMember()) {
                        composer.W(1893096083)
                        u1.n3_2.b(onOpen, Components.actionButtonModifier(1, rowScope.a(1.0f, true), composer, false), false, null, Components.actionButtonColors(composer), null, null, null, Components.openButtonLabel, composer, 805306368, 492)
                        composer.q(false)
                    } else {
                        composer.W(1893350934)
                        u1.n3_2.b(onJoin, Components.actionButtonModifier(1, rowScope.a(1.0f, true), composer, false), false, null, Components.actionButtonColors(composer), null, null, null, Components.joinButtonLabel, composer, 805306368, 492)
                        composer.q(false)
                    }
                    val link = entry.link()
                    // An entry without a link shows no website button. The else branch rebuilds
                    // UriActions only when uriHandler or the link changes.
                    if (link == null) {
                        composer.W(1893625252)
                    } else {
                        composer.W(1893625253)
                        val changed = composer.h(uriHandler) or composer.f(link)
                        var onVisit = composer.N()
                        if (changed || onVisit === empty) {
                            onVisit = UriActions(uriHandler, link, 1)
                            composer.g0(onVisit)
                        }
                        u1.n3_2.g(onVisit as () -> Unit, null, false, null, null, null, null, Components.websiteButtonLabel, composer, 805306368, 510)
                    }
                    // The composer.q(false) closes the link W group opened in either branch, and
                    // the composer.q(true) closes the button row.
                    composer.q(false)
                    composer.q(true)
                }
                Unit
            }

            // Public address block: a caps heading, the address as clickable accent text, then a
            // row with Copy and Open buttons.
            11 -> {
                val uriHandler = config as j3.d1_2
                val address = state as String
                val clipboard = extra as j3.k1_2
                val copied = content as x1.t0_2
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    u1.d6_2.b(d0.g_2.L(R.string.taxi_public_address_caps, composer), null, AppTheme.colors(composer).textMuted, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, AppType.overline, composer, 0, 1572864, 65530)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 6f), composer)
                    val accent = AppTheme.colors(composer).accent
                    val linkStyle = AppType.typography.l
                    // The same uriHandler and address feed three handlers in this case. The text
                    // tap uses UriActions tag 2 and the Open button uses tag 3, each stored
                    // separately.
                    val changed = composer.h(uriHandler) or composer.f(address)
                    var onAddressClick = composer.N()
                    if (changed || onAddressClick === empty) {
                        onAddressClick = UriActions(uriHandler, address, 2)
                        composer.g0(onAddressClick)
                    }
                    // The tap handler is attached through androidx.compose.foundation.a_2.f on the
                    // text's modifier, not through a button.
                    u1.d6_2.b(address, androidx.compose.foundation.a_2.f(modifier, false, null, onAddressClick as () -> Unit, 7), accent, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, linkStyle, composer, 0, 0, 65528)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 10f), composer)
                    val rowPolicy = e1.w0_2.a(e1.g_2(8f), j2.b_2.Y, composer, 6)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val nodeModifier = j2.a_2.c(modifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, rowPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, nodeModifier, composer)
                    // The copy handler is keyed on clipboard and address. The copied holder is
                    // captured by VoiceActions but not part of the check.
                    val copyChanged = composer.h(clipboard) or composer.f(address)
                    var onCopy = composer.N()
                    if (copyChanged || onCopy === empty) {
                        onCopy = VoiceActions(clipboard, address, copied, 24)
                        composer.g0(onCopy)
                    }
                    // Both buttons receive the same rowScope.a(1.0f, true) modifier.
                    u1.n3_2.g(onCopy as () -> Unit, rowScope.a(1.0f, true), false, null, null, null, null, Components.copyAddressLabel, composer, 805306368, 508)
                    val openChanged = composer.h(uriHandler) or composer.f(address)
                    var onOpen = composer.N()
                    if (openChanged || onOpen === empty) {
                        onOpen = UriActions(uriHandler, address, 3)
                        composer.g0(onOpen)
                    }
                    u1.n3_2.g(onOpen as () -> Unit, rowScope.a(1.0f, true), false, null, null, null, null, Components.openAddressLabel, composer, 805306368, 508)
                    // Closes the button row. The heading, address text and spacers above it were
                    // emitted straight into the caller.
                    composer.q(true)
                }
                Unit
            }

            12 -> {
                val title = content as String
                val text = config as String
                val onTextChange = state as (String) -> Unit
                val onDismiss = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                MessageDialogs.MessageDialog(title, text, onTextChange, onDismiss, composer, x1.d_2.c0(3073))
                Unit
            }

            // A coordinate callback: p1 and p2 are Doubles here, not a composer and flags. Writing
            // the new GeoPoint also clears previous and pending and marks moved as true, all in
            // one call.
            13 -> {
                val point = content as x1.t0_2
                val previous = config as x1.t0_2
                val pending = state as x1.t0_2
                val moved = extra as x1.t0_2
                val latitude = p1 as Double
                val longitude = p2 as Double
                point.value = GeoPoint(latitude, longitude, null)
                previous.value = null
                pending.value = null
                moved.value = true
                Unit
            }

            14 -> {
                val list = content as List<*>
                val current = config as String
                val onSelect = state as (String) -> Unit
                val onDismiss = extra as (String) -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                SheetScaffoldKt.SheetOptions(list, current, onSelect, onDismiss, composer, x1.d_2.c0(385))
                Unit
            }

            15 -> {
                val mailContext = content as MailContext
                val message = config as MailMessage
                val text = state as String
                val onAction = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                ComposeHelpers.MessageHeader(mailContext, message, text, onAction, composer, x1.d_2.c0(3073))
                Unit
            }

            16 -> {
                val message = content as MailMessage
                val onFirstChange = config as (String) -> Unit
                val onSecondChange = state as (String) -> Unit
                val onSend = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                ReplyHelpers.ReplyForm(message, onFirstChange, onSecondChange, onSend, composer, x1.d_2.c0(3073))
                Unit
            }

            // Name prompt. Its column has a surface background, a shape taken from the
            // composer-provided u1.x3_2, the value 20f, and the c_2.d fraction 0.92f where other
            // fields in this class pass 1.0f.
            17 -> {
                val colors = config as ThemeColors
                val title = state as String
                val onCreate = extra as (String) -> Unit
                val name = content as x1.t0_2
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val surface = colors.surface
                    val shapesLocal = u1.z3_2.a
                    val dialogModifier = androidx.compose.foundation.layout.c_2.d(androidx.compose.foundation.layout.b_2.i(androidx.compose.foundation.a_2.b(modifier,
                        surface, (composer.k(shapesLocal) as u1.x3_2).e), 20f), 0.92f)
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val nodeModifier = j2.a_2.c(dialogModifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, nodeModifier, composer)
                    val titleStyle = (composer.k(u1.i6_2.a) as u1.g6_2).h
                    u1.d6_2.b(title, null, colors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 0, 0, 65530)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 14f), composer)
                    val value = name.value as String
                    val fillWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    val fieldShape = (composer.k(shapesLocal) as u1.x3_2).c
                    val accent = colors.accent
                    val border = colors.border
                    val fieldBackground = colors.fieldBackground
                    val textPrimary = colors.textPrimary
                    // Text and background colors are each passed twice, and accent twice, with
                    // border last. The final integer is a fixed value handed to u1.l2_2.d.
                    val fieldColors = u1.l2_2.d(textPrimary, textPrimary, fieldBackground, fieldBackground, accent, accent, border, 0L, 0L, composer, 2147477196)
                    var onNameChange = composer.N()
                    // Built only when the slot is empty, with no change check, so the first
                    // StateSetters for name is kept afterwards.
                    if (onNameChange === empty) {
                        onNameChange = StateSetters(name, 2)
                        composer.g0(onNameChange)
                    }
                    u1.v2_2.a(value, onNameChange as (String) -> Unit, fillWidth, false, null, null, null, null, null, null, null, false, null, null, null, true, 0, 0, fieldShape, fieldColors, composer, 432, 12582912, 1966072)
                    e1.c_2.b(androidx.compose.foundation.layout.c_2.f(modifier, 16f), composer)
                    // Create is enabled only for non-blank text. For example, "   " keeps it
                    // disabled and " Alpha " enables it. The check reads name.value at draw time.
                    val canCreate = !(name.value as String).isBlank()
                    val buttonWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    val createChanged = composer.f(onCreate)
                    var onClick = composer.N()
                    // Rebuilt when onCreate changes. SubmitActions receives both onCreate and the
                    // name holder, so the text is read when the button is pressed.
                    if (createChanged || onClick === empty) {
                        onClick = SubmitActions(onCreate, name, 1)
                        composer.g0(onClick)
                    }
                    SheetScaffoldKt.PrimaryButton("Create", onClick as () -> Unit, buttonWidth, canCreate, null, 0.0f, composer, 390, 48)
                    composer.q(true)
                }
                Unit
            }

            18 -> {
                val title = content as String
                val text = config as String
                val onConfirm = state as () -> Unit
                val onDismiss = extra as () -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                ComposeLambda.ConfirmDialog(title, text, onConfirm, onDismiss, composer, x1.d_2.c0(3457))
                Unit
            }

            // Forwards the settings state and three form inputs, in this slot order, to
            // ChannelSettingsScreens.ChannelSettingsForm.
            19 -> {
                val settings = content as ChannelSettingsState
                val text = config as String
                val onAction = state as () -> Unit
                val onTextChange = extra as (String) -> Unit
                val composer = p1 as x1.o_2
                p2 as Int
                ChannelSettingsScreens.ChannelSettingsForm(settings, text, onAction, onTextChange, composer, x1.d_2.c0(3073))
                Unit
            }

            // Cases 20 and 21 have their own methods because their slot layouts come from the
            // dedicated constructors above.
            20 -> channelDetailsContent(p1, p2)
            21 -> connectButtonContent(p1, p2)
            else -> {
                // Audio-output sheet. selectedId may be null, and onManage and onSelect are
                // rebuilt into handlers only when they change.
                val onManage = content as () -> Unit
                val selectedId = config as String?
                val colors = state as ThemeColors
                val onSelect = extra as (String) -> Unit
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
                    val keyHash = composer.P
                    val locals = composer.m()
                    val nodeModifier = j2.a_2.c(modifier, composer)
                    val factory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
                    x1.d_2.Y(i3.i_2.d, locals, composer)
                    val setKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != keyHash) {
                        o6.a_2.w(keyHash, composer, keyHash, setKeyHash)
                    }
                    x1.d_2.Y(i3.i_2.c, nodeModifier, composer)
                    // This W group wraps both the icon setup and the device loop, and is closed by
                    // the composer.q(false) after the loop.
                    composer.W(419927098)
                    // Hearing icon, built once and cached.
                    var extendedIcon = af.g_2.e
                    // The Filled.Hearing icon is built from path steps only while af.g_2.e is
                    // null, then stored there. Every later call, in any instance, reuses that
                    // stored icon.
                    if (extendedIcon == null) {
                        val builder = w2.e_2("Filled.Hearing", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = q2.v0_2(q2.w_2.b)
                        val path = o6.a_2.f(17.0f, 20.0f)
                        path.l(-0.29f, 0.0f, -0.56f, -0.06f, -0.76f, -0.15f)
                        path.l(-0.71f, -0.37f, -1.21f, -0.88f, -1.71f, -2.38f)
                        path.l(-0.51f, -1.56f, -1.47f, -2.29f, -2.39f, -3.0f)
                        path.l(-0.79f, -0.61f, -1.61f, -1.24f, -2.32f, -2.53f)
                        path.k(9.29f, 10.98f, 9.0f, 9.93f, 9.0f, 9.0f)
                        path.l(0.0f, -2.8f, 2.2f, -5.0f, 5.0f, -5.0f)
                        path.v(5.0f, 2.2f, 5.0f, 5.0f)
                        path.p(2.0f)
                        path.l(0.0f, -3.93f, -3.07f, -7.0f, -7.0f, -7.0f)
                        path.u(7.0f, 5.07f, 7.0f, 9.0f)
                        path.l(0.0f, 1.26f, 0.38f, 2.65f, 1.07f, 3.9f)
                        path.l(0.91f, 1.65f, 1.98f, 2.48f, 2.85f, 3.15f)
                        path.l(0.81f, 0.62f, 1.39f, 1.07f, 1.71f, 2.05f)
                        path.l(0.6f, 1.82f, 1.37f, 2.84f, 2.73f, 3.55f)
                        path.l(0.51f, 0.23f, 1.07f, 0.35f, 1.64f, 0.35f)
                        path.l(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f)
                        path.p(-2.0f)
                        path.l(0.0f, 1.1f, -0.9f, 2.0f, -2.0f, 2.0f)
                        o6.a_2.x(path, 7.64f, 2.64f, 6.22f, 1.22f)
                        path.k(4.23f, 3.21f, 3.0f, 5.96f, 3.0f, 9.0f)
                        path.v(1.23f, 5.79f, 3.22f, 7.78f)
                        path.s(1.41f, -1.41f)
                        path.k(6.01f, 13.74f, 5.0f, 11.49f, 5.0f, 9.0f)
                        path.v(1.01f, -4.74f, 2.64f, -6.36f)
                        path.i()
                        path.t(11.5f, 9.0f)
                        path.l(0.0f, 1.38f, 1.12f, 2.5f, 2.5f, 2.5f)
                        path.v(2.5f, -1.12f, 2.5f, -2.5f)
                        path.v(-1.12f, -2.5f, -2.5f, -2.5f)
                        path.v(-2.5f, 1.12f, -2.5f, 2.5f)
                        path.i()
                        w2.e_2.a(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
                        extendedIcon = builder.b()
                        af.g_2.e = extendedIcon
                    }
                    // Three fixed outputs are listed in display order as an id plus a label and
                    // icon. Only the earpiece uses the built icon, while speaker and bluetooth
                    // come from xe.a_2.
                    val audioOutputs = listOf(
                        Pair("earpiece", Pair("Earpiece", extendedIcon)),
                        Pair("speaker", Pair("Speaker", xe.a_2.J())),
                        Pair("bluetooth", Pair("Bluetooth headset", xe.a_2.w()))
                    )
                    for (entry in audioOutputs) {
                        val deviceId = entry.first
                        val deviceBlock = entry.second
                        val icon = deviceBlock.second
                        val label = deviceBlock.first
                        // Only the entry whose id equals selectedId gets the accent tint, so a
                        // null or unknown selectedId leaves all three untinted.
                        val accent = if (selectedId == deviceId) q2.w_2(colors.accent) else null
                        // Each item also gets a SelectedMark built from selectedId and deviceId,
                        // through f2.f_2.b with a fixed key.
                        val body = f2.f_2.b(-1875002197, SelectedMark(selectedId, deviceId, 6), composer)
                        val changed = composer.f(onSelect) or composer.f(deviceId)
                        var click = composer.N()
                        // SelectActions captures this item's deviceId and onSelect, and is rebuilt
                        // when either one changes. Tapping the speaker item, for example, hands
                        // "speaker" to onSelect.
                        if (changed || click === empty) {
                            click = SelectActions(4, deviceId, onSelect)
                            composer.g0(click)
                        }
                        SheetScaffoldKt.SheetItem(icon, label, accent, body, click as () -> Unit, composer, 3072, 0)
                    }
                    composer.q(false)
                    // The pairing item reuses the same xe.a_2.w() icon as the Bluetooth headset
                    // entry.
                    val pairIcon = xe.a_2.w()
                    val manageChanged = composer.f(onManage)
                    var pairClick = composer.N()
                    // CallbackActions wraps onManage with tag 1 and is rebuilt only when onManage
                    // changes.
                    if (manageChanged || pairClick === empty) {
                        pairClick = CallbackActions(onManage, 1)
                        composer.g0(pairClick)
                    }
                    SheetScaffoldKt.SheetItem(pairIcon, "Pair or manage devices", null, null, pairClick as () -> Unit, composer, 48, 12)
                    // Closes the column opened before the device list.
                    composer.q(true)
                }
                Unit
            }
        }
    }
}
