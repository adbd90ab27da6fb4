@file:JvmName("Lowered")

package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

/*
 * The one way the lowered code (explicit composer and $changed arguments) reaches composables in
 * source form. Kotlin: `composer.compose(changed) { Text(...) }`; a class implementing
 * Function2/3/4<..., Composer, Int, Unit> overrides invoke with `= composer.compose(changed) { ... }`.
 * Java: the @JvmName wrappers in this file, called as `Lowered.name(..., composer, changed)`; they
 * also stand for library functions whose JVM names are mangled (value-class parameters).
 */

/** Runs [content] in this composer; only the force bit of [changed] is passed on. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(this, changed and 1)

/** As [compose], for a composable that returns a value. */
@Suppress("UNCHECKED_CAST")
fun <T> Composer.composeValue(content: @Composable () -> T): T =
    (content as (Composer, Int) -> T)(this, 0)

// --- theme: colour helpers whose library names are mangled (Color is a value class) ---

/** `Color.White`. */
@JvmName("colorWhite")
fun colorWhite(): Color = Color.White

/** `Color.Black`. */
@JvmName("colorBlack")
fun colorBlack(): Color = Color.Black

/** `lerp(start, stop, fraction)` between two colours. */
@JvmName("lerpColor")
fun lerpColor(start: Color, stop: Color, fraction: Float): Color = lerp(start, stop, fraction)

/** `color.copy(alpha = alpha)`. */
@JvmName("colorAlpha")
fun colorAlpha(alpha: Float, color: Color): Color = color.copy(alpha = alpha)

/** `color.red`. */
@JvmName("colorRed")
fun colorRed(color: Color): Float = color.red

/** `color.green`. */
@JvmName("colorGreen")
fun colorGreen(color: Color): Float = color.green

/** `color.blue`. */
@JvmName("colorBlue")
fun colorBlue(color: Color): Float = color.blue

// --- text ---

/** `Text(text, color = color, style = style)` (the local text style when [style] is null). */
@JvmName("text")
fun text(text: String, color: Color, style: androidx.compose.ui.text.TextStyle?, composer: Composer, changed: Int) =
    composer.compose(changed) {
        if (style == null) androidx.compose.material3.Text(text, color = color)
        else androidx.compose.material3.Text(text, color = color, style = style)
    }

/** `Text(text, color = color, fontSize = fontSizeSp.sp)`. */
@JvmName("textSized")
fun textSized(text: String, color: Color, fontSizeSp: Int, composer: Composer, changed: Int) =
    composer.compose(changed) { androidx.compose.material3.Text(text, color = color, fontSize = androidx.compose.ui.unit.TextUnit(fontSizeSp.toFloat(), androidx.compose.ui.unit.TextUnitType.Sp)) }

/** `Icon(imageVector, contentDescription, tint = tint)`. */
@JvmName("icon")
fun icon(imageVector: androidx.compose.ui.graphics.vector.ImageVector, contentDescription: String?, tint: Color, composer: Composer, changed: Int) =
    composer.compose(changed) { androidx.compose.material3.Icon(imageVector, contentDescription, tint = tint) }

// --- call buttons ---

/** IncomingCallUi's `ActionButton(label, color, onClick)`. */
@JvmName("actionButton")
fun actionButton(label: String, color: Color, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.compose(changed) { app.ui.ActionButton(label, color, onClick) }

/** CallUiKt's `CircleActionButton(label, color, icon, onClick)`. */
@JvmName("circleActionButton")
fun circleActionButton(label: String, color: Color, icon: String, onClick: () -> Unit, composer: Composer, changed: Int) =
    composer.compose(changed) { app.ui.CircleActionButton(label, color, icon, onClick) }

// --- layout nodes written out in Kotlin lowered code ---

/** `Updater.set(value, setter)` on the node being emitted. */
fun <T, V> updateNode(setter: T.(V) -> Unit, value: V, composer: Composer) =
    Updater<T>(composer).set(value, setter)

/** The node's compound key hash, written when it is new or changed: `set(hash, SetCompositeKeyHash)`. */
fun <T> setKeyHash(hash: Int, composer: Composer, value: Int, setter: T.(Int) -> Unit) {
    composer.updateRememberedValue(hash)
    composer.apply(value, setter)
}

// --- Offsets for Java, which sees an Offset as its packed long ---

/** The Offset a lambda or a state hands Java boxed. */
@JvmName("unboxOffset")
fun unboxOffset(boxed: Any?): androidx.compose.ui.geometry.Offset = boxed as androidx.compose.ui.geometry.Offset

/** [offset] boxed, to keep in a state. */
@JvmName("boxOffset")
fun boxOffset(offset: androidx.compose.ui.geometry.Offset): Any = offset

@JvmName("offsetPlus")
fun offsetPlus(a: androidx.compose.ui.geometry.Offset, b: androidx.compose.ui.geometry.Offset) = a + b

@JvmName("offsetX")
fun offsetX(offset: androidx.compose.ui.geometry.Offset): Float = offset.x

@JvmName("offsetY")
fun offsetY(offset: androidx.compose.ui.geometry.Offset): Float = offset.y

/** `modifier.padding(horizontal = h.dp, vertical = v.dp)` (PaddingKt's `padding-VpY3zN4`, minified `b_2.j`). */
@JvmName("paddingHV")
fun paddingHV(modifier: androidx.compose.ui.Modifier, horizontal: Float, vertical: Float): androidx.compose.ui.Modifier =
    modifier.padding(horizontal.dp, vertical.dp)

/** PlanScreens' `renewalControls()`, in the form PurgeVisitorsPrompt's kinds 1 to 4 call it (changed first). */
@JvmName("renewalControls")
fun renewalControls(changed: Int, composer: Composer) = composer.compose(changed) { app.ui.renewalControls() }
