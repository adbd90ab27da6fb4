/*
 * A stream event with from and to strings and a count of shifts.
 */
package app.push.events

data class SchedulePublished(val from: String, val to: String, val shifts: Int) : StreamEvent()
