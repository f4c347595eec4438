/*
 * Binds the terms layout. On construction it configures the WebView and loads the terms HTML file
 * into it. It also prepares a Single that, once subscribed, attaches click listeners to the accept
 * and refuse buttons. The Single emits the first button tapped.
 */
package com.telsavel.android.viamichelinmobile.ui.cgu

import android.content.Context
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.URLUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

class CGUViewImpl(val context: Context, val view: View) : CGUViewInt {
    /**
     * Built once in init, but the button listeners are attached only when something subscribes.
     */
    private val onCGUClickedSingle: Single<CGUViewInt.CGUClick>

    override fun onCGUClicked(): Single<CGUViewInt.CGUClick> {
        return onCGUClickedSingle
    }

    init {
        val webInfo: WebView = view.findViewById(R.id.webview_cgu)
        setupWebView(webInfo)
        URLUtils.displayHtmlContentInWebView(context, FILENAME, webInfo)

        // Each subscription replaces the buttons' listeners. A Single delivers only one value, so
        // taps after the first success do not reach the subscriber.
        onCGUClickedSingle = Single.create { emitter: SingleEmitter<CGUViewInt.CGUClick> ->
            view.findViewById<RelativeLayout>(R.id.btn_cgu_accept).apply {
                setOnClickListener { emitter.onSuccess(CGUViewInt.CGUClick.ACCEPTED) }
            }

            view.findViewById<RelativeLayout>(R.id.btn_cgu_refuse).apply {
                setOnClickListener { emitter.onSuccess(CGUViewInt.CGUClick.DENIED) }
            }
        }
    }

    /**
     * Disables zoom and bypasses the cache, so the terms are reloaded instead of taken from the
     * WebView cache.
     */
    private fun setupWebView(webview: WebView) {
        webview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val webViewSettings = webview.settings
        webViewSettings.setSupportZoom(false)
        webViewSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    }
}
