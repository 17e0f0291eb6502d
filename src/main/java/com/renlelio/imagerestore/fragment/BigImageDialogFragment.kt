/*
 * A full-screen dialog that reads its two string arguments in onCreate and, once the view exists,
 * gives the pager a one-page ImageViewPageAdapter holding param1. Build it through newInstance so
 * the arguments are set.
 */
package com.renlelio.imagerestore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.adapter.ImageViewPageAdapter
import kotlinx.android.synthetic.main.fragment_big_image.*

/**
 * Shows the image at param1 big.
 */
class BigImageDialogFragment : DialogFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is built, so the full-screen no-title theme takes
        // effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        arguments?.let {
            param1 = it.getString(argParam1)
            param2 = it.getString(argParam2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_big_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The pager gets a single page; param1 must have been supplied through newInstance, or the
        // assertion throws here.
        mViewPager.adapter = ImageViewPageAdapter().apply { setData(view.context, listOf(param1!!)) }
    }

    companion object {
        private var argParam1 = "param1"
        private var argParam2 = "param2"

        /**
         * Both values go into the arguments Bundle, so they survive the fragment being recreated.
         */
        fun newInstance(param1: String, param2: String) =
            BigImageDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(argParam1, param1)
                    putString(argParam2, param2)
                }
            }
    }
}
