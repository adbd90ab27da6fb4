package app.dispatch2

/** Outcome of saving the organisation settings: saved, refused until consent is acknowledged, or failed. */
sealed interface SaveConsentOutcome {
    data object Saved : SaveConsentOutcome

    /** The server answered 428: it stores the settings only with the consent acknowledgement. */
    data object ConsentRequired : SaveConsentOutcome

    data class Failed(val message: String) : SaveConsentOutcome
}
