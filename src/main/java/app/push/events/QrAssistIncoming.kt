package app.push.events

import push.app.core.QrAssistRequest

/** An incoming QR assist request. */
data class QrAssistIncoming(val request: QrAssistRequest) : StreamEvent()
