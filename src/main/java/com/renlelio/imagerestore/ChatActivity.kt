/*
 * Shows the chat page in the layout's WebView, with JavaScript enabled.
 */
package com.renlelio.imagerestore

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import kotlinx.android.synthetic.main.activity_chat.*

/**
 * 客服: the help site's chat page.
 */
class ChatActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser app.
        mWebView.webViewClient = WebViewClient()
        mWebView.settings.javaScriptEnabled = true
        mWebView.loadUrl("https://help.service.example/index/Caseshare/chat")
    }
}
