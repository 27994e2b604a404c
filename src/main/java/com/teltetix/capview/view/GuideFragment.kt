package com.teltetix.capview.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.teltetix.capview.R
import databinding.FragmentGuideBinding

/**
 * First-run guide, shown once. Its button goes on to the main screen.
 */
class GuideFragment : Fragment() {
    private lateinit var mViewBinding: FragmentGuideBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mViewBinding = FragmentGuideBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.btnStart.setOnClickListener {
            findNavController().navigate(R.id.action_guideFragment_to_mainFragment)
        }
    }
}
