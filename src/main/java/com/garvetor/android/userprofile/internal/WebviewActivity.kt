/*
 * Shows a web page taken from the launch intent in a WebView and watches its navigation for an
 * auth redirect. Windows the page opens get a second WebView stacked over the main one in the
 * frame, with the toolbar hidden until that popup is torn down. UriWebViewClient routes each URL:
 * the redirect is parsed into a connect or disconnect call on the listener before the activity
 * finishes, some hosts are refused with a toast, other web URLs load in place, and host-less URIs
 * go to another app. A script injected into the popup reports clicks back through MyJsToAndroid.
 */
package com.garvetor.android.userprofile.internal

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.garvetor.android.userprofile.R
import com.garvetor.android.userprofile.UserProfileManager

import io.reactivex.rxjava3.subjects.PublishSubject

class WebviewActivity : AppCompatActivity() {

    /**
     * Read from the "extra.url" intent extra; when it is absent, no page is loaded.
     */
    private var widgetURL: String? = null
    private var webView: WebView? = null
    private var toolbar: Toolbar? = null
    private var container: FrameLayout? = null
    /**
     * Popup created by onCreateWindow; null while no popup is shown, and set back to null when a
     * web URL tears it down.
     */
    private var webviewPop: WebView? = null
    /**
     * Built in onCreate before any page loads, so the redirect branch always has a listener to
     * report to.
     */
    private var connectionListener: AuthIntentParser.AuthIntentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val cookieManager = CookieManager.getInstance()

        widgetURL = intent.getStringExtra("extra.url")

        connectionListener = createAuthIntentListener()

        webView = findViewById(R.id.webview)
        // All setup runs only when the layout supplies the webview view.
        webView?.let {
            toolbar = findViewById(R.id.toolbar)
            container = findViewById(R.id.webview_frame)
            val webSettings: WebSettings = it.settings
            title = getString(R.string.my_michelin_account)
            setSupportActionBar(toolbar)
            // The !! relies on setSupportActionBar having received the toolbar found above.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            cookieManager.setAcceptCookie(true)
            webSettings.javaScriptEnabled = true
            // Together with multiple-window support, this makes window.open calls reach
            // UriChromeClient.onCreateWindow instead of replacing the current page.
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.setSupportMultipleWindows(true)
            it.settings.userAgentString = "Android"

            it.webChromeClient = UriChromeClient()
            it.webViewClient = UriWebViewClient()

            widgetURL?.let { url -> it.loadUrl(url) }
        }
    }

    /**
     * Bridge exposed to the popup's scripts under the name "my"; only the value "__CONFIRM__" has
     * any effect.
     */
    inner class MyJsToAndroid {
        @JavascriptInterface
        fun myClick(idOrClass: String) {
            if (idOrClass == "__CONFIRM__") {
                // JavaScript bridge methods run off the main thread, so the view change is posted
                // to the UI thread.
                runOnUiThread { webviewPop?.visibility = View.GONE }
            }
        }
    }

    inner class UriChromeClient : WebChromeClient() {

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // Each new window overwrites webviewPop; its settings mirror the main WebView, plus
            // the JavaScript bridge.
            webviewPop = WebView(this@WebviewActivity.applicationContext)
            webviewPop?.webViewClient = UriWebViewClient()
            webviewPop?.settings?.javaScriptEnabled = true
            webviewPop?.settings?.javaScriptCanOpenWindowsAutomatically = true
            webviewPop?.settings?.setSupportMultipleWindows(true)
            webviewPop?.settings?.userAgentString = "Android"
            webviewPop?.addJavascriptInterface(MyJsToAndroid(), "my")
            webviewPop?.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The toolbar is hidden so the full-size popup fills the frame.
            toolbar?.visibility = View.GONE
            container?.addView(webviewPop)

            // Setting the new WebView on the transport and sending the message lets the page's
            // window open in it; returning true confirms that a window was created.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = webviewPop
            resultMsg.sendToTarget()
            return true
        }
    }

    inner class UriWebViewClient : WebViewClient() {

        /**
         * Checks run in a fixed order and the first match decides the outcome.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val host = Uri.parse(url).host

            // A redirect of the form "vmm:/" followed by the redirect URI parses with no host, so
            // this test must come before the host checks or the URL would be handed to another
            // app.
            if (UserProfileManager.getInstance().getRedirectUri()?.let {
                    url.startsWith("vmm:/${it}")
                } == true) {
                val uri = Uri.parse(url)
                val signature = uri.getQueryParameter("signature")
                val profileUrl = uri.getQueryParameter("profileUrl")
                val accessToken = uri.getQueryParameter("accessToken")
                val userId = uri.getQueryParameter("userId")

                // All four parameters must be present for onConnected; one missing, for example no
                // accessToken, yields onDisconnect. Either way the activity then closes.
                if (signature != null && profileUrl != null && accessToken != null && userId != null) {
                    connectionListener?.onConnected(signature, profileUrl, accessToken, userId)
                } else {
                    connectionListener?.onDisconnect()
                }
                finish()
                return true
            }

            if (host != null) {
                // Any host containing FACEBOOK_HOST or "google", subdomains included, is blocked:
                // the load is cancelled and an error toast shown.
                if (host.contains(FACEBOOK_HOST) || host.contains(
                        "google"
                    )
                ) {
                    Toast.makeText(
                        this@WebviewActivity,
                        getString(R.string.error_text),
                        Toast.LENGTH_LONG
                    ).show()
                    return true
                }
            }

            // Any other URL with a host closes an open popup and restores the toolbar; returning
            // false lets the WebView load the URL itself.
            if (host != null) {
                webviewPop?.let {
                    it.visibility = View.GONE
                    container?.removeView(it)
                    toolbar?.visibility = View.VISIBLE
                    webviewPop = null
                }
                return false
            }

            // Otherwise allow the OS to handle it
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Reached only for host-less URIs such as mailto: or tel:, which the ACTION_VIEW
            // intent hands to whichever app handles them.
            startActivity(intent)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The popup is hidden only on one fixed address, but the click script is injected into
            // the popup after every page finishes in either WebView.
            if (url == "https://m.facebook.com/v3.3/dialog/oauth/read/?ref=LoginButton")
                webviewPop?.visibility = View.GONE
            webviewPop?.evaluateJavascript(addMyClickCallBackJs(), null)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Respond to the action bar's Up/Home button
        if (item.itemId == android.R.id.home) {
            // Up closes the activity without calling the listener.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun createAuthIntentListener(): AuthIntentParser.AuthIntentListener {
        // The manager's connection observable must be a PublishSubject, or this cast throws; it
        // goes to the builder together with account storage on the application context.
        val userProfileConnectionObs =
            UserProfileManager.getInstance().getUserProfileConnectionObs() as PublishSubject<UserProfileManager.UserProfileConnectionStatus>
        val userAccountStorage = UserAccountStorage(this.applicationContext)

        return AuthIntentListenerBuilder.build(application, userAccountStorage, userProfileConnectionObs)
    }

    /**
     * Builds a script that adds a capturing click listener to the document, passing to my.myClick
     * the clicked element's id when its className is null and its name otherwise.
     */
    fun addMyClickCallBackJs(): String {
        return "javascript:" +
                "function myClick(event){" +
                "if(event.target.className == null){my.myClick(event.target.id)}" +
                "else{my.myClick(event.target.name)}" +
                "}" +
                "document.addEventListener(\"click\",myClick,true);"
    }
}
