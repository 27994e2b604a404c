/*
 * Hosts the app's navigation graph and decides what the user sees at startup. It hides the system
 * bars and asks for camera and audio permission when launched with a "device" UsbDevice extra. It
 * then shows a privacy dialog unless consent was already stored. Accepting the dialog, or a
 * granted camera permission, schedules navigateToNext one second later, which routes to the guide
 * on the first run and to MainFragment afterwards. PreferenceUtils holds the shared state (privacy
 * agreed, guide shown), and a wake lock is held from onStart to onStop to keep the screen on while
 * the activity is visible.
 */
package com.teltetix.capview

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.os.PowerManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltetix.capview.view.GuideFragment
import com.teltetix.capview.view.MainFragment
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jiangdg.ausbc.utils.ToastUtils
import com.jiangdg.ausbc.utils.Utils
import databinding.ActivityMainBinding
import utils.PreferenceUtils

class MainActivity : AppCompatActivity() {
    /**
     * Set in each onStart and released in onStop.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var immersionBar: ImmersionBar? = null
    private lateinit var viewBinding: ActivityMainBinding


    /**
     * Black status and navigation bars, both hidden by FLAG_HIDE_BAR; called in onCreate before
     * setContentView.
     */
    private fun initImmersionBar() {
        immersionBar =
            ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.black)
                .navigationBarColor(R.color.black).fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_BAR).keyboardEnable(true)
        immersionBar?.init()
    }

    private fun showPrivacyDialog() {
        // The dialog can't be cancelled, so the only ways out are agree, which stores consent and
        // moves on, or disagree, which closes the activity.
        if (PreferenceUtils.shouldShowPrivacy(this)) {
            val message = getString(R.string.text_privacy_msg)
            val dialog = AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.text_privacy_msg_title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.text_privacy_msg_agree) { di, i ->
                    PreferenceUtils.setPrivacyAgreed(this)
                    showFragmentDelayed(MainFragment())
                }
                .setNegativeButton(R.string.text_privacy_msg_disagree) { di, i ->
                    finish()
                }
                .create()
            dialog.show()
            // The message view is looked up after show(), once the dialog's content exists;
            // LinkMovementMethod makes the links in the HTML message tappable.
            val tvMsg = dialog.findViewById<TextView>(android.R.id.message)
            tvMsg.movementMethod = LinkMovementMethod.getInstance()
            dialog.window?.apply {
                setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.CENTER)
            }
        }
        else
        {
           showFragmentDelayed(MainFragment())
        }
    }

    /**
     * Posts navigateToNext on the main looper after 1000 ms; the destination is chosen there, from
     * the preferences and the current top fragment.
     */
    private fun showFragmentDelayed(fragment: Fragment) {
        android.os.Handler(Looper.getMainLooper()).postDelayed({
            navigateToNext()
        }, 1000)
    }

    private fun navigateToNext() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // On the first run the flag is stored before navigating, so any later call, such as one
        // from a permission result, takes the else branch instead of showing the guide again.
        if (PreferenceUtils.shouldShowGuide(this)) {
            PreferenceUtils.setGuideShown(this)
            navHostFragment?.let {
                it.findNavController().navigate(R.id.action_splashFragment_to_guideFragment)
            }
        } else {
            navHostFragment?.let {
                // If the top child fragment is MainFragment, navigate to itself; stay on GuideFragment; otherwise navigate to MainFragment
                val topFragment = it.childFragmentManager.primaryNavigationFragment
                // When both the privacy agreement and a camera grant schedule navigation, a later
                // call that finds MainFragment on top uses its self action rather than the splash
                // action.
                topFragment?.let { topFrag ->
                    when (topFrag) {
                        is MainFragment -> topFrag.findNavController().navigate(R.id.action_mainFragment_self)
                        is GuideFragment -> { /* do nothing */ }
                        else -> topFrag.findNavController().navigate(R.id.action_splashFragment_to_mainFragment)
                    }
                } ?: run {
                    // There is no primary navigation fragment yet, so the host's own controller
                    // takes the splash-to-main action.
                    it.findNavController().navigate(R.id.action_splashFragment_to_mainFragment)
                }
            }
        }
    }

    private fun requestCameraPermission() {
        // Nothing happens when CAMERA is already granted; no result callback follows, and
        // navigation then depends on the privacy path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.show(R.string.permission_hint)
            }
            // Request code 0 is the case that onRequestPermissionsResult handles;
            // POST_NOTIFICATIONS is added only on API 33 (TIRAMISU) and up.
            ActivityCompat.requestPermissions(this, if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS,
            ) else arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            ), 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initImmersionBar()
        viewBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        intent?.let {
            // as? turns a missing extra or a parcel that is not a UsbDevice into null, which only
            // logs.
            val device = it.getParcelableExtra<Parcelable>("device") as? UsbDevice
            device?.let {
                Log.d("gggg", "onCreate device is not null ${it.productName}")
                requestCameraPermission()
            } ?: run {
                Log.d("gggg", "onCreate device is null")
            }
        }
        // Runs whether or not a device extra was present.
        showPrivacyDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar = null
    }

    /**
     * Runs the same device check as onCreate for an intent delivered to the running activity;
     * navigation follows here only through the permission result.
     */
    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val device = it.getParcelableExtra<Parcelable>("device") as? UsbDevice
            device?.let {
                Log.d("gggg", "onNewIntent device is not null ${it.productName}")
                requestCameraPermission()
            } ?: run {
                Log.d("gggg", "onNewIntentdevice is null")
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            // The outcome is decided by checking CAMERA again rather than grantResults, so a
            // denied RECORD_AUDIO or notification permission alone does not close the activity; a
            // denied camera shows a toast and closes it.
            0 -> if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ToastUtils.show(R.string.permission_hint)
                finish()
            } else  {
                showFragmentDelayed(MainFragment())
            }
            1-> if(ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED) {
                ToastUtils.show(R.string.permission_hint)
                finish()
            }
            else -> {}
        }

    }

    override fun onStart() {
        super.onStart()
        // prevent screen sleep
        wakeLock = Utils.wakeLock(this)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart so the screen-on lock is held only while the activity is visible.
        wakeLock?.apply { Utils.wakeUnLock(this) }
    }


}
