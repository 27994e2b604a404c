/*
 * Shows the guide layout and, when its start button is tapped, follows the guide-to-main
 * navigation action; it saves no preference itself.
 */
package com.teltetix.capview.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltetix.capview.R

/**
 * First-run guide, shown once. Its button goes on to the main screen.
 */
class GuideFragment : Fragment(R.layout.fragment_guide) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_start).setOnClickListener {
            // The action is looked up from the current destination, which must be the guide when
            // the tap lands.
            findNavController().navigate(R.id.action_guideFragment_to_mainFragment)
        }
    }
}
