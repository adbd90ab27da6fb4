/*
 * Draws one of several small composable blocks, chosen by [kind] when the object is invoked as a
 * composable function with a composer and change flags. [first] and [second] are untyped payloads
 * that each branch casts to the types its block needs, so a caller must pair each kind with
 * matching arguments or the cast throws during composition. Kinds 0 to 7 each map to a fixed
 * block, and any other value draws a channel's list-number line. Kind 7 builds the send-later
 * sheet, whose preset times are recomputed from the clock on every composition.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import callouts.ActionCallout
import java.util.Calendar
import mail.MailConversationRow
import app.theme.ThemeColors
import push.app.core.AircraftContact
import push.app.core.Channel
import push.app.core.MailConversation
import push.app.core.MetarObs
import push.app.core.WeatherAlertPreference
import ui.pressScale

/** Small composable blocks used by several screens; [kind] picks the block that is drawn. */
class ComposeBlocks(
	val kind: Int,
	val first: Any,
	val second: Any,
) : (Composer, Int) -> Unit {

	constructor(first: Any, ignored: Int, kind: Int, second: Any) : this(kind, first, second)

	override fun invoke(composer: Composer, changed: Int) {
		val block: @Composable () -> Unit = { content(kind, first, second) }
		// At runtime a composable lambda takes the composer and the changed flags; run it with the caller's.
		@Suppress("UNCHECKED_CAST")
		(block as (Composer, Int) -> Unit).invoke(composer, changed)
	}

	/**
	 * Casts to function types are checked only against the erased function type, so a lambda with
	 * the wrong parameter types passes here and fails only when it is called.
	 */
	@Suppress("UNCHECKED_CAST")
	@Composable
	private fun content(kind: Int, first: Any, second: Any) {
		when (kind) {
			0 -> {
				AircraftContactRow(first as AircraftContact, second as (AircraftContact) -> Unit)
			}

			1 -> {
				// One severe-weather alert rule.
				val preference = first as WeatherAlertPreference
				val colors = second as ThemeColors
				Column {
					Text("Severe weather alerts", fontWeight = w3.s_2.Q)
					// A blank or whitespace-only label falls back to the facility name for the
					// second line.
					val label = preference.label
					Text(
						if (label.isBlank()) preference.facilityName else label,
						color = colors.textSecondary,
						fontSize = 12.sp,
						fontWeight = w3.s_2.L
					)
				}
			}

			2 -> {
				// One global-forecast source row.
				val model = first as ForecastModel
				val colors = second as ThemeColors
				Column {
					Text(model.name + " model", color = colors.textPrimary)
					Text(model.source + " global forecast", color = colors.textSecondary, fontSize = 10.sp)
				}
			}

			3 -> {
				val colors = first as ThemeColors
				Icon(
					second as ImageVector,
					contentDescription = null,
					modifier = Modifier.size(21.dp),
					tint = colors.icon
				)
			}

			4 -> {
				showFlightCategory(first as String, second as MetarObs)
			}

			5 -> {
				ActionCallout(first as String, second as () -> Unit)
			}

			6 -> {
				MailConversationRow(first as MailConversation, second as () -> Unit)
			}

			7 -> {
				this.dropdownItem(first as ThemeColors, second as (String) -> Unit)
			}

			else -> {
				// Any kind outside 0 to 7 lands here, so a Channel and ThemeColors pair renders
				// whatever unlisted number is passed as the kind.
				val channel = first as Channel
				val colors = second as ThemeColors
				Text("List #" + channel.listNumber, color = colors.textPrimary)
			}
		}
	}

	/** "Send later" sheet: a short explanation and preset send times. */
	@Composable
	private fun dropdownItem(colors: ThemeColors, onPick: (String) -> Unit) {
		Column(
			modifier = Modifier
				.background(colors.surface, MaterialTheme.shapes.extraLarge)
				.padding(20.dp)
				.fillMaxWidth(0.9f)
		) {
			Text("Send later", color = colors.textPrimary, style = MaterialTheme.typography.titleMedium)
			Spacer(Modifier.height(6.dp))
			Text(
				"It waits in Drafts until then. Edit or cancel it there.",
				color = colors.textSecondary,
				fontSize = 13.sp
			)
			Spacer(Modifier.height(12.dp))
			val now = System.currentTimeMillis()
			val toStamp = TimeFormatter(3)
			val tomorrow = Calendar.getInstance()
			// Adding one day and then pinning the clock to 07:00:00 gives the next calendar day's
			// morning whatever the current hour. For example, 23:30 on one day yields 07:00 on the
			// following day.
			tomorrow.timeInMillis = now + 86_400_000L
			tomorrow.set(Calendar.HOUR_OF_DAY, 7)
			tomorrow.set(Calendar.MINUTE, 0)
			tomorrow.set(Calendar.SECOND, 0)
			val tomorrowMorning = tomorrow.timeInMillis
			val today = Calendar.getInstance()
			today.timeInMillis = now
			// This is today's 18:00:00 in the default time zone, which may already be past.
			today.set(Calendar.HOUR_OF_DAY, 18)
			today.set(Calendar.MINUTE, 0)
			today.set(Calendar.SECOND, 0)
			val thisEvening = today.timeInMillis
			// At 16:30 the list has three entries, because 18:00 is 90 minutes away. At 17:55, or
			// at any time after 18:00, it has two, since the evening is then within 600,000 ms or
			// already past.
			val options = buildList {
				add(Pair("In an hour", toStamp(now + 3_600_000L)))
				// Offer the evening only while it is still more than ten minutes away.
				if (thisEvening > now + 600_000L) {
					add(Pair("This evening", toStamp(thisEvening)))
				}
				add(Pair("Tomorrow morning", toStamp(tomorrowMorning)))
			}
			// Each row passes its own stamp to [onPick] on press, and the label is display text
			// only.
			for ((label, stamp) in options) {
				Text(
					label,
					modifier = Modifier
						.fillMaxWidth()
						.pressScale(0.98f) { onPick(stamp) }
						.padding(vertical = 12.dp),
					color = colors.textPrimary,
					fontSize = 15.sp
				)
			}
		}
	}
}
