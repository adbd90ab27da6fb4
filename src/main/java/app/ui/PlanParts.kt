package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.dispatch2.topUpCheckoutUrl
import kotlinx.coroutines.launch

/** A seat plan of the store's catalogue as the plans screen lists it: per user, billed each month or once a year. */
class PlanOffer(val name: String, val priceCents: Int, val annual: Boolean, val description: String, val features: List<String>) {
    /** What one user is billed each period (the month, or the year). */
    fun billedCents(): Int = priceCents
}

/** An accent button's modifier by [kind]: kind 0 is dimmed while it can't be used ([enabled] false); other kinds stay as they are. */
fun accentButtonModifier(kind: Int, modifier: Modifier, enabled: Boolean): Modifier =
    if (kind == 0) accentButtonModifier(modifier, enabled) else modifier

/** A screen shorter than 480 dp counts as compact. */
@Composable
fun isCompactScreen(): Boolean = LocalConfiguration.current.screenHeightDp < 480

/** A filled accent button of [label], [height] tall. */
@Composable
fun primaryButton(label: String, onClick: () -> Unit, modifier: Modifier, height: Dp = 48.dp) {
    Button(onClick = onClick, modifier = modifier.height(height), colors = accentButtonColors()) { Text(label) }
}

/** [icon] in [tint] on a round badge of [background], [size] across. */
@Composable
fun iconBadge(icon: ImageVector, background: Color, size: Dp, tint: Color) {
    Box(Modifier.size(size).background(background, CircleShape), contentAlignment = Alignment.Center) {
        Icon(icon, contentDescription = null, tint = tint)
    }
}

/** [icon] in the accent colour on a rounded tile of [background] edged in [border], [size] across. */
@Composable
fun iconTile(icon: ImageVector, background: Color, size: Dp, border: Color) {
    val shape = RoundedCornerShape(12.dp)
    Box(Modifier.size(size).background(background, shape).border(1.dp, border, shape), contentAlignment = Alignment.Center) {
        Icon(icon, contentDescription = null, tint = appColors().accent)
    }
}

/** [icon] in the accent colour. */
@Composable
fun accentIcon(icon: ImageVector, contentDescription: String?, modifier: Modifier) {
    Icon(icon, contentDescription, modifier, tint = appColors().accent)
}

/**
 * The wallet's top-up: "Top up the wallet" opens the billing service's checkout page in the browser
 * (OpenBrowserAction over TopUpClient); the balance changes once that checkout is paid.
 */
@Composable
fun walletActions(modifier: Modifier) {
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    val failure = remember { mutableStateOf<String?>(null) }
    Column(modifier) {
        TextButton(onClick = {
            scope.launch {
                val url = topUpCheckoutUrl()
                failure.value = if (url == null) "Couldn't start the top-up" else null
                if (url != null) OpenBrowserAction(app.tasks2.TopUpClient(uriHandler), url, 0).invoke()
            }
        }) { Text("Top up the wallet") }
        failure.value?.let { Text(it, color = appColors().error) }
    }
}
