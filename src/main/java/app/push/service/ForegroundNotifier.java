/*
 * Moves ReceiverBridgeService to the foreground, showing the given notification under notification
 * id 4.
 */
package app.push.service;

import android.app.Notification;

import tt.push.app.bridge.ReceiverBridgeService;

public abstract class ForegroundNotifier {
    public static void startForegroundNotification(ReceiverBridgeService service, Notification notification) {
        // 16 is the connected-device foreground service type.
        service.startForeground(4, notification, 16);
    }
}
