// Stand-in for the USB camera library's toast helper: only the member this app calls.
package com.jiangdg.ausbc.utils

import android.app.ActivityThread
import android.widget.Toast

object ToastUtils {
    fun show(resId: Int) {
        Toast.makeText(ActivityThread.currentApplication(), resId, Toast.LENGTH_SHORT).show()
    }
}
