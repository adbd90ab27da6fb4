package app.ui

/** The fields TrimmedInputSetter edits, each capped at its own length. */
data class FormDraft(
    val description: String,
    val notes: String,
    val name: String,
    val headline: String,
    val address: String,
    val tag: String
)
