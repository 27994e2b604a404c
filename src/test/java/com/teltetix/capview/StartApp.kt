/*
 * Prints what a user sees on a start with a camera attached. After one second it walks the showing
 * dialog's window, or the activity's window if no dialog shows, and prints each visible TextView's
 * text depth first.
 */
package com.teltetix.capview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The README's start (run only when named): a camera attached, MainActivity started, then the screen's texts. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = launch(attachUsbCamera()).get()
        waitOneSecond()
        val dialog = ShadowDialog.getLatestDialog()
        println("== The screen shows:")
        printTexts((if (dialog?.isShowing == true) dialog.window!! else activity.window).decorView)
    }

    private fun printTexts(view: View) {
        // Buttons extend TextView, so their labels print too; isShown skips views that are hidden
        // or sit inside hidden parents.
        if (view is TextView && view.isShown) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
