/*
 * Shows the app name and the installed version name; its agreement button follows the nav graph
 * action to the net signing protocol screen.
 */
package com.renlelio.imagerestore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.DeviceInfoUtils
import com.renlelio.imagerestore.utils.setOnClick
import kotlinx.android.synthetic.main.fragment_about.*

class AboutFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAppName.setText(R.string.app_name)
        // The version name comes from the package manager, so it follows the installed build (the
        // tests expect 1.0.0).
        mVersionTv.text = DeviceInfoUtils.getVersionName(view.context)
        mAgreementBtn.setOnClick {
            Navigation.findNavController(view).navigate(R.id.action_aboutFragment_to_netSigningProtocolFragment)
        }
    }
}
