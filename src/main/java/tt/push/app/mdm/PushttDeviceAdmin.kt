package tt.push.app.mdm

import android.app.admin.DeviceAdminReceiver

/**
 * The app's device admin component: device and profile ownership are granted to it, and the
 * device policy calls name it as their admin.
 */
class PushttDeviceAdmin : DeviceAdminReceiver()
