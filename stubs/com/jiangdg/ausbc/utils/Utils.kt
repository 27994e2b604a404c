// Stand-in for the USB camera library's helpers: the screen wake lock that this app takes and frees.
package com.jiangdg.ausbc.utils

import android.content.Context
import android.os.PowerManager

object Utils {
    @Suppress("DEPRECATION")
    fun wakeLock(context: Context): PowerManager.WakeLock =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "capview:screen").apply { acquire() }

    fun wakeUnLock(wakeLock: PowerManager.WakeLock) {
        if (wakeLock.isHeld) wakeLock.release()
    }
}
