/*
 * Builds the Compose screens for plans, billing, eSIMs and the organisation workspace, taking
 * nearly all data and actions from AppHub and showing whichever section its local state selects.
 * plansScreen loads the store catalogue into remembered states, picks a tab, and composes
 * planDetails, balanceCard, taxiDriverPlanCard, upgradeWorkspaceCard or esimShop under it.
 * organizationScreen keeps one flag per management subscreen and replaces itself with whichever
 * flag is set. Cards that load their own data start a LaunchedEffect and show nothing until the
 * result is non-null. Their actions run in coroutines that set a busy flag around the AppHub call.
 */
@file:JvmName("PlanScreens")

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import app.dispatch2.AppHub
import app.dispatch2.fetchWalletBalance
import app.theme.Dimens
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch
import tt.push.app.R
import push.app.core.OrgInvite
import push.app.core.StoreProduct
import push.app.core.TaxiDriverPlan

// Plan name -> (description, feature list)
val planFeatures: Map<String, Pair<String, List<String>>> = mapOf(
    "Core" to Pair(
        "Private network for voice, text and photo messages, with unlimited channels and user management.",
        listOf("Unlimited channels", "Voice, text and photos", "End-to-end encryption", "User management")
    ),
    "Plus" to Pair(
        "Everything in Core, plus transcription, retention, emergency alerts and priority support.",
        listOf(
            "On-device transcription", "Message retention + Vault", "Emergency alerts",
            "Audit trail", "Priority support"
        )
    )
)

// ---------- Plans screen ----------

@Composable
fun renewalControls() {
    // Lets a paid user stop auto-renewal in two steps. The user taps a link, confirms, and then
    // sees a note once the stop succeeds.
    val colors = appColors()
    val scope = rememberCoroutineScope()
    // Stays null until the effect below fills it. While it is null the whole control shows
    // nothing.
    val subscriptionId = remember { mutableStateOf<String?>(null) }
    val confirming = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val cancelled = remember { mutableStateOf(false) }
    // Runs once when the control enters composition. The fetched id decides whether any renewal
    // control appears at all.
    LaunchedEffect(Unit) {
        subscriptionId.value = AppHub.renewingSubscriptionId()
    }
    // Returns early, so with no renewing subscription not even the spacer is drawn.
    val subscription = subscriptionId.value ?: return
    Spacer(Modifier.height(10.dp))
    // The states are checked in order. Cancelled shows a final note, not confirming shows only the
    // link, and anything else shows the confirmation prompt with its two buttons.
    if (cancelled.value) {
        Text(
            "This plan will not renew. You keep it until the period ends.",
            color = colors.textSecondary, style = AppTypography.bodySmall
        )
        return
    }
    if (!confirming.value) {
        // The first tap only opens the confirmation. Nothing is sent to AppHub yet.
        TextButton(onClick = { confirming.value = true }) {
            Text("Stop renewing", color = colors.textMuted)
        }
        return
    }
    Text(
        "Stop renewing? You keep the plan until the current period ends, then go back to the free plan's limits.",
        color = colors.textSecondary, style = AppTypography.bodySmall
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Backing out only closes the prompt, so the link shows again.
        TextButton(onClick = { confirming.value = false }) {
            Text("Keep plan", color = colors.text)
        }
        TextButton(onClick = {
            scope.launch {
                // busy only changes the button label here. cancelled is set only when stopRenewal
                // returns true, so a false result leaves the prompt up for another try.
                busy.value = true
                if (AppHub.stopRenewal(subscription)) cancelled.value = true
                busy.value = false
            }
        }) {
            Text(if (busy.value) "Stopping…" else "Stop renewing", color = colors.error)
        }
    }
}

/**
 * Shows the usage card for the current account. The refresh is requested once on entry, and the
 * card stays empty until planUsage holds a value.
 */
@Composable
fun planDetails() {
    val colors = appColors()
    val plan = AppHub.planUsage.value
    LaunchedEffect(Unit) {
        AppHub.refreshPlanUsage()
    }
    if (plan == null) return
    // Only the exact plan string free counts as the free plan. Any other value is shown as a paid
    // plan with an accent border and renewal controls.
    val isFree = plan.plan == "free"
    Column(
        Modifier.fillMaxWidth()
            .background(colors.surface, RoundedCornerShape(14.dp))
            .border(1.dp, if (isFree) colors.border else colors.accent, RoundedCornerShape(14.dp))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                if (isFree) "Free plan" else "Paid plan",
                color = colors.text, style = AppTypography.titleMedium
            )
            Spacer(Modifier.weight(1f))
            Text("End-to-end encrypted", color = colors.success, style = AppTypography.labelSmall)
        }
        Spacer(Modifier.height(4.dp))
        Text(
            "Encryption is the same on every plan.",
            color = colors.textMuted, style = AppTypography.bodySmall
        )
        Spacer(Modifier.height(10.dp))

        // Usage limits
        val limits = plan.limits
        // The channel row is flagged once ownership reaches the limit. For example, a limit of 3
        // with 3 owned shows "3 of 3" in accent colour. A null limit reads Unlimited and is never
        // flagged. The elvis fallback only satisfies the type, because the first condition already
        // rules out null.
        planLimitRow(
            "Channels",
            limits.channels?.let { "${plan.channelsOwned} of $it" } ?: "Unlimited",
            limits.channels != null && plan.channelsOwned >= (limits.channels ?: 1)
        )
        // A null member limit or history limit reads as unlimited or kept indefinitely rather than
        // a number.
        planLimitRow(
            "People per channel",
            limits.channelMembers?.let { "Up to $it" } ?: "Unlimited"
        )
        planLimitRow(
            "History kept",
            limits.historyDays?.let { "$it days" } ?: "Kept indefinitely"
        )
        // Free accounts get the automatic-removal note. Paid accounts get the renewal controls in
        // its place, inside the same card.
        if (isFree) {
            Spacer(Modifier.height(8.dp))
            Text(
                "On the free plan, voice and messages older than ${limits.historyDays} days are " +
                        "removed automatically.",
                color = colors.textSecondary, style = AppTypography.bodySmall
            )
        } else {
            renewalControls()
        }
    }
}

