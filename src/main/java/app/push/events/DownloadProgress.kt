package app.push.events

/** Progress of a download; [DownloadingState] is one in progress with its percentage. */
interface DownloadProgress
