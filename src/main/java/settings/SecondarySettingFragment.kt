package settings

import androidx.fragment.app.Fragment

/** A second settings page; SettingDialog builds it but shows no tab for it. */
class SecondarySettingFragment : Fragment()