/**
 * Empty state for users outside any organisation. The icon is supplied by the caller.
 */
@Composable
fun noOrganization(icon: ImageVector) {
    val colors = appColors()
    Column(
        Modifier.fillMaxWidth().padding(top = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        iconBadge(icon, colors.surfaceRaised, 56.dp, colors.textMuted)
        Spacer(Modifier.height(14.dp))
        Text("No organization", color = colors.text, style = AppTypography.titleMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            "Organizations get user management, channel provisioning, retention and an audit trail. Create one from the management console.",
            Modifier.padding(horizontal = 20.dp),
            color = colors.textMuted, textAlign = TextAlign.Center, style = AppTypography.bodyMedium
        )
    }
}

/**
 * Lists store eSIM products with their prices. Where canPurchaseEsim allows it, each product also
 * gets a buy button that opens its checkout URL through the platform URI handler.
 */
@Composable
fun esimShop(products: List<StoreProduct>) {
    val colors = appColors()
    val uriHandler = LocalUriHandler.current
    val org = AppHub.currentOrg()
    val isAdmin = AppHub.isAdmin
    // The eSIM settings are null when there is no org or the org has none. Each later check treats
    // that case as eSIMs being off for members.
    val esim = org?.settings?.esim
    val inOrg = org != null
    val esimEnabled = esim != null && esim.showToMembers
    // Parsed as: products empty, or (in an org, not admin, and eSIMs not shown to members). Either
    // case hides the whole shop.
    if (products.isEmpty() || inOrg && !isAdmin && !esimEnabled) return
    val issued = AppHub.esimsIssued.value
    // Seats left under the org's member limit, floored at zero, so a limit of 5 with 7 issued
    // gives 0. It is null when there is no eSIM limit, and canPurchaseEsim treats null as
    // unlimited.
    val remaining = esim?.memberLimit?.let { (it - issued).coerceAtLeast(0) }
    val canBuy = canPurchaseEsim(org != null, isAdmin, esim != null && esim.membersMayBuy, remaining)
    Text(stringResource(R.string.esim_shop_title), color = colors.text, style = AppTypography.titleLarge)
    // The note is worked out from the same inputs as canBuy, so it explains why the buy buttons
    // are present or missing.
    Text(
        esimBillingNote(org?.name, isAdmin, esim != null && esim.membersMayBuy, remaining, canBuy),
        color = colors.textMuted, textAlign = TextAlign.Center, style = AppTypography.bodySmall
    )
    Spacer(Modifier.height(14.dp))
    for (product in products) {
        Column(
            Modifier.fillMaxWidth()
                .padding(bottom = 10.dp)
                .background(colors.surface, RoundedCornerShape(14.dp))
                .border(1.dp, colors.border, RoundedCornerShape(14.dp))
                .padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(product.name, color = colors.text, style = AppTypography.titleSmall)
                    if (product.summary.isNotBlank()) {
                        Text(product.summary, color = colors.textMuted, style = AppTypography.bodySmall)
                    }
                }
                // priceCents is divided by 100 and printed with two decimals, so 1999 shows as
                // $19.99.
                Text(
                    "$" + String.format("%.2f", product.priceCents / 100.0),
                    color = colors.text, style = AppTypography.titleSmall
                )
            }
            // When buying is not allowed the products are still listed, only without the button.
            if (canBuy) {
                Spacer(Modifier.height(12.dp))
                primaryButton(
                    stringResource(R.string.esim_buy),
                    { uriHandler.openUri(product.checkoutUrl) },
                    Modifier.fillMaxWidth(),
                    height = 44.dp
                )
            }
        }
    }
}

/**
 * A card that opens the fleet map through onOpen when tapped anywhere on it.
 */
@Composable
fun fleetMapCard(onOpen: () -> Unit) {
    val colors = appColors()
    val shape = RoundedCornerShape(18.dp)
    // The clip comes before clickable so the press ripple stays inside the rounded corners instead
    // of filling the square bounds.
    Column(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(colors.surface, shape)
            .border(1.dp, colors.accent.copy(alpha = 0.48f), shape)
            .clickable(onClick = onOpen)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A transparent border colour leaves the tile with only its highlight background.
            iconTile(Icons.Default.LocationOn, colors.highlight, 48.dp, Color.Transparent)
            Spacer(Modifier.width(13.dp))
            Column(Modifier.weight(1f)) {
                Text("Fleet map", color = colors.text, style = AppTypography.titleMedium)
                Text(
                    "Live units, location trails and job dispatch",
                    color = colors.textSecondary, style = AppTypography.bodySmall
                )
            }
            Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = colors.textMuted)
        }
        Spacer(Modifier.height(14.dp))
        // The three pills get equal weight and share the row width evenly.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            featurePill(Modifier.weight(1f), "LIVE MAP")
            featurePill(Modifier.weight(1f), "TRAILS")
            featurePill(Modifier.weight(1f), "JOBS")
        }
    }
}

