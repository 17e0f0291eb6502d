/*
 * Shows a remote agreement page in a WebView that fills the fragment_net_signing_protocol layout.
 * onCreate copies two optional string arguments into fields. Once the view exists, onViewCreated
 * configures the WebView and starts the page load.
 */
package com.renlelio.imagerestore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.renlelio.imagerestore.R
import kotlinx.android.synthetic.main.fragment_net_signing_protocol.*

class NetSigningProtocolFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null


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
        return inflater.inflate(R.layout.fragment_net_signing_protocol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to an external browser.
        mWebView.webViewClient = WebViewClient()
        // WebView leaves JavaScript off by default, so scripts on the loaded page run only because
        // of this setting.
        mWebView.settings.javaScriptEnabled=true
        mWebView.isVerticalScrollBarEnabled = false
        mWebView.loadUrl("https://help.service.example/index/Caseshare/agreement")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private var argParam1 = "param1"
        private var argParam2 = "param2"
    }
}
