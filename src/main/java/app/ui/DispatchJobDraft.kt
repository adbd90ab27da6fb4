/*
 * Immutable form state for a dispatch job: strings default to empty except kind and priority, and
 * dueInMinutes defaults to null.
 */
package app.ui

data class DispatchJobDraft(
	val destinationLabel: String = "",
	val kind: String = "route",
	val priority: String = "routine",
	val reference: String = "",
	val contactName: String = "",
	val contactPhone: String = "",
	val details: String = "",
	val instructions: String = "",
	val dueInMinutes: Int? = null,
)
