/*
 * Fills four labels with the device brand, model, Android release and ANDROID_ID, each after its
 * Chinese caption.
 */
package com.renlelio.imagerestore.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.utils.DeviceInfoUtils
import kotlinx.android.synthetic.main.fragment_device.*

class DeviceFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mBrandTv.text = "品牌：${Build.BRAND}"
        mModelTv.text = "型号：${Build.MODEL}"
        mAndroidVersionTv.text = "Android 版本：${Build.VERSION.RELEASE}"
        // getDeviceId may return null, and then the label shows the text null after the caption.
        mDeviceIdTv.text = "设备 ID：${DeviceInfoUtils.getDeviceId(view.context)}"
    }
}