/**
 * A surface panel with an uppercased muted title above the caller's content.
 */
@Composable
fun sectionWithTitle(title: String, content: @Composable () -> Unit) {
    val colors = appColors()
    Column(
        Modifier.fillMaxWidth()
            .background(colors.surface, RoundedCornerShape(14.dp))
            .padding(16.dp)
    ) {
        Text(title.uppercase(), color = colors.textMuted, style = SectionLabelStyle)
        Spacer(Modifier.height(10.dp))
        content()
    }
}

/**
 * The label takes the leftover width through its weight, which pushes the value to the right edge.
 * The unweighted value is measured first, so a long label wraps instead of squeezing the value.
 */
@Composable
fun labeledValue(label: String, value: String) {
    val colors = appColors()
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, Modifier.weight(1f), color = colors.textMuted, style = AppTypography.bodyMedium)
        Text(value, color = colors.text, style = AppTypography.bodyMedium)
    }
}

/**
 * One limit line of the usage card. reached switches only the value's colour to accent.
 */
@Composable
fun planLimitRow(label: String, value: String, reached: Boolean = false) {
    val colors = appColors()
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(label, color = colors.textSecondary, style = AppTypography.bodyMedium)
        Spacer(Modifier.weight(1f))
        Text(
            value,
            color = if (reached) colors.accent else colors.text,
            style = AppTypography.bodyMedium
        )
    }
}

/**
 * A rounded container for rows with no padding of its own, so rows run edge to edge. The clip
 * keeps the rows' backgrounds and ripples inside the corners.
 */
@Composable
fun settingsGroup(content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(appColors().surface, shape)
            .border(1.dp, appColors().border.copy(alpha = 0.7f), shape)
    ) {
        content()
    }
}

/**
 * Adapts SettingRow to a tinted leading icon and a chevron by default. Both icons pass a null
 * content description, so screen readers rely on the title and subtitle.
 */
@Composable
fun actionRow(
    icon: ImageVector,
    tint: Color,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    trailingIcon: ImageVector = Icons.Default.KeyboardArrowRight
) {
    SettingRow(
        title = title,
        subtitle = subtitle,
        icon = { Icon(icon, contentDescription = null, tint = tint) },
        trailing = { Icon(trailingIcon, contentDescription = null) },
        onClick = onClick
    )
}

/**
 * A small dot-and-label chip. On compact screens the dot, padding and font shrink, and LIVE MAP is
 * shortened to LIVE. Other labels keep their text and are cut off with an ellipsis if they still
 * don't fit on one line.
 */
@Composable
fun featurePill(modifier: Modifier, label: String) {
    val compact = isCompactScreen()
    Row(
        modifier.background(appColors().surfaceRaised, RoundedCornerShape(9.dp))
            .padding(horizontal = if (compact) 4.dp else 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(if (compact) 4.dp else 6.dp).background(appColors().accent, CircleShape))
        Spacer(Modifier.width(if (compact) 4.dp else 6.dp))
        Text(
            if (compact && label == "LIVE MAP") "LIVE" else label,
            color = appColors().textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (compact) AppTypography.labelSmall.copy(fontSize = 8.sp) else SectionLabelStyle
        )
    }
}

/**
 * Draws SectionDivider with the shared section spacing so every caller uses the same gap.
 */
@Composable
fun sectionDivider() {
    SectionDivider(Dimens.sectionSpacing)
}

// ---------- Organization workspace ----------

@Composable
fun organizationScreen(onOpenFleet: () -> Unit) {
    // Each flag, when true, replaces the whole workspace with its subscreen. The lambda passed to
    // that subscreen resets the flag, which brings the user back here.
    val showUsers = remember { mutableStateOf(false) }
    val showDevices = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showChannels = remember { mutableStateOf(false) }
    val showProvisioning = remember { mutableStateOf(false) }
    // The flags are checked in this order, so if more than one is set the earlier subscreen wins.
    // Each return skips the workspace below.
    if (showUsers.value) {
        usersScreen { showUsers.value = false }
        return
    }
    if (showDevices.value) {
        devicesScreen { showDevices.value = false }
        return
    }
    if (showSettings.value) {
        workspaceSettingsScreen { showSettings.value = false }
        return
    }
    if (showChannels.value) {
        channelsScreen { showChannels.value = false }
        return
    }
    if (showProvisioning.value) {
        provisioningScreen { showProvisioning.value = false }
        return
    }
    val colors = appColors()
    val org = AppHub.currentOrg()
    val uriHandler = LocalUriHandler.current
    val compact = isCompactScreen()
    Column(
        Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenPadding, vertical = if (compact) 10.dp else 18.dp)
    ) {
        // Without an org, pending invites are listed first, above the empty-state message, so a
        // user can join from here.
        if (org == null) {
            for (invite in AppHub.orgInvites) {
                inviteCard(invite)
            }
            noOrganization(Icons.Default.Groups)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // Compact layouts drop the org name from the title and show it on the second
                    // line in place of the @slug. The role badge is hidden on compact screens.
                    Text(
                        if (compact) "Manage" else "Manage " + org.name,
                        color = colors.text, overflow = TextOverflow.Ellipsis, maxLines = 1,
                        style = if (compact) AppTypography.titleMedium else AppTypography.titleLarge
                    )
                    Text(
                        if (compact) org.name else "@" + org.slug,
                        color = colors.textMuted, overflow = TextOverflow.Ellipsis, maxLines = 1,
                        style = AppTypography.bodySmall
                    )
                }
                if (!compact) {
                    // The badge reads ADMIN or DISPATCHER from isAdmin alone. There is no third
                    // label.
                    Text(
                        if (AppHub.isAdmin) "ADMIN" else "DISPATCHER",
                        Modifier.background(colors.accent.copy(alpha = 0.12f), CircleShape)
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        color = colors.accent, style = SectionLabelStyle
                    )
                }
            }

            if (AppHub.isAdmin) {
                sectionHeader("Operations")
                fleetMapCard(onOpenFleet)
            }

            // The flag states themselves are handed to the row builders. Setting any of them to
            // true swaps this screen for that subscreen on the next composition.
            if (AppHub.isAdmin) {
                sectionHeader("People & devices")
                settingsGroup {
                    peopleAndDevicesRows(colors, showDevices, showChannels, showUsers, showProvisioning)
                }
                sectionHeader("Workspace")
                settingsGroup {
                    workspaceRows(colors, uriHandler, showSettings)
                }
                Text(
                    "The audit log, Message Vault and advanced controls remain in the web console. Vault content is decrypted in your browser with your organization's key.",
                    Modifier.padding(horizontal = 4.dp, vertical = 12.dp),
                    color = colors.textMuted, style = AppTypography.bodySmall
                )
            } else {
                // Members see their own workspace and nothing else.
                Spacer(Modifier.height(18.dp))
                // Non-admins get only a read-only retention summary for their org.
                sectionWithTitle("Managed workspace") {
                    RetentionDetail(org)
                }
            }
        }
    }
}

