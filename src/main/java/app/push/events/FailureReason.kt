package app.push.events

/** Why an operation failed; [Failed] gives the reason as free text. */
sealed interface FailureReason
