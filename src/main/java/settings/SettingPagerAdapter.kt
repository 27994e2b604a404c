/*
 * Feeds ViewPager2 from a fixed list: the count is the list's size, and position n gets the list's
 * fragment n.
 */
package settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The settings dialog's pages: one a fragment, in the order given. */
class SettingPagerAdapter(activity: FragmentActivity, private val fragments: List<Fragment>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
