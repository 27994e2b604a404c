/*
 * A full-screen, undimmed bottom dialog holding a tabbed ViewPager2 of settings pages, which here
 * is a single capture page. The init block configures the window, builds the pages and links tabs
 * to pages through TabLayoutMediator. Closing the dialog in any way runs the capture page's
 * applySettings and then restores immersive mode on the activity. setListener hands the camera
 * listener to the capture page and has to be called before that page's view is created.
 */
package com.teltetix.capview.view

import android.app.Activity
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.teltetix.capview.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jiangdg.ausbc.MultiCameraClient
import com.jiangdg.ausbc.base.BaseDialog
import com.jiangdg.ausbc.camera.bean.PreviewSize
import databinding.DialogSettingBinding
import settings.SecondarySettingFragment
import settings.SettingPagerAdapter

class SettingDialog(activity: Activity): BaseDialog(activity, 1.0f), View.OnClickListener {
    /**
     * Implemented by the caller: getCamera gives the capture page its current size and device, and
     * onPreviewChanged receives the applied size and fps.
     */
    interface CameraListener {

        fun onPreviewChanged(size: PreviewSize, fps:Int)

        fun getCamera(): MultiCameraClient.ICamera?
    }

    private var captureSettingFragment: CaptureSettingFragment
    private var secondaryFragment: SecondarySettingFragment
    private lateinit var binding: DialogSettingBinding
    private var listener: CameraListener? = null

    override fun getContentLayoutId(): Int = R.layout.dialog_setting

    override fun getContentView(): View {
        // init reads binding.viewPager and binding.tabLayout, so this inflation has to have
        // happened before that block runs.
        binding = DialogSettingBinding.inflate(mDialog.layoutInflater)
    return binding.root
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            else -> {
                // do nothing
            }
        }
    }

    private fun setTabText(titles: List<String>, tab: TabLayout.Tab, position: Int) {
        tab.setText(titles[position])
    }

    init {

        mDialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            // Hides the status and navigation bars while the dialog is up; IMMERSIVE_STICKY lets a
            // swipe show them only briefly.
            decorView.systemUiVisibility =(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)


            attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                // Writing the attributes back makes the window apply the MATCH_PARENT size.
                mDialog.window?.attributes = this
            }
        }
        mDialog.window?.setDimAmount(0f)
        setCanceledOnTouchOutside(true)
        // 设置dialog是否可以消失
        setCancelable(true)

        captureSettingFragment = CaptureSettingFragment()
        secondaryFragment = SecondarySettingFragment()
        // Titles and fragments match by index. setTabText reads titles[position], so each fragment
        // needs a title.
        val titles = listOf(mContext.getString(R.string.title_capture))
        // The adapter casts mContext to FragmentActivity, so the dialog must be built from one;
        // each entry here becomes one tab.
        val fragments = listOf(
            captureSettingFragment,
        )

        // dynamically add tabs based on the number of fragments
        binding.viewPager.adapter = SettingPagerAdapter(mContext as FragmentActivity, fragments)
        // Setup TabLayout with ViewPager2 here
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> setTabText(titles, tab, position) }.attach()
        // Fires on cancel, on a touch outside and on dismiss alike, so the picks are applied
        // however the dialog closes.
        mDialog.setOnDismissListener {
            onDialogDismiss(activity, it)
        }
    }

    private fun onDialogDismiss(
        activity: Activity,
        dialog: DialogInterface
    ) {
        captureSettingFragment.applySettings()
        // Sets the same flags as init, this time on the activity window, so the activity stays
        // immersive after the dialog is gone.
        activity.window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }


    /**
     * Stored here and passed on to the capture page, whose initView reads it.
     */
    fun setListener(listener: CameraListener) {
        this.listener = listener
        captureSettingFragment.setListener(listener)
    }


}
