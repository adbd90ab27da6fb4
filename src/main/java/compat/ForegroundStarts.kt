package compat

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/** Foreground starts with the service type each API level asks for (the radio notification is id 1, the setup notice id 2). */
object ForegroundStarts {
    /** API 30+: a foreground service that may capture the microphone in the background. */
    fun startMicrophone(service: Service, notification: Notification) =
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)

    /** API 34+: a short service, for the signed-out acknowledgement. */
    fun startShortService(service: Service, notification: Notification) =
        service.startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)

    /** API 29 to 33: a foreground start without a type. */
    fun startWithoutType(service: Service, notification: Notification) =
        service.startForeground(2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE)
}
