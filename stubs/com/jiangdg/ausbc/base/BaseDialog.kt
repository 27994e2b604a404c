// Stand-in for the USB camera library's dialog base: a Dialog whose content the subclass gives
// (getContentView, else getContentLayoutId), its width that part of the screen's.
package com.jiangdg.ausbc.base

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window

abstract class BaseDialog(activity: Activity, widthRatio: Float) {
    protected val mContext: Activity = activity
    protected val mDialog = Dialog(activity)

    protected abstract fun getContentLayoutId(): Int

    protected open fun getContentView(): View? = null

    init {
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(getContentView() ?: mDialog.layoutInflater.inflate(getContentLayoutId(), null))
        mDialog.window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * widthRatio).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) = mDialog.setCanceledOnTouchOutside(cancel)

    fun setCancelable(cancelable: Boolean) = mDialog.setCancelable(cancelable)

    fun show() = mDialog.show()
}
