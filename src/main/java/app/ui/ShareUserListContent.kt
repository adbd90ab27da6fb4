/*
 * Draws a share-to-users screen as a callable taking p1 and p2, where mode 0 lays out the screen
 * and mode 1 nests a new mode-0 instance built from the same fields. The mode-0 path runs top to
 * bottom: a header row with an icon button and a title column, then a strip of PublicUser chips
 * when users is not empty, then a name field with an optional note line, then a weighted list
 * whose body is a ShareUserListItems, then an optional failure line, and last a footer. The
 * nullable filter drives several branches: while it is non-null, the chips and the name field are
 * disabled, the failure line is hidden, and the footer shows a progress row with that text instead
 * of the action button. Handlers and the list body come back from composer.N(). They are rebuilt
 * and passed to composer.g0 only when their change checks return true or the value read is
 * emptySlot.
 */
package app.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import push.app.core.PublicUser

/**
 * Composable body of the share-to-users screen. Mode 0 draws the screen content,
 * mode 1 wraps a mode 0 instance in a surface filled with the theme background.
 */
class ShareUserListContent private constructor(
    @JvmField val mode: Int,
    @JvmField val topPadding: Float,
    @JvmField val bottomPadding: Float,
    @JvmField val users: h2.t_2,
    @JvmField val filter: String?,
    @JvmField val colors: app.theme.ThemeColors,
    @JvmField val enabled: Boolean,
    @JvmField val label: String,
    @JvmField val selectedUsers: Set<*>,
    @JvmField val pendingUsers: ArrayList<*>,
    @JvmField val sessionId: String,
    @JvmField val failedUsers: Map<*, *>,
    @JvmField val queuedUsers: ArrayList<*>,
    @JvmField val requestedUsers: List<*>,
    @JvmField val onAction: gb.a_2,
    @JvmField val titleText: String,
    @JvmField val subtitle: String?,
    @JvmField val nameState: x1.t0_2,
    @JvmField val noteState: x1.t0_2,
    @JvmField val filterState: x1.t0_2,
    @JvmField val allUsers: h2.t_2,
    @JvmField val selectedFilter: h2.w_2,
    @JvmField val sortState: x1.t0_2,
    @JvmField val pageState: x1.t0_2,
    @JvmField val flagState: x1.t0_2,
    @JvmField val countFormatter: gb.c_2,
    @JvmField val showEmpty: Boolean,
    @JvmField val onRemove: gb.c_2
) : gb.e_2 {

    /**
     * Public entry for mode 0. It forwards every argument in the same order to the private
     * constructor, with 0 put in front. The private constructor means the mode can only be 0 or 1,
     * fixed by which public constructor a caller picks.
     */
    constructor(
        topPadding: Float,
        bottomPadding: Float,
        users: h2.t_2,
        filter: String?,
        colors: app.theme.ThemeColors,
        enabled: Boolean,
        label: String,
        selectedUsers: Set<*>,
        pendingUsers: ArrayList<*>,
        sessionId: String,
        failedUsers: Map<*, *>,
        queuedUsers: ArrayList<*>,
        requestedUsers: List<*>,
        onAction: gb.a_2,
        titleText: String,
        subtitle: String?,
        nameState: x1.t0_2,
        noteState: x1.t0_2,
        filterState: x1.t0_2,
        allUsers: h2.t_2,
        selectedFilter: h2.w_2,
        sortState: x1.t0_2,
        pageState: x1.t0_2,
        flagState: x1.t0_2,
        countFormatter: gb.c_2,
        showEmpty: Boolean,
        onRemove: gb.c_2
    ) : this(
        0, topPadding, bottomPadding, users, filter, colors, enabled, label,
        selectedUsers, pendingUsers, sessionId, failedUsers, queuedUsers, requestedUsers,
        onAction, titleText, subtitle, nameState, noteState, filterState, allUsers,
        selectedFilter, sortState, pageState, flagState, countFormatter, showEmpty, onRemove
    )

    /**
     * Public entry for mode 1, which forwards with 1 put in front. Its parameter list differs from
     * the mode-0 constructor only in having colors first instead of fifth. So moving the
     * ThemeColors argument to the front is what selects this mode, and a call with the wrong order
     * either fails to compile or picks the other mode.
     */
    constructor(
        colors: app.theme.ThemeColors,
        topPadding: Float,
        bottomPadding: Float,
        users: h2.t_2,
        filter: String?,
        enabled: Boolean,
        label: String,
        selectedUsers: Set<*>,
        pendingUsers: ArrayList<*>,
        sessionId: String,
        failedUsers: Map<*, *>,
        queuedUsers: ArrayList<*>,
        requestedUsers: List<*>,
        onAction: gb.a_2,
        titleText: String,
        subtitle: String?,
        nameState: x1.t0_2,
        noteState: x1.t0_2,
        filterState: x1.t0_2,
        allUsers: h2.t_2,
        selectedFilter: h2.w_2,
        sortState: x1.t0_2,
        pageState: x1.t0_2,
        flagState: x1.t0_2,
        countFormatter: gb.c_2,
        showEmpty: Boolean,
        onRemove: gb.c_2
    ) : this(
        1, topPadding, bottomPadding, users, filter, colors, enabled, label,
        selectedUsers, pendingUsers, sessionId, failedUsers, queuedUsers, requestedUsers,
        onAction, titleText, subtitle, nameState, noteState, filterState, allUsers,
        selectedFilter, sortState, pageState, flagState, countFormatter, showEmpty, onRemove
    )

    /**
     * Both branches cast p1 to x1.o_2 and p2 to Int, so an argument of another type throws
     * ClassCastException before anything is drawn. Any mode other than 0 takes the else branch,
     * and only 1 can reach it through the constructors.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Every path, including the skipped ones, returns this same value.
        val unit = sa.f0_2.a
        when (mode) {
            0 -> {
                val composer = p1 as x1.o_2
                val changed = p2 as Int
                // Read once here and reused for both the header row and the progress row in the
                // footer, so both rows use the same vertical alignment.
                val centerVertically = j2.b_2.Z
                // Drawing is skipped only when the low two bits of changed equal 2 and
                // composer.E() also returns true; then only composer.R() runs. For example,
                // changed = 6 gives 6 and 3 = 2 and may skip, while changed = 7 gives 3 and always
                // draws.
                if ((changed and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    // Only the vertical insets come from the fields here: topPadding and
                    // bottomPadding are passed, and the horizontal positions get 0.0f.
                    val contentModifier = e1.c_2.e(
                        androidx.compose.foundation.layout.b_2.m(
                            androidx.compose.foundation.layout.c_2.c,
                            0.0f, topPadding, 0.0f, bottomPadding, 5
                        )
                    )
                    val verticalArrangement = e1.j.c
                    val startAlignment = j2.b_2.b0
                    val columnPolicy = e1.t_2.a(verticalArrangement, startAlignment, composer, 0)
                    val columnKeyHash = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = j2.a_2.c(contentModifier, composer)
                    val nodeFactory = i3.i_2.b
                    // Each nested layout in this method follows the same fixed order:
                    // composer.a0(), then composer.l(nodeFactory) when composer.O is true or
                    // composer.j0() otherwise, then the policy, the locals, the key hash and the
                    // modifier. Later blocks copy this order, and each one is later matched by a
                    // composer.q(true).
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    val setMeasurePolicy = i3.i_2.e
                    x1.d_2.Y(setMeasurePolicy, columnPolicy, composer)
                    val setLocals = i3.i_2.d
                    x1.d_2.Y(setLocals, columnLocals, composer)
                    val setKeyHash = i3.i_2.f
                    // The key hash goes through o6.a_2.w only when composer.O is true or the value
                    // read back differs from columnKeyHash; otherwise the write is skipped.
                    if (composer.O || composer.N() != columnKeyHash) {
                        o6.a_2.w(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = i3.i_2.c
                    x1.d_2.Y(setModifier, columnModifier, composer)
                    val baseModifier = j2.n_2.a
                    val headerBase = androidx.compose.foundation.layout.c_2.d(baseModifier, 1.0f)
                    // The same 4f is reused for the header's start and top insets, for the name
                    // field's second padding value and for the failure line.
                    val smallPadding = 4f
                    val contentPadding = bg.Dimens.contentPadding
                    val headerModifier = androidx.compose.foundation.layout.b_2.m(
                        headerBase, smallPadding, smallPadding, contentPadding, 0.0f, 8
                    )
                    // The header row is centred on centerVertically, so the icon button and the
                    // two-line title column line up on their middle.
                    val headerPolicy = e1.w0_2.a(e1.j.a, centerVertically, composer, 48)
                    val headerKeyHash = composer.P
                    val headerLocals = composer.m()
                    val headerMaterialized = j2.a_2.c(headerModifier, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, headerPolicy, composer)
                    x1.d_2.Y(setLocals, headerLocals, composer)
                    if (composer.O || composer.N() != headerKeyHash) {
                        o6.a_2.w(headerKeyHash, composer, headerKeyHash, setKeyHash)
                    }
                    x1.d_2.Y(setModifier, headerMaterialized, composer)
                    // filter is copied into status, and status is the value every later branch
                    // tests. Null means the chips, the field and the button are active. Any
                    // non-null string disables them and is itself shown in the footer.
                    val status = filter
                    val statusChanged = composer.f(status)
                    val action = onAction
                    // The header handler is rebuilt only when composer.f reports a change for
                    // status or for onAction. In that case a new HeaderIconAction(status, action,
                    // 0) replaces the stored one; otherwise the value from composer.N() is reused
                    // as it is.
                    val headerInvalid = statusChanged or composer.f(action)
                    var headerClick = composer.N()
                    val emptySlot = x1.l_2.a
                    if (headerInvalid || headerClick === emptySlot) {
                        headerClick = HeaderIconAction(status, action, 0)
                        composer.g0(headerClick)
                    }
                    val themeColors = colors
                    // The header button gets the cached headerClick and a body made from
                    // ThemedSlotContent with selector 4, so its look follows themeColors.
                    u1.n3_2.e(
                        headerClick as gb.a_2, null, false, null,
                        f2.f_2.b(556090732, ThemedSlotContent(themeColors, 4), composer), composer,
                        196608, 30
                    )
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    // A weight of 1 with fill true lets the title column take the row width left
                    // over after the header button. The clamp keeps the weight at or below
                    // Float.MAX_VALUE.
                    val titleWeight = LayoutWeightElement(
                        if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true
                    )
                    val titlePolicy = e1.t_2.a(verticalArrangement, startAlignment, composer, 0)
                    val titleKeyHash = composer.P
                    val titleLocals = composer.m()
                    val titleModifier = j2.a_2.c(titleWeight, composer)
                    composer.a0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.j0()
                    }
                    x1.d_2.Y(setMeasurePolicy, titlePolicy, composer)
                    x1.d_2.Y(setLocals, titleLocals, composer)
                    if (composer.O || composer.N() != titleKeyHash) {
                        o6.a_2.w(titleKeyHash, composer, titleKeyHash, setKeyHash)
                    }
                    x1.d_2.Y(setModifier, titleModifier, composer)
                    // The title always uses primaryText and typography.h, while the optional
                    // subtitle below uses secondaryText and typography.l.
                    val titleColor = themeColors.primaryText
                    val typography = AppTypography.typography
                    val titleStyle = typography.h
                    u1.d6_2.b(
                        titleText, null, titleColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        titleStyle, composer, 0, 0, 65530
                    )
                    val subtitleText = subtitle
                    // Both branches open a group through composer.W with a different key, so the
                    // slot layout stays distinct whether or not the subtitle is present. The
                    // composer.q(false) after the if closes whichever group was opened.
                    if (subtitleText != null) {
                        composer.W(-1835506822)
                        u1.d6_2.b(
                            subtitleText, null, themeColors.secondaryText, 0L, null, null, 0L, null, 0L, 2,
                            false, 1, 0, typography.l, composer, 0, 3120, 55290
                        )
                    } else {
                        composer.W(-1849029425)
                    }
                    composer.q(false)
                    // These two calls match the openings of the title column and the header row,
                    // in reverse order: inner first, outer second.
                    composer.q(true)
                    composer.q(true)
                    // The same users list feeds the chips, the count on the button and the submit
                    // handler, and it is also passed into ShareUserListItems.
                    val userList = users
                    // The chip strip is emitted only for a non-empty list. An empty list still
                    // opens and closes an empty group, so the groups that follow keep their
                    // positions.
                    if (!userList.isEmpty()) {
                        composer.W(-1778840606)
                        val scrollModifier = d0.g_2.x(
                            androidx.compose.foundation.layout.c_2.d(baseModifier, 1.0f),
                            d0.g_2.G(composer)
                        )
                        // chipSpacing is passed both to the padding call and to e1.g_2 for the
                        // row's arrangement, so changing it affects both.
                        val chipSpacing = 8f
                        val chipsModifier = androidx.compose.foundation.layout.b_2.j(
                            scrollModifier, contentPadding, chipSpacing
                        )
                        val chipsPolicy = e1.w0_2.a(e1.g_2(chipSpacing), j2.b_2.Y, composer, 6)
                        val chipsKeyHash = composer.P
                        val chipsLocals = composer.m()
                        val chipsMaterialized = j2.a_2.c(chipsModifier, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(setMeasurePolicy, chipsPolicy, composer)
                        x1.d_2.Y(setLocals, chipsLocals, composer)
                        if (composer.O || composer.N() != chipsKeyHash) {
                            o6.a_2.w(chipsKeyHash, composer, chipsKeyHash, setKeyHash)
                        }
                        x1.d_2.Y(setModifier, chipsMaterialized, composer)
                        composer.W(895642966)
                        // The loop casts the iterator to h2.a0_2 on every pass and each element to
                        // PublicUser, so an element of another type throws ClassCastException
                        // while drawing.
                        val iterator = userList.listIterator()
                        while (true) {
                            val snapshotIterator = iterator as h2.a0_2
                            if (!snapshotIterator.hasNext()) {
                                break
                            }
                            val user = snapshotIterator.next() as PublicUser
                            // A chip is enabled only while status is null, the same rule used for
                            // the name field.
                            val chipEnabled = status == null
                            // The handler for each chip is rebuilt only when composer.h reports a
                            // change for that user. The UserListAction created with selector 3
                            // captures both the user and the list it came from.
                            val userChanged = composer.h(user)
                            var chipClick = composer.N()
                            if (userChanged || chipClick === emptySlot) {
                                chipClick = UserListAction(3, user, userList)
                                composer.g0(chipClick)
                            }
                            ShareUserWidgets.UserChip(user, chipEnabled, chipClick as gb.a_2, composer, 0)
                        }
                        x3.j.s(composer, false, true, false)
                    } else {
                        composer.W(-1792629995)
                        composer.q(false)
                    }
                    // The name field shows whatever nameState currently holds, cast to String?; a
                    // non-string value would throw ClassCastException here.
                    val nameValue = nameState.value as String?
                    val fieldEnabled = status == null
                    val keyboardOptions = l1.r0_2(0, 0, 3, 119)
                    val fieldText = themeColors.primaryText
                    val accent = themeColors.accent
                    // primaryText is passed for both text colour arguments, accent for the next
                    // two, and themeColors.border once, so the field's look follows the theme.
                    val fieldColors = u1.l2_2.d(
                        fieldText, fieldText, 0L, 0L, accent, accent, themeColors.border, 0L, 0L,
                        composer, 2147477244
                    )
                    val fieldBase = androidx.compose.foundation.layout.c_2.d(baseModifier, 1.0f)
                    val listPadding = bg.Dimens.contentPadding
                    val fieldModifier = androidx.compose.foundation.layout.b_2.j(fieldBase, listPadding, smallPadding)
                    // The change handler is built only when the value read back is emptySlot and
                    // is then reused on every later pass. No change check is made on nameState or
                    // noteState, so the StateCallback with selector 26 keeps the instances it
                    // captured first.
                    var valueChange = composer.N()
                    val errorState = noteState
                    if (valueChange === emptySlot) {
                        valueChange = StateCallback(26, nameState, errorState)
                        composer.g0(valueChange)
                    }
                    // The field is enabled only while status is null. Its two slots are
                    // ThemedSlotContent with selectors 5 and 6, and the single-line flag is passed
                    // as true.
                    u1.v2_2.a(
                        nameValue, valueChange as gb.c_2, fieldModifier, fieldEnabled, null, null,
                        f2.f_2.b(-15051468, ThemedSlotContent(themeColors, 5), composer),
                        f2.f_2.b(-1730650059, ThemedSlotContent(themeColors, 6), composer),
                        null, null, null, false, null, keyboardOptions, null,
                        true, 0, 0, null, fieldColors, composer, 113246256, 12779520, 4030064
                    )
                    // The note line appears only when noteState holds a non-null string. It uses
                    // errorText and typography.l, and its group key differs between the two
                    // branches.
                    val noteText = errorState.value as String?
                    if (noteText == null) {
                        composer.W(-1777164406)
                    } else {
                        composer.W(-1777164405)
                        val errorColor = themeColors.errorText
                        val noteStyle = AppTypography.typography.l
                        u1.d6_2.b(
                            noteText, androidx.compose.foundation.layout.b_2.j(baseModifier, listPadding, 2f),
                            errorColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, noteStyle, composer, 0, 0,
                            65528
                        )
                    }
                    composer.q(false)
                    if (!(1.0f > 0.0)) {
                        val message = a3.a_2.j("invalid weight ", 1.0f, "; must be greater than zero")
                        throw IllegalArgumentException(message.toString())
                    }
                    // With weight 1 and fill, the list takes the vertical space left in the column
                    // after the header, the chips, the field, the failure line and the footer.
                    val listWeight = LayoutWeightElement(
                        if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true
                    )
                    val isEnabled = enabled
                    val enabledChanged = composer.g(isEnabled)
                    val labelText = label
                    // Kotlin's or on Booleans does not short-circuit, so every change check in
                    // this chain runs on every pass and in this order, whatever the earlier
                    // results were.
                    val labelInvalid = enabledChanged or composer.f(labelText) or composer.f(themeColors) or
                        composer.f(status)
                    val selected = selectedUsers
                    val selectedInvalid = labelInvalid or composer.h(selected)
                    val pending = pendingUsers
                    val pendingInvalid = selectedInvalid or composer.h(pending)
                    val session = sessionId
                    val sessionInvalid = pendingInvalid or composer.f(session)
                    val failed = failedUsers
                    val failedInvalid = sessionInvalid or composer.h(failed)
                    val queued = queuedUsers
                    val queuedInvalid = failedInvalid or composer.h(queued)
                    val requested = requestedUsers
                    // Only enabled, label, themeColors, status, selectedUsers, pendingUsers,
                    // sessionId, failedUsers, queuedUsers and requestedUsers take part in this
                    // test. The state holders, allUsers, selectedFilter and users are passed to
                    // ShareUserListItems but do not by themselves cause it to be rebuilt.
                    val listInvalid = queuedInvalid or composer.h(requested)
                    var listContent = composer.N()
                    if (listInvalid || listContent === emptySlot) {
                        listContent = ShareUserListItems(
                            isEnabled, pending, queued, requested, labelText, status, selected, themeColors,
                            filterState, errorState, allUsers, selectedFilter, userList, session, failed,
                            sortState, pageState, flagState, nameState
                        )
                        composer.g0(listContent)
                    }
                    d0.g_2.c(listWeight, null, null, null, null, null, false, listContent as gb.c_2, composer, 0, 254)
                    // The failure line is shown only when failedUsers has at least one entry and
                    // status is null, so it disappears while a status message is in the footer.
                    // Its text is built from failed.size.
                    if (!failed.isEmpty() && status == null) {
                        composer.W(-1770053067)
                        val failedText = a3.a_2.f(failed.size, " of these could not be added. The others are in.")
                        val failedColor = themeColors.errorText
                        val failedStyle = AppTypography.typography.l
                        u1.d6_2.b(
                            failedText, androidx.compose.foundation.layout.b_2.j(baseModifier, listPadding, smallPadding),
                            failedColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, failedStyle, composer, 0, 0,
                            65528
                        )
                    } else {
                        composer.W(-1792629995)
                    }
                    composer.q(false)
                    // The footer is a box padded by contentPadding, and it holds either the
                    // progress row or the action button.
                    val footerModifier = androidx.compose.foundation.layout.b_2.i(baseModifier, listPadding)
                    val footerPolicy = e1.n_2.e(j2.b_2.A, false)
                    val footerKeyHash = composer.P
                    val footerLocals = composer.m()
                    val footerMaterialized = j2.a_2.c(footerModifier, composer)
                    val footerNodeFactory = i3.i_2.b
                    composer.a0()
                    if (composer.O) {
                        composer.l(footerNodeFactory)
                    } else {
                        composer.j0()
                    }
                    val footerSetPolicy = i3.i_2.e
                    x1.d_2.Y(footerSetPolicy, footerPolicy, composer)
                    val footerSetLocals = i3.i_2.d
                    x1.d_2.Y(footerSetLocals, footerLocals, composer)
                    val footerSetKeyHash = i3.i_2.f
                    if (composer.O || composer.N() != footerKeyHash) {
                        o6.a_2.w(footerKeyHash, composer, footerKeyHash, footerSetKeyHash)
                    }
                    val footerSetModifier = i3.i_2.c
                    x1.d_2.Y(footerSetModifier, footerMaterialized, composer)
                    if (status != null) {
                        // While a status message is present, show it with a progress indicator instead of the button.
                        composer.W(2087279340)
                        // The progress row fills the width and lays out an indicator, a spacer and
                        // the status text, centred with centerVertically.
                        val progressModifier = androidx.compose.foundation.layout.c_2.f(
                            androidx.compose.foundation.layout.c_2.d(baseModifier, 1.0f), 52f
                        )
                        val progressPolicy = e1.w0_2.a(e1.j.e, centerVertically, composer, 54)
                        val progressKeyHash = composer.P
                        val progressLocals = composer.m()
                        val progressMaterialized = j2.a_2.c(progressModifier, composer)
                        composer.a0()
                        if (composer.O) {
                            composer.l(footerNodeFactory)
                        } else {
                            composer.j0()
                        }
                        x1.d_2.Y(footerSetPolicy, progressPolicy, composer)
                        x1.d_2.Y(footerSetLocals, progressLocals, composer)
                        if (composer.O || composer.N() != progressKeyHash) {
                            o6.a_2.w(progressKeyHash, composer, progressKeyHash, footerSetKeyHash)
                        }
                        x1.d_2.Y(footerSetModifier, progressMaterialized, composer)
                        // The indicator uses themeColors.accent, the same accent passed to the
                        // text field's colours.
                        u1.i3_2.a(
                            androidx.compose.foundation.layout.c_2.l(baseModifier, 18f), themeColors.accent, 2f, 0L, 0,
                            composer, 390, 24
                        )
                        e1.c_2.b(androidx.compose.foundation.layout.c_2.p(baseModifier, 10f), composer)
                        // Here status is known to be non-null, so the footer shows that exact
                        // string in bodyText with typography.k.
                        u1.d6_2.b(
                            status, null, themeColors.bodyText, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                            AppTypography.typography.k, composer, 0, 0, 65530
                        )
                        // The first call matches the progress row's opening; the composer.q(false)
                        // closes the branch group opened by composer.W.
                        composer.q(true)
                        composer.q(false)
                    } else {
                        composer.W(2087888862)
                        // The button label comes from countFormatter applied to the number of
                        // users, and its result is cast to String, which throws if the formatter
                        // returns anything else.
                        val count: Int = userList.size
                        val buttonText = countFormatter.invoke(count) as String
                        // The button is enabled when at least one user is listed or when showEmpty
                        // is true. For example, an empty list with showEmpty false gives a
                        // disabled button, and the same list with showEmpty true gives an enabled
                        // one.
                        val buttonEnabled = !userList.isEmpty() || showEmpty
                        val buttonModifier = androidx.compose.foundation.layout.c_2.d(baseModifier, 1.0f)
                        val submit = onRemove
                        val submitChanged = composer.f(submit)
                        var submitClick = composer.N()
                        if (submitChanged || submitClick === emptySlot) {
                            // The submit handler is the same UserListAction class as the chips but
                            // with selector 4. It is rebuilt only when onRemove changes, and it
                            // captures the users list of the pass in which it was built.
                            submitClick = UserListAction(4, submit, userList)
                            composer.g0(submitClick)
                        }
                        ShareUserWidgets.ActionButton(
                            buttonText, submitClick as gb.a_2, buttonModifier, buttonEnabled, null, 0.0f,
                            composer, 384, 48
                        )
                        composer.q(false)
                    }
                    // These two calls match the footer box and then the outer column, in that
                    // order, closing the last layouts opened above.
                    composer.q(true)
                    composer.q(true)
                }
                return unit
            }
            else -> {
                // Same skip test as mode 0: when the low two bits of p2 equal 2 and composer.E()
                // is true, only composer.R() runs.
                val composer = p1 as x1.o_2
                if (((p2 as Int) and 3) == 2 && composer.E()) {
                    composer.R()
                } else {
                    val themeColors = colors
                    val background = themeColors.background
                    // A new mode-0 instance is created on each pass of this branch, copying every
                    // field including themeColors. A field added to the class must also be added
                    // to both public constructors and to this copy, or the inner instance will not
                    // receive it.
                    u1.z4.a(
                        androidx.compose.foundation.layout.c_2.c, null, background, 0L, 0.0f, 0.0f, null,
                        f2.f_2.b(
                            -1479221565,
                            ShareUserListContent(
                                topPadding, bottomPadding, users, filter, themeColors, enabled, label,
                                selectedUsers, pendingUsers, sessionId, failedUsers, queuedUsers, requestedUsers,
                                onAction, titleText, subtitle, nameState, noteState, filterState, allUsers,
                                selectedFilter, sortState, pageState, flagState, countFormatter, showEmpty, onRemove
                            ),
                            composer
                        ),
                        composer, 12582918, 122
                    )
                }
                // Returns the same value as the mode-0 branch, whether or not anything was drawn.
                return unit
            }
        }
    }
}
