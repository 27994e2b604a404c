/*
 * Keeps everything in one private SharedPreferences file and reads each value straight from it,
 * with nothing cached. Both flags default to false, so on a fresh install both should-functions
 * return true until their setter runs. Setters write with apply, so the change is in memory at
 * once and reaches disk later.
 */
package utils

import android.content.Context
import android.hardware.usb.UsbDevice
import com.jiangdg.uvc.UVCCamera

/**
 * The app's saved state: privacy consent, whether the guide was shown, and the frame rate chosen
 * for each camera, keyed by its device name.
 */
object PreferenceUtils {
    private const val KEY_PRIVACY_AGREED = "privacy_agreed"
    private const val KEY_GUIDE_SHOWN = "guide_shown"
    private const val KEY_FPS_PREFIX = "fps_"

    private fun prefs(context: Context) = context.getSharedPreferences("capview", Context.MODE_PRIVATE)

    fun shouldShowPrivacy(context: Context) = !prefs(context).getBoolean(KEY_PRIVACY_AGREED, false)

    fun setPrivacyAgreed(context: Context) = prefs(context).edit().putBoolean(KEY_PRIVACY_AGREED, true).apply()

    fun shouldShowGuide(context: Context) = !prefs(context).getBoolean(KEY_GUIDE_SHOWN, false)

    fun setGuideShown(context: Context) = prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply()

    /**
     * A device never saved gets the driver's default max fps (30 in the tests). The key is the
     * prefix plus the name, e.g. fps_/dev/bus/usb/001/002.
     */
    fun getFps(context: Context, device: UsbDevice) =
        prefs(context).getInt(KEY_FPS_PREFIX + device.deviceName, UVCCamera.DEFAULT_PREVIEW_MAX_FPS)

    fun setFps(context: Context, device: UsbDevice, fps: Int) =
        prefs(context).edit().putInt(KEY_FPS_PREFIX + device.deviceName, fps).apply()
}
