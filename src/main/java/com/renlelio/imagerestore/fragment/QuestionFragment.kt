/*
 * Shows a remote help page in a WebView, with a back control in the header bar that appears only
 * when the caller asks for it. The first string argument, stored by newInstance and read back in
 * onCreate, is that switch. The WebView is set up the same way as on the agreement screen: links
 * stay in the view, JavaScript is on and the vertical scrollbar is hidden.
 */
package com.renlelio.imagerestore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.renlelio.imagerestore.R
import com.renlelio.imagerestore.adapter.MyViewPagerAdapter
import kotlinx.android.synthetic.main.fragment_question.*

class QuestionFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    private val adapter by lazy { MyViewPagerAdapter(childFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            param1 = arguments!!.getString(argParam1)
            param2 = arguments!!.getString(argParam2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kotlin's equals on a nullable String is null-safe. A missing argument therefore leaves
        // the back control as the layout defines it. Only the exact text "show" reveals it; "Show"
        // does not.
        if(param1.equals("show")){
            mHeadBar.leftView.visibility=View.VISIBLE
        }
        // A plain WebViewClient keeps followed links inside this WebView.
        mWebView.webViewClient = WebViewClient()
        mWebView.settings.javaScriptEnabled=true
        mWebView.isVerticalScrollBarEnabled = false
        mWebView.loadUrl("https://help.service.example/index/Caseshare/index")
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
         * @return A new instance of fragment QuestionFragment.
         */
        fun newInstance(param1: String, param2: String) =
            QuestionFragment().apply {
                // The keys match those read in onCreate. Passing "show" as param1 reveals the back
                // control.
                arguments = Bundle().apply {
                    putString(argParam1, param1)
                    putString(argParam2, param2)
                }
            }
    }
}
