/*
 * Hosts the itinerary cost page in a WebView and tidies it before revealing it. A show with a URL
 * looks up the views, puts up the overlay and spinner, enables JavaScript, DOM storage and
 * cookies, loads the page and installs a client. When a page other than about:blank finishes, the
 * client waits two seconds, then runs a script that strips or hides page elements. On the script's
 * result, it swaps the spinner and overlay for the WebView. It also resets cookies to a single one
 * for that page's host. Any other call hides the three views and drops the WebView reference.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.costview

import android.os.Handler
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.AppState
import java.net.URL

class CostViewViewImpl(
    private val fragView: View,
    val state: AppState
) : CostViewViewInt {

    private var costView: WebView? = null
    private var view: View? = null
    private var spinner: ProgressBar? = null
    /**
     * onPageFinished ignores this address, so a blank page triggers neither the script nor the
     * cookie reset.
     */
    private val BLANK_URL = "about:blank"

    override fun showCostView(show: Boolean, url: String?) {
        // A show request without a URL falls to the else branch, so it hides the page exactly like
        // show = false.
        if (show && url != null) {
            initView()
            costView?.settings?.domStorageEnabled = true
            costView?.settings?.javaScriptEnabled = true

            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie()
            // CookieManager is process-wide, so the cookie reset below affects every WebView in
            // the app, not just this one.
            cookieManager.setAcceptThirdPartyCookies(costView, true)

            costView?.loadUrl(url)
            costView?.webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(view: WebView?, req: WebResourceRequest): Boolean {
                    val host = req.url.host
                    // Substring match: any host containing this text, including subdomains, is
                    // loaded in this WebView.
                    if (host != null && host.contains("telsavel")) {
                        // This is my page - do not override; let my WebView load the page
                        return false
                    }
                    // Otherwise fall back to the default handling
                    return super.shouldOverrideUrlLoading(view, req)
                }

                override fun onPageFinished(costWebView: WebView?, s: String?) {
                    super.onPageFinished(costWebView, s)
                    if (s != BLANK_URL) {
                        // Handler() binds to the thread running this callback, the UI thread. Each
                        // finished page schedules its own script run 2000 ms later.
                        Handler().postDelayed({ hideElements(costWebView) }, 2000)
                        cookieManager.removeAllCookies {
                            val domain = URL(s).host
                            cookieManager.setCookie(
                                domain,
                                "drawings={\"routingengine\":{\"drawValue\":-1,\"exposed\":true}}; Expires=Wed, 16 Dec 2050 10:18:14 GMT"
                            )
                        }
                    }
                }

                // The script's helpers cover three cases. One removes the first element of a
                // class. Another removes all of them, walking backwards because
                // getElementsByClassName returns a live list that shrinks on each removal. The
                // third hides the first element of a class while keeping its layout space. Class
                // strings containing spaces match elements that carry every listed class.
                private fun hideElements(costWebView: WebView?) {
                    costWebView?.evaluateJavascript(
                        "javascript:(\n" +
                                "                    function() { \n" +
                                "                    \n" +
                                "                        function removeElementOfClass(clazz) {\n" +
                                "                            var element = document.getElementsByClassName(clazz)[0];\n" +
                                "                            if(element!=null) element.remove();\n" +
                                "                        }\n" +
                                "                        \n" +
                                "                        function removeElementsOfClass(clazz) {\n" +
                                "                            var element = document.getElementsByClassName(clazz);\n" +
                                "                            for (var i = element.length - 1; i >= 0; --i) {\n" +
                                "                                element[i].remove();\n" +
                                "                            }\n" +
                                "                        }\n" +
                                "                        \n" +
                                "                        function hideElementOfClass(clazz) {\n" +
                                "                            var element = document.getElementsByClassName(clazz)[0];\n" +
                                "                            if(element!=null) element.style.visibility = \"hidden\";\n" +
                                "                        }\n" +
                                "                        \n" +
                                "                       /* telsavel */\n" +
                                "                        removeElementOfClass('simplified-header'); \n" +
                                "                        removeElementOfClass('switch-itinerary'); \n" +
                                "                        removeElementOfClass('iti-switch prev');\n" +
                                "                        removeElementOfClass('iti-switch next');\n" +
                                "                        removeElementOfClass('toggle-corridor-from-cost-container');\n" +
                                "                        removeElementOfClass('cost-options-container clearfx');\n" +
                                "                        removeElementsOfClass('details-inner-col2');\n" +
                                "                        hideElementOfClass('view');\n" +
                                "                        removeElementOfClass('toaster-survey toaster-survey-on');\n" +
                                "                        hideElementOfClass('pastille-index');\n" +
                                "                        removeElementOfClass('waiting-iti-loaded');\n" +
                                "                    })()"
                    ) {
                        // This callback runs once the script has been evaluated, and it is the
                        // only place the WebView is made visible.
                        spinner?.visibility = View.GONE
                        view?.visibility = View.GONE
                        costView?.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            spinner?.visibility = View.GONE
            view?.visibility = View.GONE
            costView?.visibility = View.GONE
            // Callbacks from the old client that fire before the next show find costView null and
            // cannot reveal it. initView looks it up again on the next show.
            costView = null
        }
    }


    private fun initView() {
        costView = fragView.findViewById(R.id.costView)
        view = fragView.findViewById(R.id.view)
        spinner = fragView.findViewById(R.id.cost_view_progress_bar)

        view?.visibility = View.VISIBLE
        spinner?.visibility = View.VISIBLE
    }
}