/**
 * An uppercased label above a group. It uses less top padding on compact screens to save height.
 */
@Composable
fun sectionHeader(title: String) {
    val compact = isCompactScreen()
    Text(
        title.uppercase(),
        Modifier.padding(start = 4.dp, top = if (compact) 14.dp else 24.dp, bottom = 8.dp),
        color = appColors().textMuted, style = SectionLabelStyle
    )
}

/**
 * Shows one organisation invite with its listed consequences and Decline and Join buttons.
 */
@Composable
fun inviteCard(invite: OrgInvite) {
    val colors = appColors()
    // Both states are keyed on the invite, so a different invite composed in this slot starts with
    // working cleared and no error.
    val working = remember(invite) { mutableStateOf(false) }
    val error = remember(invite) { mutableStateOf<String?>(null) }
    Column(
        Modifier.fillMaxWidth()
            .padding(bottom = 16.dp)
            .background(colors.surface, RoundedCornerShape(14.dp))
            .border(1.dp, colors.accent.copy(alpha = 0.45f), RoundedCornerShape(14.dp))
            .padding(16.dp)
    ) {
        Text("Invitation", color = colors.accent, style = SectionLabelStyle)
        Spacer(Modifier.height(6.dp))
        Text(invite.orgName, color = colors.text, style = AppTypography.titleMedium)
        Text(
            invite.invitedByName + " invited you to join.",
            color = colors.textSecondary, style = AppTypography.bodyMedium
        )
        Spacer(Modifier.height(14.dp))
        Text("If you join:", color = colors.text, style = AppTypography.bodyMedium)
        Spacer(Modifier.height(6.dp))
        // Each consequence line is drawn as a bullet row. An empty list leaves only the "If you
        // join:" heading.
        for (line in invite.consequences) {
            Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
                Text("\u2022", color = colors.textMuted, style = AppTypography.bodySmall)
                Spacer(Modifier.width(8.dp))
                Text(line, color = colors.textSecondary, style = AppTypography.bodySmall)
            }
        }
        // The error line appears only while error holds text.
        error.value?.let {
            Spacer(Modifier.height(10.dp))
            Text(it, color = colors.error, style = AppTypography.bodySmall)
        }
        Spacer(Modifier.height(16.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(
                onClick = { AppHub.declineInvite(invite) },
                modifier = Modifier.weight(1f),
                enabled = !working.value
            ) { Text("Decline") }
            Button(
                onClick = { AppHub.acceptInvite(invite, working, error) },
                modifier = accentButtonModifier(0, Modifier.weight(1f), !working.value),
                enabled = !working.value,
                colors = accentButtonColors()
            ) { Text(if (working.value) "Joining…" else "Join") }
        }
    }
}

/**
 * Shows the policy section only when the user belongs to an org. Otherwise it shows nothing.
 */
@Composable
fun policyScreen() {
    val org = AppHub.currentOrg() ?: return
    sectionWithTitle("Policy") {
        RetentionSummary(org)
    }
}

/**
 * An accent icon above a muted caption, used for the row of badges at the foot of the plans
 * screen.
 */
@Composable
fun trustBadge(icon: ImageVector, label: String) {
    val colors = appColors()
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        accentIcon(icon, null, Modifier.size(22.dp))
        Spacer(Modifier.height(4.dp))
        Text(label, color = colors.textMuted, style = AppTypography.labelSmall)
    }
}

/**
 * A selected segment is a filled accent button and an unselected one is outlined. Either way the
 * click runs onClick, so tapping a segment that is already selected simply sets the same value
 * again.
 */
@Composable
fun segmentButton(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    if (selected) {
        Button(
            onClick = onClick,
            modifier = accentButtonModifier(1, modifier, false),
            colors = accentButtonColors()
        ) { Text(label) }
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier) { Text(label) }
    }
}

