/*
 * A WebView that shows a roadsheet. displayRoadsheet loads the ad HTML against the packaged
 * libroadsheet asset folder. Once load progress reaches 80, the one-shot listener it set runs the
 * page's App.stopLoading and App.renderRoadsheet scripts and then dismisses the progress dialog.
 * Links with the external- prefix open in an outside viewer, and every other navigation inside the
 * view is blocked. The page can report analytics through the AnalyticsWebInterface bound under its
 * TAG name.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.roadsheet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG
import timber.log.Timber

class DetailedItineraryViewNG(aContext: Context, attrs: AttributeSet?) : WebView(aContext, attrs) {

    companion object {
        private const val UTF8          = "UTF-8"
        private const val EXTERNAL_URL  = "external-"
        private const val PATH          = "libroadsheet/"
        private const val SEPARATOR     = "/"
        private const val BASE_URL      = "file://${SEPARATOR}android_asset${SEPARATOR}$PATH"
    }

    private var onPageFinishedListener: OnPageFinishedListener? = null
    private var progressDialog: VMNProgressDialogNG? = null

    interface OnPageFinishedListener {
        fun onPageFinished()
    }

    init {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        val settings = settings
        settings.setSupportZoom(false)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.javaScriptEnabled = true

        webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                Timber.d("shouldOverrideUrlLoading $url")

                // The text after the external- prefix is parsed as the URI to view; returning true
                // in every case keeps the WebView from loading any URL itself.
                if (url.startsWith(EXTERNAL_URL)) {
                    val link = url.substring(EXTERNAL_URL.length)
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    context.startActivity(intent)
                }
                return true
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Progress can report 80 or more several times, so clearing the listener after its
                // first call makes the scripts run once per displayRoadsheet.
                if (newProgress >= 80) {
                    onPageFinishedListener?.let {
                        it.onPageFinished()
                        onPageFinishedListener = null
                    }
                }
            }
        }
        addJavascriptInterface(AnalyticsWebInterface(), AnalyticsWebInterface.TAG)
    }

    /**
     * Nulling the field after dismissing makes repeated calls do nothing.
     */
    fun dismissProgressDialog() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    /**
     * The listener is set before the load starts so that this load's progress callback finds it.
     * The roadsheet text is inserted raw, followed by .roadsheet, so it must be a JavaScript
     * expression that has that property.
     */
    fun displayRoadsheet(roadsheet: String, roadsheetSummary: String, adConfigHtml: String) {
        onPageFinishedListener = object : OnPageFinishedListener {
            override fun onPageFinished() {
                loadUrl("javascript:App.stopLoading()")
                loadUrl("javascript:App.renderRoadsheet($roadsheet.roadsheet, $roadsheetSummary)")
                dismissProgressDialog()
            }
        }

        displaySummary(adConfigHtml)
    }

    private fun displaySummary(adConfigHtml: String) {
        loadDataWithBaseURL(BASE_URL, adConfigHtml, "text/html", UTF8, "")
    }
}
