/*
 * Renders the body of a receiver settings card where the user picks how aircraft or vessel data
 * reaches the app and then starts it. The optional picker writes a DataLink into sourceType, and
 * the when block reads that same state to show one of three forms: fixed USB instructions, a JSON
 * URL field bound to jsonUrl, or a host:port field bound to baseStationHost. The main button turns
 * the selected source into one address and passes it, with all three states, to ReceiverUrlAction.
 * showExchangeHint switches the card into a restart-and-pause form.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.compose.compose
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.ReceiverUrlAction
import app.dispatch2.AppHub

/**
 * Content of the ADS-B/AIS receiver card: source picker plus per-source URL/host entry fields.
 */
class ReceiverSourceCard(
    private val showSourcePicker: Boolean,
    private val address: String,
    private val showExchangeHint: Boolean,
    private val sourceType: MutableState<DataLink>,
    private val context: Context,
    private val jsonUrl: MutableState<String>,
    private val baseStationHost: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Takes the column scope, the composer and the changed bitmask, the same shape as a composable
     * column-content lambda, and runs its layout through the compose extension with changed.
     */
    override fun invoke(p1: ColumnScope, composer: Composer, changed: Int) = composer.compose(changed) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
            Text(
                "RECEIVER SOURCE",
                color = AppColors.current.dim,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            )
            // The radio rows appear only when showSourcePicker is true. Otherwise sourceType keeps
            // whatever value the caller set, and only that branch below is shown. Each row is
            // selected when sourceType equals its DataLink, and clicking it writes that value,
            // which switches the form below.
            if (showSourcePicker) {
                RadioRow(
                    "USB receiver on this phone",
                    "Powered OTG · Dump1090 Android",
                    sourceType.value == DataLink.PHONE_USB,
                    { sourceType.value = DataLink.PHONE_USB },
                )
                RadioRow(
                    "Raspberry Pi / network JSON",
                    "readsb or dump1090 aircraft.json",
                    sourceType.value == DataLink.JSON,
                    { sourceType.value = DataLink.JSON },
                )
                RadioRow(
                    "BaseStation TCP decoder",
                    "SBS-1 stream on this LAN",
                    sourceType.value == DataLink.BASESTATION,
                    { sourceType.value = DataLink.BASESTATION },
                )
            }
            // Only the branch for the current sourceType is composed. The text states are held
            // outside this card, so a JSON URL typed here is still there after switching to
            // BASESTATION and back.
            when (sourceType.value) {
                DataLink.PHONE_USB -> {
                    Text(
                        "Connect the ADS-B receiver through a powered USB-OTG hub. " +
                            "The SDR Driver gives Android access to the USB radio; " +
                            "Dump1090 decodes aircraft. In Dump1090, turn on " +
                            "BaseStation TCP Server; push.tt listens on localhost port 30003.",
                        color = AppColors.current.muted,
                        fontSize = 12.sp,
                    )
                    // Each install button has weight 1f, so the two split the row width equally
                    // after the 8 dp gap.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Each button passes a fixed package id to the Context extension
                        // installAdsbApp.
                        OutlinedButton(
                            onClick = { context.installAdsbApp("com.flightradar24.adsbdemo") },
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Install Dump1090")
                        }
                        OutlinedButton(
                            onClick = { context.installAdsbApp("marto.rtl_tcp_andro") },
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Install SDR Driver")
                        }
                    }
                    // This loopback endpoint is the same one the start button falls back to for
                    // PHONE_USB. The shown text and the address actually used must be changed
                    // together.
                    Text(
                        "sbs://127.0.0.1:30003",
                        color = AppColors.current.accent2,
                        fontSize = 11.sp,
                        fontFamily = FontFamily.Monospace,
                    )
                }
                DataLink.JSON -> {
                    // showSourcePicker also sets the wording and the placeholder. With the picker
                    // it asks for an aircraft.json URL, and without it for a vessels JSON URL.
                    // Both write to jsonUrl.
                    Text(
                        if (showSourcePicker) {
                            "Enter the aircraft.json URL from a Raspberry Pi, readsb or dump1090 receiver."
                        } else {
                            "Enter the JSON vessels URL exposed by AIS-catcher."
                        },
                        color = AppColors.current.muted,
                        fontSize = 12.sp,
                    )
                    // The field is controlled: it shows jsonUrl.value and each edit replaces that
                    // value. The Uri keyboard and singleLine keep the input to one URL line.
                    OutlinedTextField(
                        jsonUrl.value,
                        { jsonUrl.value = it },
                        Modifier.fillMaxWidth(),
                        label = { Text("JSON URL") },
                        placeholder = {
                            Text(
                                if (showSourcePicker) {
                                    "http://RECEIVER.local/data/aircraft.json"
                                } else {
                                    "http://SERVER/ais/vessels.json"
                                },
                                color = AppColors.current.dim,
                                fontSize = 12.sp,
                            )
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                    )
                    if (showSourcePicker) {
                        Text(
                            "ADSBexchange image: http://adsbexchange.local/tar1090/data/aircraft.json",
                            color = AppColors.current.accent2,
                            fontSize = 10.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
                DataLink.BASESTATION -> {
                    Text(
                        "Enter an SBS-1/BaseStation TCP server on the private network.",
                        color = AppColors.current.muted,
                        fontSize = 12.sp,
                    )
                    // Host and port stay one raw string in baseStationHost, such as
                    // RECEIVER:30003. Nothing here splits or checks that string before the start
                    // action uses it.
                    OutlinedTextField(
                        baseStationHost.value,
                        { baseStationHost.value = it },
                        Modifier.fillMaxWidth(),
                        label = { Text("Host:port") },
                        placeholder = {
                            Text("RECEIVER:30003", color = AppColors.current.dim, fontSize = 12.sp)
                        },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        singleLine = true,
                    )
                }
            }
            // A non-null status is shown in orange below the fields. A null status shows nothing.
            AppHub.localAdsbStatus.value?.let {
                Text(it, color = AppColors.current.orange, fontSize = 12.sp)
            }
            // The address is resolved at click time. JSON sends jsonUrl, BASESTATION sends
            // baseStationHost, and any other source, PHONE_USB included, sends the fixed sbs
            // loopback endpoint. For example, with BASESTATION selected and the field holding
            // pi:30003, ReceiverUrlAction receives pi:30003.
            Button(
                onClick = {
                    ReceiverUrlAction(when (sourceType.value) { DataLink.JSON -> jsonUrl.value; DataLink.BASESTATION -> baseStationHost.value; else -> "sbs://127.0.0.1:30003" }, sourceType as MutableState<Any?>, jsonUrl as MutableState<Any?>, baseStationHost as MutableState<Any?>, 1).invoke()
                },
                modifier = Modifier.fillMaxWidth().height(48.dp).pressScale(),
                colors = primaryButtonColors(),
            ) {
                // When showExchangeHint is true the label reads Restart receiver, but the click
                // does the same work either way.
                Text(if (showExchangeHint) "Restart receiver" else "Start receiver")
            }
            // The pause button exists only in hint mode and calls AppHub.pauseReceiverBridge
            // directly.
            if (showExchangeHint) {
                OutlinedButton(
                    onClick = AppHub::pauseReceiverBridge,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text("Pause map refresh")
                }
            }
        }
    }
}