/**
 * The entry screen for plans. orgMember hides the You tab, makes plan cards unselectable and adds
 * a note about the member's seat.
 */
@Composable
fun plansScreen(orgMember: Boolean = false) {
    val colors = appColors()
    // Plus is preselected by name. It marks a card only if a loaded plan has exactly that name,
    // and the selection survives switching between monthly and annual.
    val selectedPlan = remember { mutableStateOf("Plus") }
    val billingPeriod = remember { mutableStateOf(BillingPeriod.ANNUAL) }
    val plans = remember { mutableStateOf<List<PlanOffer>>(emptyList()) }
    val esimProducts = remember { mutableStateOf<List<StoreProduct>>(emptyList()) }
    val loadFailed = remember { mutableStateOf(false) }
    val taxiDriverAvailable = AppHub.taxiDriverAvailable()
    // Keyed on taxiDriverAvailable, so the catalogue loads on entry and again whenever that value
    // changes. The results land in the three states passed in.
    LaunchedEffect(taxiDriverAvailable) {
        AppHub.loadStoreCatalog(esimProducts, plans, loadFailed)
    }
    val org = AppHub.currentOrg()
    val inOrg = org != null
    val isAdmin = AppHub.isAdmin
    val esimEnabled = org?.settings?.esim?.showToMembers == true
    // eSIMs show only when products exist and the viewer is outside an org, is an admin, or is in
    // an org that shows eSIMs to members. This matches esimShop's own guard.
    val showEsims = esimProducts.value.isNotEmpty() && (!inOrg || isAdmin || esimEnabled)
    // Tab 0 is You, 1 is Work and 2 is eSIMs. Org members start on Work. For members a stored 0 is
    // shown as Work. For anyone, a stored 2 is shown as the default tab once eSIMs stop being
    // offered, for example after the products list comes back empty.
    val defaultTab = if (orgMember) 1 else 0
    val tab = remember { mutableStateOf(defaultTab) }
    // Falls back to the default tab when the chosen one is not offered.
    val currentTab =
        if (tab.value == 2 && !showEsims || orgMember && tab.value == 0) defaultTab else tab.value
    // The tab row is hidden for an org member without eSIMs, because Work would be the only
    // choice.
    val showTabs = !(orgMember && !showEsims)
    Column(
        Modifier.fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(Dimens.screenPadding),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (showTabs) {
            Row(
                Modifier.fillMaxWidth().padding(bottom = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                if (!orgMember) {
                    segmentButton("You", currentTab == 0, Modifier.weight(1f)) { tab.value = 0 }
                }
                segmentButton("Work", currentTab == 1, Modifier.weight(1f)) { tab.value = 1 }
                if (showEsims) {
                    segmentButton("eSIMs", currentTab == 2, Modifier.weight(1f)) { tab.value = 2 }
                }
            }
        }

        if (currentTab == 0) {
            planDetails()
            Spacer(Modifier.height(18.dp))
            // Signed-out users see a sign-in prompt in place of the balance and wallet actions.
            if (AppHub.currentUser == null) {
                Column(
                    Modifier.fillMaxWidth()
                        .padding(bottom = 18.dp)
                        .background(colors.surface, RoundedCornerShape(14.dp))
                        .border(1.dp, colors.border, RoundedCornerShape(14.dp))
                        .padding(Dimens.screenPadding)
                ) {
                    Text(
                        "Credit and plans need an account",
                        color = colors.text, style = AppTypography.titleMedium
                    )
                    Text(
                        "Sign in and your balance, plans and purchases appear here. Browsing and the echo test need no account.",
                        color = colors.textSecondary, style = AppTypography.bodySmall
                    )
                }
            } else {
                balanceCard()
                walletActions(Modifier.padding(bottom = 18.dp))
            }
            // Availability is read again here. Its value comes from the same call that keys the
            // catalogue load.
            if (AppHub.taxiDriverAvailable()) {
                taxiDriverPlanCard()
                Spacer(Modifier.height(18.dp))
            }
        }

        if (currentTab == 1) {
            Text("Relay Work", color = colors.text, style = AppTypography.titleLarge)
            Text(
                "For organisations: dispatch, fleet management and device control.",
                color = colors.textSecondary, textAlign = TextAlign.Center, style = AppTypography.bodySmall
            )
            Spacer(Modifier.height(18.dp))
            if (org == null) {
                upgradeWorkspaceCard()
                Spacer(Modifier.height(18.dp))
            }
            Text("Plans", color = colors.text, style = AppTypography.titleMedium)
            Text("Per user, per month", color = colors.textMuted, style = AppTypography.bodySmall)
            Spacer(Modifier.height(12.dp))
            // Plans are split by their annual flag. The savings hint compares the cheapest plan on
            // each side by billed cents.
            val monthlyPlans = plans.value.filter { !it.annual }
            val annualPlans = plans.value.filter { it.annual }
            // Either argument is null when its list is empty. The save label is drawn only when
            // the result is non-null.
            val savings = PriceFormat.discountPercent(
                monthlyPlans.minByOrNull { it.billedCents() }?.billedCents(),
                annualPlans.minByOrNull { it.billedCents() }?.billedCents()
            )
            // The monthly/annual toggle appears only when at least one annual plan exists.
            if (annualPlans.isNotEmpty()) {
                Row(Modifier.fillMaxWidth().padding(bottom = 14.dp)) {
                    for (period in listOf(BillingPeriod.MONTHLY, BillingPeriod.ANNUAL)) {
                        val selected = period == billingPeriod.value
                        Row(
                            Modifier.padding(horizontal = 4.dp)
                                .clip(RoundedCornerShape(999.dp))
                                .background(if (selected) colors.primary else colors.surface)
                                .border(
                                    1.dp,
                                    if (selected) colors.primary else colors.border,
                                    RoundedCornerShape(999.dp)
                                )
                                .clickable { billingPeriod.value = period }
                                .padding(horizontal = 18.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                if (period == BillingPeriod.MONTHLY) "Monthly" else "Annual",
                                color = if (selected) colors.onPrimary else colors.textSecondary,
                                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                                style = AppTypography.labelLarge
                            )
                            if (period == BillingPeriod.ANNUAL && savings != null) {
                                Spacer(Modifier.width(6.dp))
                                Text(
                                    "save $savings%",
                                    color = if (selected) colors.onPrimary else colors.accent,
                                    fontWeight = FontWeight.SemiBold,
                                    style = AppTypography.labelSmall
                                )
                            }
                        }
                    }
                }
            }
            // Annual plans show only when annual is chosen and some exist. Otherwise the monthly
            // list shows, so with no annual plans the stored period has no effect.
            val visiblePlans =
                if (billingPeriod.value == BillingPeriod.ANNUAL && annualPlans.isNotEmpty()) annualPlans else monthlyPlans
            for (plan in visiblePlans) {
                // Members can't select a plan. Nothing is highlighted, and the card adds a bare
                // Modifier with no click handler.
                val selected = !orgMember && plan.name == selectedPlan.value
                Column(
                    Modifier.fillMaxWidth()
                        .padding(bottom = 12.dp)
                        .background(colors.surface, RoundedCornerShape(14.dp))
                        .border(
                            if (selected) 2.dp else 1.dp,
                            if (selected) colors.primary else colors.border,
                            RoundedCornerShape(14.dp)
                        )
                        .then(
                            if (orgMember) Modifier
                            else Modifier.clickable { selectedPlan.value = plan.name }
                        )
                        .padding(16.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(plan.name, color = colors.text, style = AppTypography.titleMedium)
                            if (plan.annual) {
                                // The yearly charge is shown as a monthly amount rounded to the
                                // nearest cent. For example, 9999 billed becomes 833.25 and rounds
                                // to 833. The next line shows the full yearly charge.
                                Text(
                                    PriceFormat.formatPrice(Math.round(plan.billedCents() / 12.0).toInt()) +
                                            " per user a month, paid yearly",
                                    color = colors.textSecondary, style = AppTypography.bodySmall
                                )
                                Text(
                                    PriceFormat.formatPrice(plan.billedCents()) + " per user, charged once a year",
                                    color = colors.textMuted, style = AppTypography.bodySmall
                                )
                            } else {
                                // Monthly prices drop zero cents, so 1200 shows as $12 and 1250 as
                                // $12.50, with the cents zero-padded to two digits.
                                val cents = plan.priceCents
                                Text(
                                    "$" + (cents / 100) +
                                            (if (cents % 100 != 0) String.format(".%02d", cents % 100) else "") +
                                            " per user, monthly",
                                    color = colors.textSecondary, style = AppTypography.bodySmall
                                )
                            }
                        }
                        if (!orgMember) {
                            Box(
                                Modifier.size(22.dp)
                                    .border(2.dp, if (selected) colors.primary else colors.border, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                if (selected) {
                                    Box(Modifier.size(11.dp).background(colors.primary, CircleShape))
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                    Text(plan.description, color = colors.textSecondary, style = AppTypography.bodyMedium)
                    Spacer(Modifier.height(10.dp))
                    for (feature in plan.features) {
                        Row(Modifier.padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.Check, null, Modifier.size(15.dp), tint = colors.accent)
                            Spacer(Modifier.size(8.dp))
                            Text(feature, color = colors.textSecondary, style = AppTypography.bodySmall)
                        }
                    }
                }
            }
            // While the plan list is empty this shows loading, until loadFailed switches it to the
            // connection message.
            if (plans.value.isEmpty()) {
                Text(
                    if (loadFailed.value) "Couldn't load current pricing. Check your connection." else "Loading plans\u2026",
                    color = colors.textMuted, textAlign = TextAlign.Center, style = AppTypography.bodySmall
                )
            }
            Spacer(Modifier.height(6.dp))
            if (orgMember) {
                // Only the plan string paid counts as an assigned seat. A null or any other value
                // shows the free-plan hint.
                val usage = AppHub.planUsage.value
                Text(
                    if (usage?.plan == "paid") "Your organisation has assigned you a paid seat."
                    else "You are on the free plan. Ask your administrator for a seat to lift its limits.",
                    color = colors.textSecondary, textAlign = TextAlign.Center, style = AppTypography.bodySmall
                )
                Spacer(Modifier.height(6.dp))
            }
            Text(
                "Plans are bought and assigned by your administrator in the management console.",
                color = colors.textMuted, textAlign = TextAlign.Center, style = AppTypography.bodySmall
            )
        }

        // currentTab already falls back when eSIMs aren't offered. Repeating showEsims ties the
        // shop to the same rule as the tab button.
        if (showEsims && currentTab == 2) {
            esimShop(esimProducts.value)
        }

        Spacer(Modifier.height(24.dp))
        // The trust badges show under every tab.
        Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            trustBadge(Icons.Default.Bolt, "Instant")
            trustBadge(Icons.Default.Lock, "Secure")
            trustBadge(Icons.Default.Groups, "Connected")
            trustBadge(Icons.Default.GraphicEq, "Clear audio")
        }
        Spacer(Modifier.height(30.dp))
    }
}

/**
 * Loads the taxi-driver add-on and lets the user start or stop it. It reloads itself after each
 * action.
 */
@Composable
fun taxiDriverPlanCard() {
    val colors = appColors()
    val scope = rememberCoroutineScope()
    val taxiPlan = remember { mutableStateOf<TaxiDriverPlan?>(null) }
    val busy = remember { mutableStateOf(false) }
    val failure = remember { mutableStateOf<String?>(null) }
    // Bumping this counter restarts the effect below, so the plan is fetched again after every
    // start or stop.
    val reloadKey = remember { mutableStateOf(0) }
    LaunchedEffect(reloadKey.value) {
        taxiPlan.value = AppHub.fetchTaxiDriverPlan()
    }
    // Nothing is drawn until a fetch returns a plan. A null result keeps the card hidden.
    val plan = taxiPlan.value ?: return
    // remember keeps a single lambda instance across recompositions.
    val formatPrice = remember { { cents: Int -> PriceFormat.formatPrice(cents) } }
    Column(
        Modifier.fillMaxWidth()
            .background(colors.surface, RoundedCornerShape(14.dp))
            .border(
                if (plan.entitled) 2.dp else 1.dp,
                if (plan.entitled) colors.accent else colors.border,
                RoundedCornerShape(14.dp)
            )
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Taxi Driver", color = colors.text, style = AppTypography.titleMedium)
                Text(
                    formatPrice(plan.priceCents) + " per month",
                    color = colors.textSecondary, style = AppTypography.bodySmall
                )
            }
            if (plan.entitled) {
                // Only the status string grace shows PAYMENT DUE in the error colour. Any other
                // status of an entitled plan shows ACTIVE.
                Text(
                    if (plan.status == "grace") "PAYMENT DUE" else "ACTIVE",
                    color = if (plan.status == "grace") colors.error else colors.accent,
                    style = AppTypography.labelSmall
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        Text(
            "Drive for a fleet whose channel is already full. It does not include Core " +
                    "or Plus — it lets you join taxi channels past " +
                    "${plan.freeListeners} drivers, up to " +
                    "${plan.listenerCeiling}.",
            color = colors.textSecondary, style = AppTypography.bodySmall
        )
        // The free launch offer shows only while the window is open and the plan has never
        // started.
        if (plan.launchWindowOpen && plan.startedAt == null) {
            Spacer(Modifier.height(8.dp))
            Text(
                "Free until ${formatDate(plan.launchWindowEndsAt)} — no charge to start now.",
                color = colors.accent, style = AppTypography.bodySmall
            )
        }
        if (plan.entitled && plan.currentPeriodEnd != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                "Next due ${formatDate(plan.currentPeriodEnd)}",
                color = colors.textMuted, style = AppTypography.bodySmall
            )
        }
        // Holds the text returned by the last start or stop. A null return clears the line.
        failure.value?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = colors.error, style = AppTypography.bodySmall)
        }
        Spacer(Modifier.height(14.dp))
        if (!plan.entitled) {
            Button(
                onClick = {
                    scope.launch {
                        // busy clears once the call returns, and the reload comes last, so the
                        // card is rebuilt from a fresh fetch showing the new entitlement.
                        busy.value = true
                        failure.value = AppHub.startTaxiDriverPlan()
                        busy.value = false
                        reloadKey.value += 1
                    }
                },
                modifier = accentButtonModifier(0, Modifier.fillMaxWidth(), !busy.value),
                enabled = !busy.value,
                colors = accentButtonColors()
            ) { Text("Start for ${formatPrice(plan.priceCents)} a month") }
        } else {
            // Entitled users see a note and a Stop action in place of the start button.
            Text(
                "Stopping keeps every fleet you already drive for. You just cannot join a " +
                        "new full one.",
                color = colors.textMuted, style = AppTypography.bodySmall
            )
            Spacer(Modifier.height(8.dp))
            TextButton(
                onClick = {
                    scope.launch {
                        busy.value = true
                        // Mirrors the start flow: the returned text becomes the error line, and
                        // the plan is refetched afterwards.
                        failure.value = AppHub.stopTaxiDriverPlan()
                        busy.value = false
                        reloadKey.value += 1
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy.value
            ) { Text("Stop", color = colors.error) }
        }
    }
}

/**
 * Turns an ISO-8601 instant string into a localised medium-style date in the device's time zone.
 * Null input, or any parse or format failure, gives a dash.
 */
fun formatDate(iso: String?): String {
    iso ?: return "—"
    return try {
        // The zone is needed because an Instant has no calendar fields. Without it, formatting
        // would throw and the catch would turn every date into a dash.
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            .withZone(ZoneId.systemDefault())
            .format(Instant.parse(iso))
    } catch (e: Throwable) {
        "—"
    }
}

/**
 * Shows the wallet balance fetched once on entry. The row stays hidden until the fetch yields a
 * non-null amount in cents.
 */
@Composable
fun balanceCard() {
    val colors = appColors()
    val balance = remember { mutableStateOf<Long?>(null) }
    LaunchedEffect(Unit) {
        balance.value = fetchWalletBalance()
    }
    val cents = balance.value ?: return
    Row(
        Modifier.fillMaxWidth().padding(bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Balance", color = colors.textSecondary, style = AppTypography.bodyMedium)
        Spacer(Modifier.weight(1f))
        Text(formatMoney(cents), color = colors.text, style = AppTypography.titleMedium)
    }
}

/**
 * A card for creating an organisation from a name and handle, with any pending invites listed
 * underneath.
 */
@Composable
fun upgradeWorkspaceCard() {
    val colors = appColors()
    // The form stays collapsed behind a single button until the user asks to create an
    // organisation.
    val expanded = remember { mutableStateOf(false) }
    val orgName = remember { mutableStateOf("") }
    val handle = remember { mutableStateOf("") }
    val creating = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(colors.surface)
            .border(1.dp, colors.accent.copy(alpha = 0.4f), RoundedCornerShape(16.dp))
            .padding(16.dp)
    ) {
        Text(
            "Go further with an organisation", color = colors.text, style = AppTypography.titleSmall
        )
        Text(
            "Unlimited channels, 2,000 people per channel, full history — and a 30-day " +
                    "free trial with five seats the moment you create one.",
            Modifier.padding(top = 4.dp),
            color = colors.textSecondary, fontSize = 12.sp, lineHeight = 17.sp
        )
        Spacer(Modifier.height(12.dp))
        if (!expanded.value) {
            Button(
                onClick = { expanded.value = true },
                modifier = accentButtonModifier(1, Modifier.fillMaxWidth(), false),
                colors = accentButtonColors()
            ) { Text("Create an organisation") }
        } else {
            // Every edit to the name regenerates the handle through slugify, which overwrites any
            // manual change to the handle.
            OutlinedTextField(
                value = orgName.value,
                onValueChange = {
                    orgName.value = it
                    handle.value = slugify(it)
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Organisation name") },
                singleLine = true
            )
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = handle.value,
                onValueChange = {
                    handle.value = it.lowercase().replace(Regex("[^a-z0-9]+"), "-").trimStart('-').take(31)
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Handle") },
                supportingText = { Text("Lowercase letters, digits and dashes") },
                singleLine = true
            )
            error.value?.let {
                Spacer(Modifier.height(6.dp))
                Text(it, color = colors.error, fontSize = 12.sp)
            }
            Spacer(Modifier.height(10.dp))
            // Creation needs a non-blank name, a handle of at least two characters, and no
            // creation already running. For example, the name X gives the handle x, which is too
            // short.
            val canCreate = !creating.value && orgName.value.isNotBlank() && handle.value.length >= 2
            Button(
                onClick = { AppHub.createOrganization(creating, error, orgName, handle) },
                modifier = accentButtonModifier(1, Modifier.fillMaxWidth(), false),
                enabled = canCreate,
                colors = accentButtonColors()
            ) { Text(if (creating.value) "Creating…" else "Create organisation") }
        }
        Spacer(Modifier.height(14.dp))
        SectionDivider()
        Spacer(Modifier.height(12.dp))
        Text(
            "Joining an existing organisation?", color = colors.text, style = AppTypography.titleSmall
        )
        // Falls back to generic wording when no one is signed in or the user has no username.
        val username = AppHub.currentUser?.username?.let { "@$it" } ?: "your username"
        Text(
            "Ask its administrator to invite $username — the invitation appears right here.",
            Modifier.padding(top = 4.dp),
            color = colors.textSecondary, fontSize = 12.sp, lineHeight = 17.sp
        )
        // Pending invites are listed inside this card as well, right under the instructions that
        // point to them.
        for (invite in AppHub.orgInvites) {
            Spacer(Modifier.height(10.dp))
            inviteCard(invite)
        }
    }
}

// Lowercase, runs of other characters become one dash, trimmed to 31 characters.
fun slugify(name: String): String {
    // For example, "  Hello, World!  " becomes "-hello-world-" after the replace and "hello-world"
    // after the trim. Letters outside a to z, accented ones included, also turn into dashes.
    return name.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').take(31)
}

/**
 * Chooses the first matching note. The order is: no org; admin; a member who can buy with a known
 * count left; a member who can buy with no limit; a member allowed to buy but out of seats; and
 * otherwise a request to ask the admin.
 */
@Composable
fun esimBillingNote(
    orgName: String?,
    isAdmin: Boolean,
    membersCanBuy: Boolean,
    remaining: Int?,
    canPurchase: Boolean
): String {
    if (orgName == null) return stringResource(R.string.esim_billed_you)
    if (isAdmin) return stringResource(R.string.esim_billed_org)
    // For example, a member with canPurchase true and 2 remaining gets the count-left text filled
    // with the org name and 2.
    if (canPurchase && remaining != null) return stringResource(R.string.esim_billed_named_left, orgName, remaining)
    if (canPurchase) return stringResource(R.string.esim_billed_named, orgName)
    // Reached only when canPurchase is false, so for a member whose buying is allowed this means
    // the seat count has run out.
    if (membersCanBuy) return stringResource(R.string.esim_limit_reached)
    return stringResource(R.string.esim_ask_admin, orgName)
}

/**
 * Outside an org buying is always allowed, and admins can always buy. Others need hasSeat and
 * either no limit (null) or at least one left. For example, hasSeat with remaining 0 gives false,
 * and with remaining null gives true.
 */
fun canPurchaseEsim(isOrg: Boolean, isAdmin: Boolean, hasSeat: Boolean, remaining: Int?): Boolean {
    if (!isOrg) return true
    return isAdmin || (hasSeat && (remaining == null || remaining > 0))
}
