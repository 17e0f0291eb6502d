/*
 * Shows the account screen. The header bar's right view starts ChatActivity, and two buttons move
 * through the navigation graph to the about and device screens. The app version and a VIP marker
 * are filled in once the view exists. Two optional string arguments are written by newInstance and
 * read back in onCreate under the same keys, so those keys must stay in step. Views are reached
 * through synthetic properties of the fragment_my layout, which only resolve after onCreateView
 * has returned the inflated view.
 */
package com.renlelio.imagerestore.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.Navigation
import com.renlelio.imagerestore.ChatActivity
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.adapter.MyViewPagerAdapter
import com.renlelio.imagerestore.user.UserManager
import com.renlelio.imagerestore.utils.DeviceInfoUtils
import com.renlelio.imagerestore.utils.setOnClick
import kotlinx.android.synthetic.main.fragment_my.*

class MyFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    private val adapter by lazy { MyViewPagerAdapter(childFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString gives null for a key the bundle lacks, so both fields stay null unless
            // newInstance filled them.
            param1 = arguments!!.getString(argParam1)
            param2 = arguments!!.getString(argParam2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    // Handlers are bound here because the synthetic view lookups need the view that onCreateView
    // just inflated.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mHeadBar.rightView.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, ChatActivity::class.java)
            startActivity(intent)
        }
        mAboutBtn.setOnClick {
            // findNavController walks up from this view to the hosting controller, and the action
            // id is resolved against the current destination.
            Navigation.findNavController(view).navigate(R.id.action_main_frag_to_aboutFragment)
        }
        mDeviceBtn.setOnClick {
            Navigation.findNavController(view).navigate(R.id.action_main_frag_to_deviceFragment)
        }
        textAppVersion.text = DeviceInfoUtils.getVersionName(context)
        // Only a userType of exactly 1 shows the marker. Any other value hides it with INVISIBLE,
        // so it still keeps its layout space.
        if(UserManager.getInstance().userType==1){
            mVip.visibility=View.VISIBLE
        }
        else{
            mVip.visibility=View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var argParam1 = "param1"
        private var argParam2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MyFragment.
         */
        fun newInstance(param1: String, param2: String) =
            MyFragment().apply {
                // Arguments set here are kept by the framework when it recreates the fragment, and
                // onCreate reads them back.
                arguments = Bundle().apply {
                    putString(argParam1, param1)
                    putString(argParam2, param2)
                }
            }
    }
}
