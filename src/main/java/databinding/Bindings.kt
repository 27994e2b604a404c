// View bindings of the app's layouts, written by hand as there is no Gradle to generate them:
// the root and the views that the code reads.
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.teltetix.capview.R

/**
 * Root only. inflate passes no parent, so the layout root's own layout_ attributes are not applied
 * until it is attached.
 */
class ActivityMainBinding(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}

class DialogSettingBinding(val root: View) {
    /**
     * Both lookups run in the constructor, so the views must exist when the binding is made, and
     * the fields never change afterwards.
     */
    val tabLayout: TabLayout = root.findViewById(R.id.tab_layout)
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            DialogSettingBinding(inflater.inflate(R.layout.dialog_setting, null))
    }
}

class FragmentCaptureSettingBinding(val root: View) {
    val layoutResolution: View = root.findViewById(R.id.layout_resolution)
    val layoutFps: View = root.findViewById(R.id.layout_fps)
    val tvResolution: TextView = root.findViewById(R.id.tv_resolution)
    val tvFps: TextView = root.findViewById(R.id.tv_fps)

    companion object {
        // With attachToParent true, inflate returns parent, not the inflated layout. root is then
        // the parent, and the lookups search all of its children.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentCaptureSettingBinding(inflater.inflate(R.layout.fragment_capture_setting, parent, attachToParent))
    }
}
