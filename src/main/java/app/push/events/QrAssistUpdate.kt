/*
 * A stream event that wraps one QrAssistRequest.
 */
package app.push.events

import push.app.core.QrAssistRequest

data class QrAssistUpdate(val request: QrAssistRequest) : StreamEvent()
