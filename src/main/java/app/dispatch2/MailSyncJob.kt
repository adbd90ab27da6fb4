package app.dispatch2

/** Loads the mail view shown again, as a background sync after a push ([background]). */
suspend fun MailSyncJob(background: Boolean) = fetchMailList(AppHub.currentViewState.value)
