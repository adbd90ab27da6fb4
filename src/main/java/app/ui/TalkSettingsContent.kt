/*
 * Packs four unrelated settings sections behind one composable call: each public constructor
 * stores a variant code plus its arguments in the untyped slots source, label, firstState,
 * secondState and thirdState, and invoke dispatches on the code to a private composable that casts
 * those slots back. The slot order differs per constructor, so each composable's casts must mirror
 * its own constructor exactly. Editable values live in MutableState objects owned by the caller,
 * which the sections read and write directly, so changes show up both here and in the caller.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.talk.TalkGroupLabels
import app.theme.ColorValues
import tt.push.app.R
import push.app.core.TimeEntriesResponse

/** Dialog and panel contents, one composable per variant. */
@Suppress("UNCHECKED_CAST")
class TalkSettingsContent private constructor(
    val variant: Int,
    val source: Any?,
    val label: Any?,
    val outbound: Boolean,
    val firstState: Any?,
    val secondState: Any?,
    val thirdState: Any?,
) {
    /** Time-entries panel. */
    constructor(
        response: TimeEntriesResponse,
        label: String?,
        onChange: (String) -> Unit,
        outbound: Boolean,
        onFirstAction: () -> Unit,
        onSecondAction: () -> Unit,
    ) : this(1, response, label, outbound, onChange, onFirstAction, onSecondAction)

    /** Caller-ID verification section. */
    constructor(
        outbound: Boolean,
        colors: ColorValues,
        normalizedNumber: String?,
        numberState: MutableState<String>,
        codeState: MutableState<String>,
        errorState: MutableState<String?>,
    ) : this(0, colors, normalizedNumber, outbound, numberState, codeState, errorState)

    /** Name, description and mode switches. */
    constructor(
        outbound: Boolean,
        colors: ColorValues,
        nameState: MutableState<String>,
        descriptionState: MutableState<String>,
        quickConnectState: MutableState<Boolean>,
        taxiState: MutableState<Boolean>,
    ) : this(3, colors, taxiState, outbound, nameState, descriptionState, quickConnectState)

    /** Confirm button. */
    constructor(
        outbound: Boolean,
        onConfirm: (Any?, Any?, Any?) -> Unit,
        busyState: MutableState<Boolean>,
        firstValueState: MutableState<*>,
        secondValueState: MutableState<*>,
        colors: ColorValues,
    ) : this(2, colors, onConfirm, outbound, busyState, firstValueState, secondValueState)

    /**
     * Lets callers render an instance as content(); variant 3 and any other unmatched code fall
     * through to the mode section.
     */
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> verificationSection()
            1 -> settingsPanel()
            2 -> actionButton()
            else -> modeSection()
        }
    }

    @Composable
    private fun verificationSection() {
        // These casts follow constructor 0's layout, where label holds normalizedNumber; the
        // generic type arguments are unchecked, so a mismatch would only fail later, when a value
        // is used.
        val labelColors = source as ColorValues
        val numberState = firstState as MutableState<String>
        val codeState = secondState as MutableState<String>
        val errorState = thirdState as MutableState<String?>
        Column {
            // Only the explanation text changes with outbound; the fields below behave the same
            // either way.
            val hint = if (outbound) {
                "The carrier will call this number and ask for the code shown next. Once verified, it is shared as an outbound caller ID for your organisation."
            } else {
                "The carrier will call your number and ask for the code shown next. Once verified, people you call can see and call back this personal number."
            }
            Text(hint, color = labelColors.secondary, fontSize = 13.sp)
            // Typing a new number also clears errorState, so an error from an earlier attempt
            // disappears as soon as the user edits.
            OutlinedTextField(
                value = numberState.value,
                onValueChange = {
                    numberState.value = it
                    errorState.value = null
                },
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                label = CallerIdLabels.numberLabel,
                placeholder = CallerIdLabels.numberPlaceholder,
                // A non-blank number that could not be normalized is flagged.
                isError = numberState.value.isNotBlank() && label == null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
            )
            // Unlike the number field, editing the code leaves errorState untouched.
            OutlinedTextField(
                value = codeState.value,
                onValueChange = { codeState.value = it },
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                label = CallerIdLabels.codeLabel,
                singleLine = true,
            )
            Text(
                "Caller-ID verification is for outbound calls only. It does not route incoming calls or SMS into World Phone.",
                modifier = Modifier.padding(top = 10.dp),
                color = labelColors.muted,
                fontSize = 11.sp,
            )
            // Copying the state value into a local lets Kotlin smart-cast it to non-null, which a
            // MutableState property read cannot be.
            val value2 = errorState.value
            if (value2 != null) {
                Text(
                    value2,
                    modifier = Modifier.padding(top = 8.dp),
                    color = labelColors.error,
                    fontSize = 12.sp,
                )
            }
        }
    }

    @Composable
    private fun settingsPanel() {
        // Pure pass-through: in constructor 1 firstState holds onChange and secondState and
        // thirdState hold the two actions, in the order TimeEntriesContent expects.
        TimeEntriesContent(
            source as TimeEntriesResponse,
            label as String?,
            firstState as (String) -> Unit,
            outbound,
            secondState as () -> Unit,
            thirdState as () -> Unit,
        )
    }

    @Composable
    private fun actionButton() {
        val colors = source as ColorValues
        // Constructor 2 put onConfirm in the label slot and colors in source.
        val onConfirm = label as (Any?, Any?, Any?) -> Unit
        val busyState = firstState as MutableState<Boolean>
        val firstValueState = secondState as MutableState<*>
        val secondValueState = thirdState as MutableState<*>
        // The click passes the busy flag and both values as they are at click time. The button is
        // disabled only when busy and outbound is false: busy true with outbound false disables
        // it, while busy true with outbound true keeps it enabled.
        Button(
            onClick = { onConfirm(busyState.value, firstValueState.value, secondValueState.value) },
            enabled = !busyState.value || outbound,
        ) {
            LabeledRow(colors)
        }
    }

    @Composable
    private fun modeSection() {
        val colors = source as ColorValues
        val nameState = firstState as MutableState<String>
        val descriptionState = secondState as MutableState<String>
        val quickConnectState = thirdState as MutableState<Boolean>
        // Constructor 3 stored taxiState in the label slot, not in one of the three state slots.
        val taxiState = label as MutableState<Boolean>
        val typography = TextStyleHolder.typography
        Column {
            // The error flag depends only on outbound and emptiness: with outbound false any
            // non-empty name is marked, and with outbound true it never is.
            OutlinedTextField(
                value = nameState.value,
                onValueChange = { nameState.value = it },
                label = TalkGroupLabels.nameLabel,
                supportingText = { NameSupportingText(colors, nameState) },
                isError = nameState.value.isNotEmpty() && !outbound,
                singleLine = true,
            )
            OutlinedTextField(
                value = descriptionState.value,
                onValueChange = { descriptionState.value = it },
                modifier = Modifier.padding(top = 8.dp),
                label = TalkGroupLabels.descriptionLabel,
            )
            // The weighted column takes all width left over, which pushes the switch to the row's
            // end.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.talk_quick_connect),
                        color = colors.primary,
                        style = typography.bodyMedium,
                    )
                    Text(
                        "Starts sending before the floor reply arrives.",
                        color = colors.secondary,
                        style = typography.bodySmall,
                    )
                }
                // Toggling writes straight to the caller's state, which triggers the recomposition
                // that shows or hides the warning below.
                Switch(quickConnectState.value, { quickConnectState.value = it })
            }
            // The warning exists only while quick connect is on and vanishes as soon as it is
            // switched off.
            if (quickConnectState.value) {
                Text(
                    "Best for low-traffic channels. If two people press at once, one may start speaking before being told the channel is busy.",
                    modifier = Modifier.padding(top = 8.dp),
                    color = colors.warning,
                    style = typography.bodySmall,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.talk_p2p_taxi),
                        color = colors.primary,
                        style = typography.bodyMedium,
                    )
                    Text(
                        "Members request rides; only designated drivers receive them.",
                        color = colors.secondary,
                        style = typography.bodySmall,
                    )
                }
                // Same layout as the quick-connect row, but turning this switch on adds no
                // warning.
                Switch(taxiState.value, { taxiState.value = it })
            }
        }
    }
}
