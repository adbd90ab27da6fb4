/*
 * Computes, once in the constructor, three display values from route progress: the remaining route
 * distance as text, the remaining time of the current leg as bold numbers each followed by a unit
 * word, and the clock time when that time runs out. The remaining time scales the leg's total
 * duration by the share of leg distance not yet covered. That one value feeds both the spans and
 * the arrival time.
 */
package app.duration

import android.app.Application
import android.graphics.Typeface.BOLD
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import app.distance.DistanceFormatter
import app.spans.SpanItem
import app.time.TimeFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import route.progress.RouteProgress
import tt.push.app.R

/**
 * A [DurationLabel] holds the formatted remaining distance, the remaining duration as styled spans,
 * and the formatted arrival time.
 *
 * @param application used for loading resources
 * @param formatter formats the remaining distance
 * @param progress of the route
 * @param override specifies if [TimeFormat] is in 12 or 24 hour mode
 */
class DurationLabel(
  application: Application,
  formatter: DistanceFormatter,
  progress: RouteProgress,
  override: TimeFormat
) {
  @JvmField val durationText: String
  @JvmField val durationSpans: SpannableStringBuilder
  @JvmField val timeText: String

  init {
    durationText = formatter.formatDistance(progress.distanceRemaining).toString()
    val legProgress = progress.toRouteLegProgress()
    val leg = legProgress.routeLeg
    val fractionTraveled = if (leg.distance > 0.0) {
      // Share of the leg already covered. The inner max treats a remaining distance longer than
      // the leg as zero travelled. Example: a 10000 m leg with 2500 m left gives 0.75.
      Math.max(0.0, Math.max(0.0, leg.distance - legProgress.distanceRemaining) / leg.distance).toFloat()
    } else 0f
    // Continuing the example, a 1200 s leg leaves 0.25 × 1200 = 300 s. The fraction of a second is
    // dropped by toLong below.
    val durationRemaining = (1 - fractionTraveled) * leg.duration
    val seconds = durationRemaining.toLong()

    // Only negative seconds are rejected. Zero passes and ends in the one-minute fallback.
    val days = if (seconds < 0) throw IllegalArgumentException("Duration must be greater than zero.")
    else TimeUnit.SECONDS.toDays(seconds)
    val withoutDays = seconds - TimeUnit.DAYS.toSeconds(days)
    val hours = TimeUnit.SECONDS.toHours(withoutDays)
    val withoutHours = withoutDays - TimeUnit.HOURS.toSeconds(hours)
    var minutes = TimeUnit.SECONDS.toMinutes(withoutHours)
    // Leftover seconds round to the nearest minute. 150 s is 2 min 30 s, so it shows 3 min, while
    // 149 s shows 2 min.
    if (withoutHours - TimeUnit.MINUTES.toSeconds(minutes) >= 30) minutes++

    val spans = mutableListOf<SpanItem?>()
    val res = application.resources
    val isDaysPositive = days > 0

    when {
      isDaysPositive -> {
        val dayString = res.getQuantityString(R.plurals.numberOfDays, days.toInt())
        val format = String.format(" %s ", dayString)
        spans += SpanItem(StyleSpan(BOLD), days.toString())
        spans += SpanItem(RelativeSizeSpan(1f), format)
      }
    }
    when (hours) {
      0L -> Unit
      else -> {
        val hrString = application.getString(R.string.hr)
        val format = String.format(" %s ", hrString)
        spans += SpanItem(StyleSpan(BOLD), hours.toString())
        spans += SpanItem(RelativeSizeSpan(1f), format)
      }
    }
    when (minutes) {
      0L -> Unit
      else -> {
        val minString = application.getString(R.string.min)
        val format = String.format(" %s ", minString)
        spans += SpanItem(StyleSpan(BOLD), minutes.toString())
        spans += SpanItem(RelativeSizeSpan(1f), format)
      }
    }
    // Under 30 s every unit is zero, so the label still shows 1 min instead of nothing.
    if (!isDaysPositive && hours == 0L && minutes == 0L) {
      val minString = application.getString(R.string.min)
      val format = String.format(" %s ", minString)
      spans += SpanItem(StyleSpan(BOLD), "1")
      spans += SpanItem(RelativeSizeSpan(1f), format)
    }

    // Each item's span covers exactly its own text. The exclusive bounds keep a span from growing
    // onto text appended after it.
    durationSpans = spans.filterNotNull().fold(SpannableStringBuilder()) { sb, entry ->
      sb.append(entry.text, entry.span, SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    val time = Calendar.getInstance()
    val is24 = DateFormat.is24HourFormat(application)
    // Arrival is the current time plus the remaining seconds, truncated to an Int.
    time.add(Calendar.SECOND, durationRemaining.toInt())

    // An explicit override wins over the device setting. %tk gives an hour from 0 to 23, %tl an
    // hour from 1 to 12, and %tp the locale's am/pm marker.
    timeText = when {
      override == TimeFormat.TWELVE_HOURS -> String.format(Locale.getDefault(), "%tl:%tM %tp", time, time, time)
      override == TimeFormat.TWENTY_FOUR_HOURS -> String.format(Locale.getDefault(), "%tk:%tM", time, time)
      is24 -> String.format(Locale.getDefault(), "%tk:%tM", time, time)
      else -> String.format(Locale.getDefault(), "%tl:%tM %tp", time, time, time)
    }
  }
}
