package app.usb.adb

import android.content.Context
import android.hardware.usb.UsbManager

/** What a USB enrolment runs in: the app's context and its USB manager. */
class UsbEnvironment(val context: Context) {
    val usbManager: UsbManager = context.getSystemService(UsbManager::class.java)!!
}
