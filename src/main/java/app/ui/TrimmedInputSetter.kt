package app.ui

// Caps the edited text at the field's maximum length and passes on the updated form.
class TrimmedInputSetter(
    val next: (FormDraft) -> Unit,
    val formState: FormDraft,
    val kind: Int
) : (String) -> Unit {
    /**
     * Limits are by character count: description and notes 1000, name 80, headline 60, address
     * 100, tag 40. Longer input is cut, not rejected.
     */
    override operator fun invoke(`value`: String) {
        when (kind) {
            0 -> next.invoke(formState.copy(description = `value`.take(1000)))
            1 -> next.invoke(formState.copy(notes = `value`.take(1000)))
            2 -> next.invoke(formState.copy(name = `value`.take(80)))
            3 -> next.invoke(formState.copy(headline = `value`.take(60)))
            4 -> next.invoke(formState.copy(address = `value`.take(100)))
            else -> next.invoke(formState.copy(tag = `value`.take(40)))
        }
    }
}
