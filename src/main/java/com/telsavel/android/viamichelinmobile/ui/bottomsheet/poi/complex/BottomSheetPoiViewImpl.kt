/*
 * Shows a point-of-interest detail panel as a bottom sheet inside the container. It picks one of
 * four layouts by the item's runtime type and slides the panel in and out with animations. Hotel,
 * restaurant and tourism items get a full sheet with expanded, half-expanded and collapsed stops,
 * plus an embedded web view that loads a datasheet page; every other type gets a locked sheet set
 * up with a peek height and the collapsed state. User taps and sheet state changes leave through
 * PublishSubjects exposed as Observables, while commands such as expandBottomSheet or
 * displayDatasheet arrive through the interface. inflateLayoutIfNecessary, which show calls, must
 * run before the sheet and datasheet commands have any effect, and deinit releases the callback,
 * the subscriptions, the web view and the container at the end.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.complex

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HALF_EXPANDED
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.UserLockBottomSheetBehavior
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationCreator
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationType
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.createBottomSheetCallback
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.toBehaviorState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.roadsheet.NestedScrollWebView
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter.PoiDetailHolderGasStation
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListHolderEmpty
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListHolderHotel
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListHolderParking
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListHolderPartner
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListHolderRestau
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListHolderTourism
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListRecyclerViewAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.TimeUnit

/**
 * destroyWebView sets container to null; after that, inflation still builds views but attaches
 * nothing.
 */
class BottomSheetPoiViewImpl(
    val activity: Activity,
    val appStore: AppStore,
    var container: ViewGroup?
) : BottomSheetPoiViewInt {

    /**
     * Builds the slide-up animation used by show and the slide-down animation used by hide.
     */
    private val animationCreator = AnimationCreator()

    /**
     * Log tag passed along with errors from the resource throttle subscription.
     */
    internal val TAG = "BottomSheetPoiViewImpl"
    /**
     * Root of the inflated panel; show and inflateLayoutIfNecessary treat the panel as already
     * displayed while this view is a child of container.
     */
    private var fragView: View? = null

    /**
     * Assigned only for complex items; otherwise it stays null, so the loading show and hide calls
     * do nothing.
     */
    private var datasheetProgress: ProgressBar? = null
    /**
     * Kept so deinit can unregister it; only configureBottomSheetBehavior assigns it.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * Emits only hotel, restaurant and tourism items, because displayDetailedPoi filters item taps
     * by type.
     */
    private val onItemClicked = PublishSubject.create<PoiListItemBase>()
    private val onBookClicked = PublishSubject.create<PoiListItemBase>()
    private val onItineraryClicked = PublishSubject.create<PoiListItemBase>()
    /**
     * Holds either the full or the locked behavior, depending on item type; hide resets it to null
     * when the down animation ends, so state calls are no-ops until the next inflation.
     */
    internal var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private val onBottomSheetStateChanged = PublishSubject.create<BottomSheetState>()
    /**
     * Assigned only for complex items and cleared by destroyWebView.
     */
    private var webView: NestedScrollWebView? = null
    /**
     * Set to true in the JavaScript result callback of onPageFinished and to false in
     * clearDatasheet; expandBottomSheet reveals the web view only while it is true.
     */
    internal var datasheetLoaded = false
    /**
     * Current throttled subscription on rendered resources; it is swapped on every finished page,
     * so only one stays in subscriptions.
     */
    internal var loadedRessourcesSub: Disposable? = null
    /**
     * Cleared in deinit, which also disposes loadedRessourcesSub.
     */
    internal val subscriptions: CompositeDisposable = CompositeDisposable()

    override fun onItemClicked(): Observable<PoiListItemBase> = onItemClicked

    override fun onBookClicked(): Observable<PoiListItemBase> = onBookClicked

    override fun onItineraryClicked(): Observable<PoiListItemBase> = onItineraryClicked

    override fun onBottomSheetStateChanged(): Observable<BottomSheetState> =
        onBottomSheetStateChanged

    /**
     * Returns early when the panel is already attached; for example, a null fragView yields -1, so
     * inflation and the animation proceed.
     */
    override fun show(itemBase: PoiListItemBase) {
        if ((fragView?.let { container?.indexOfChild(it) } ?: -1) != -1) {
            return
        }

        // Inflate layout
        inflateLayoutIfNecessary(itemBase)

        // Create up animation
        val showAnimation =
            animationCreator.animate(activity.applicationContext, AnimationType.UP,
                object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                        run {
                            // When the animation starts, the sheet state is taken from the app
                            // store through ReduxUtils unless the sheet is already expanded, so an
                            // expanded sheet is never pulled back down; the !! relies on
                            // inflateLayoutIfNecessary having assigned the behavior just before.
                            if (bottomSheetBehavior!!.state != STATE_EXPANDED) {
                                bottomSheetBehavior!!.state =
                                    appStore.state.let { it1 ->
                                        ReduxUtils.appStateToBottomSheetState(it1)
                                            .toBehaviorState()
                                    }
                            }
                        }
                    }

                })

        // Start up animation
        fragView?.startAnimation(showAnimation)
    }

    /**
     * Same attachment guard as show, so a second call with a different item type keeps the first
     * layout.
     */
    override fun inflateLayoutIfNecessary(itemBase: PoiListItemBase) {
        if ((fragView?.let { container?.indexOfChild(it) } ?: -1) != -1) {
            return
        }

        // Inflate layout
        val inflater = LayoutInflater.from(activity.applicationContext)

        // These three types share the complex layout with a web view and the full sheet behavior;
        // each other type goes to the locked behavior.
        val isComplexPoi = itemBase is PoiListItemTourism
                || itemBase is PoiListItemHotel
                || itemBase is PoiListItemRestaurant

        // attachToRoot is false, so the container only supplies layout params and the view is
        // added explicitly below; for example, a partner item gets frag_partner_poi_detail, and a
        // parking item falls through to frag_simple_poi_detail.
        fragView = inflater.inflate(
            when {
                isComplexPoi -> R.layout.frag_complex_poi_detail
                itemBase is PoiListItemPartner -> R.layout.frag_partner_poi_detail
                itemBase is PoiListItemGasStation -> R.layout.frag_gas_station_poi_detail
                else -> R.layout.frag_simple_poi_detail
            },
            container,
            false
        )

        // Parking sheets hide the swipe indicator.
        if (itemBase is PoiListItemParking) {
            fragView?.findViewById<View>(R.id.swipe_indicator)?.visibility = View.GONE
        }

        container?.addView(fragView)

        bottomSheetBehavior = when {
            isComplexPoi -> {
                datasheetProgress = fragView?.findViewById(R.id.datasheet_progress_bar)
                val webView = fragView?.findViewById<NestedScrollWebView>(R.id.detailedPoiView)
                this.webView = webView
                // The web view starts hidden; onPageFinished or expandBottomSheet reveals it once
                // a page has loaded.
                webView?.visibility = View.GONE
                // setupWebview reads the webView field, so the field must be assigned first, or
                // its null-safe calls skip everything.
                setupWebview()

                configureBottomSheetBehavior(fragView?.findViewById(R.id.bottom_sheet_poi_detail))
            }
            else -> {
                configureLockedBottomSheetBehavior(
                    fragView?.findViewById(R.id.bottom_sheet_poi_detail),
                    itemBase
                )
            }
        }
    }

    /**
     * fragView keeps pointing at the removed view; since that view is no longer a child of
     * container, the next show inflates a fresh layout.
     */
    override fun hide() {
        fragView?.let {
            // Create down animation
            val hideAnimation =
                animationCreator.animate(it.context, AnimationType.DOWN,
                    object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            // Dropping the behavior here turns the state calls made between the
                            // end of the animation and the next inflation into no-ops.
                            bottomSheetBehavior = null
                            val mainHandler = Handler(Looper.getMainLooper())
                            // Removal is posted to the main looper rather than done inside the
                            // animation callback; the cast requires container to hand out
                            // FrameLayout.LayoutParams, or it throws ClassCastException.
                            mainHandler.post {
                                run {
                                    val layoutParams =
                                        it.layoutParams as FrameLayout.LayoutParams
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    container?.let { container -> container.removeView(it) }
                                }
                            }
                        }

                        override fun onAnimationStart(animation: Animation) {}
                    })

            // Start down animation
            it.startAnimation(hideAnimation)
        }
    }

    /**
     * The listener forwards book and itinerary taps for any item, but item taps only for the
     * complex types, so tapping a parking or partner row emits nothing.
     */
    override fun displayDetailedPoi(details: PoiListItemBase) {
        val onPoiItemClickListener = object : PoiListRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(
                item: PoiListItemBase,
                position: Int
            ) {
                when {
                    item is PoiListItemHotel ||
                    item is PoiListItemRestaurant ||
                    item is PoiListItemTourism
                    -> onItemClicked.onNext(item)
                }
            }

            override fun onItineraryClick(item: PoiListItemBase) {
                onItineraryClicked.onNext(item)
            }

            override fun onBookClick(item: PoiListItemBase) {
                onBookClicked.onNext(item)
            }
        }

        fragView?.findViewById<ConstraintLayout>(R.id.item)?.let {
            // The holder is chosen by the item's runtime type and bound to the single R.id.item
            // view; unknown types fall back to PoiListHolderEmpty.
            val holder: PoiListRecyclerViewAdapter.PoiListHolderBase = when (details) {
                is PoiListItemHotel -> PoiListHolderHotel(it)
                is PoiListItemRestaurant -> PoiListHolderRestau(it)
                is PoiListItemTourism -> PoiListHolderTourism(it)
                is PoiListItemParking -> PoiListHolderParking(it)
                is PoiListItemGasStation -> PoiDetailHolderGasStation(
                    it,
                    activity.applicationContext
                )
                is PoiListItemPartner -> PoiListHolderPartner(it)
                else -> PoiListHolderEmpty(it)
            }
            // cleanup runs before bind on every call, and bind gets position 0 because only one
            // item is shown here.
            holder.cleanup()
            holder.bind(details, onPoiItemClickListener, 0)
        }
    }

    /**
     * Does nothing until a layout has been inflated.
     */
    override fun showItem(visible: Boolean) {
        fragView?.findViewById<ConstraintLayout>(R.id.item)?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The cast needs a non-null sheet whose parent is a CoordinatorLayout; a null view or any
     * other parent makes it throw.
     */
    private fun configureBottomSheetBehavior(bottomSheet: ConstraintLayout?): BottomSheetBehavior<ConstraintLayout> {
        // Get layout parameters of current bottom sheet view
        val boomSheetParams =
            bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams

        // Bottom sheet width is always match parent
        boomSheetParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        boomSheetParams.height = CoordinatorLayout.LayoutParams.MATCH_PARENT

        // Here we instantiate bottom sheet behavior
        val bottomSheetBehavior =
            BottomSheetBehavior<ConstraintLayout>()

        // Screen height minus a 25dp margin, used to compute the half expanded ratio
        val availableHeight =
            DeviceUtils.getDisplayMetrics(activity).heightPixels.toFloat() - with(DeviceUtils) { 25.getPx() }
        bottomSheetBehavior.peekHeight =
            activity.resources.getDimension(R.dimen.home_complex_poi_list_peek_height).toInt()
        boomSheetParams.behavior = bottomSheetBehavior
        // The ratio is the peek dimension over the display height minus 25.getPx(); for example, a
        // 2000 px display with 75 px from getPx gives 1925, and a 385 px dimension yields 0.2. The
        // Material behavior rejects ratios outside 0 to 1 exclusive, so the dimension must stay
        // below that height.
        bottomSheetBehavior.halfExpandedRatio =
            activity.resources.getDimension(R.dimen.home_complex_peek_height) / availableHeight
        // With isFitToContents false, half-expanded is kept as a separate stop between collapsed
        // and expanded, and expanded fills the MATCH_PARENT height.
        bottomSheetBehavior.isFitToContents = false
        // This class registers a state callback only here, on the complex path, and keeps it in a
        // field for deinit to remove.
        bottomSheetCallback = createBottomSheetCallback(onBottomSheetStateChanged)

        bottomSheetCallback?.let {
            bottomSheetBehavior.addBottomSheetCallback(it)
        }
        return bottomSheetBehavior
    }

    /**
     * Has the same parent precondition as configureBottomSheetBehavior; the behavior is built from
     * applicationContext with no attribute set.
     */
    private fun configureLockedBottomSheetBehavior(
        bottomSheet: ConstraintLayout?,
        itemBase: PoiListItemBase
    ): UserLockBottomSheetBehavior<ConstraintLayout> {
        // Get layout parameters of current bottom sheet view
        val boomSheetParams =
            bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams
        boomSheetParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        boomSheetParams.height = CoordinatorLayout.LayoutParams.MATCH_PARENT

        // Here we instantiate bottom sheet behavior
        val bottomSheetBehavior = UserLockBottomSheetBehavior<ConstraintLayout>(
            activity.applicationContext,
            null
        )

        // Only set peek height, others are default values
        bottomSheetBehavior.peekHeight =
            when {
                // Gas stations with at least one price use the locked gas-station peek dimension;
                // stations with null or empty prices, and all other types, use
                // home_complex_peek_height.
                itemBase is PoiListItemGasStation && !itemBase.prices.isNullOrEmpty() -> {
                    activity.resources.getDimension(R.dimen.home_gas_station_peek_height_locked)
                }
                else -> {
                    activity.resources.getDimension(R.dimen.home_complex_peek_height)
                }
            }.toInt()

        boomSheetParams.behavior = bottomSheetBehavior

        // The sheet starts collapsed at that peek height.
        bottomSheetBehavior.state = STATE_COLLAPSED

        return bottomSheetBehavior
    }

    /**
     * If the page has not loaded yet, the web view stays hidden, and onPageFinished reveals it
     * later because the state is then expanded.
     */
    override fun expandBottomSheet() {
        bottomSheetBehavior?.state = STATE_EXPANDED
        if (datasheetLoaded) {
            webView?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebview() {
        // JavaScript must be enabled for both the remote-config script and the logo-removal script
        // run on each page.
        webView?.settings?.let {
            it.javaScriptEnabled = true
            it.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            it.domStorageEnabled = true
        }

        // Receives resource URLs from onLoadResource; onPageFinished subscribes to it through a
        // throttle.
        val anchorTagRenderedSubject = PublishSubject.create<String>()
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // resumeTimers reverses the process-wide pauseTimers that destroyWebView calls, so a web
        // view set up after an earlier deinit runs its timers again.
        webView?.resumeTimers()
        webView?.webViewClient = object : WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                // We have to manually evaluate javascript to hide some elements on the page
                // When url is "about:blank" with have to hide the webview to avoid to display white page (that's called when we click the reset button)
                webView.evaluateJavascript(
                    firebaseRemoteConfig.getString(
                        "script_hide_datasheet_elements"
                    )
                ) {
                    // datasheetLoaded is set for every finished page, including about:blank after
                    // clearDatasheet; the about:blank check only keeps the view hidden.
                    datasheetLoaded = true
                    if ("about:blank" != url
                        && bottomSheetBehavior?.state != STATE_COLLAPSED
                        && bottomSheetBehavior?.state != STATE_HALF_EXPANDED
                    ) {
                        webView.visibility = View.VISIBLE
                    }
                    hideLoadingDataSheet()
                }

                // CompositeDisposable.remove also disposes the previous subscription, so each
                // finished page leaves exactly one active throttle.
                loadedRessourcesSub?.let { subscriptions.remove(it) }

                // throttleLast passes on the newest URL in each 300 ms window; resources seen at
                // 0, 50 and 250 ms lead to one onPostRender near 300 ms. observeOn moves that call
                // to the main thread, where WebView calls must run, because throttleLast emits on
                // the computation scheduler.
                loadedRessourcesSub = anchorTagRenderedSubject
                    .throttleLast(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onPostRender(webView)
                    }, {
                        logErrorAndReportToCrashlytics(TAG, "Error to load web ressources: $it", it)
                    })
                loadedRessourcesSub?.let { subscriptions.add(it) }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                // Only URLs containing the substring checked here trigger the logo cleanup.
                if (null != url && url.contains("telsavel")) {
                    anchorTagRenderedSubject.onNext(url)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Contact schemes open in an external app with the browsable category, and hosts
                // containing neither substring open externally; everything else, including a null
                // request, goes to the default handling, which lets the WebView load the URL
                // itself.
                if (null != request) {
                    val url: String = java.lang.String.valueOf(request.url)
                    // Check for anchor tag mailto and tel prefix
                    if (isContactUrl(url)) {
                        launchIntent(request, true)
                        return true
                    }
                    // A URL without a host falls through to the default handling.
                    val host: String? = request.url.host
                    if (null != host && !host.contains("telsavel") && !host.contains("booking")) {
                        launchIntent(request, false)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // A null request becomes the string "null", which fails the prefix test and goes
                // to the default handling.
                var url = request?.url?.toString() ?: "null"
                // Plain http requests are fetched again over https on the calling thread, which
                // WebView keeps off the UI thread, using a Firebase Performance instrumented
                // connection. The body is labeled UTF-8 with a MIME type from the extension, which
                // can be null, and an IOException leaves the original request to the default
                // handling.
                if (url.startsWith("http://")) {
                    url = url.replace("http://", "https://")
                    try {
                        val requestUrl = URL(url)
                        val urlConnection =
                            FirebasePerfUrlConnection.instrument(requestUrl.openConnection()) as URLConnection
                        return WebResourceResponse(
                            getMimeType(requestUrl.toString()),
                            "UTF-8",
                            urlConnection.getInputStream()
                        )
                    } catch (e: IOException) {
                        // Let the WebView load the original request itself
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            // Runs through a javascript: URL on the main thread after the throttle; each removal
            // is guarded against a missing element, so pages without these elements are left as
            // they are.
            private fun onPostRender(webView: WebView) {
                // Hide logos
                webView.loadUrl(
                    "javascript:(function() {\n" +
                            "                     /* booking */\n" +
                            "                    var element = document.getElementById('logo');\n" +
                            "                    if(element!=null) element.remove();\n" +
                            "                    \n" +
                            "                    var element = document.getElementsByClassName('aff--cobrand_header_wrapper')[0];\n" +
                            "                    if(element!=null) element.remove();\n" +
                            "                    })()\n"
                )
            }
        }
    }

    /**
     * Opens the URL in another app as a new task, adding the browsable category only for contact
     * links; if no app handles the intent, startActivity throws ActivityNotFoundException, which
     * this method does not catch.
     */
    internal fun launchIntent(request: WebResourceRequest, browsable: Boolean) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (browsable) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
        }
        activity.startActivity(intent)
    }

    /**
     * Derives the type from the URL's extension, for example a path ending in .css gives css and
     * then text/css; a URL with no extension or an unknown one returns null.
     */
    fun getMimeType(url: String): String? {
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(url)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /**
     * A plain prefix match on six schemes; shouldOverrideUrlLoading passes the URL in unchanged.
     */
    internal fun isContactUrl(lowerCaseUrl: String): Boolean =
        lowerCaseUrl.startsWith("tel:") ||
                lowerCaseUrl.startsWith("sms:") ||
                lowerCaseUrl.startsWith("smsto:") ||
                lowerCaseUrl.startsWith("mms:") ||
                lowerCaseUrl.startsWith("mmsto:") ||
                lowerCaseUrl.startsWith("mailto:")

    /**
     * Collapsing and half-expanding both hide the web view; only expandBottomSheet shows it again.
     */
    override fun collapseBottomSheet() {
        bottomSheetBehavior?.state = STATE_COLLAPSED
        webView?.visibility = View.GONE
    }

    override fun halfExpandBottomSheet() {
        bottomSheetBehavior?.state = STATE_HALF_EXPANDED
        webView?.visibility = View.GONE
    }

    /**
     * A null datasheet changes nothing; otherwise the progress bar shows until the onPageFinished
     * callback hides it. A string that URL cannot parse throws MalformedURLException before
     * anything loads.
     */
    override fun displayDatasheet(datasheet: String?) {
        if (null == datasheet) {
            return
        }
        showLoadingDataSheet()
        val host = URL(datasheet).host
        // For hosts containing the checked substring, cookies are accepted, a cookie is set for
        // that host and third-party cookies are allowed on this web view before the page loads.
        if (host.contains("telsavel")) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.acceptCookie()
            val url = URL(datasheet)
            cookieManager.setCookie(url.host, "booking=true;")
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
        webView?.loadUrl(datasheet)
    }

    /**
     * Loading about:blank triggers onPageFinished again, which keeps the view hidden for that URL.
     */
    override fun clearDatasheet() {
        datasheetLoaded = false
        webView?.visibility = View.GONE
        webView?.loadUrl("about:blank")
    }

    override fun showLoadingDataSheet() {
        datasheetProgress?.visibility = View.VISIBLE
    }

    override fun hideLoadingDataSheet() {
        datasheetProgress?.visibility = View.GONE
    }

    /**
     * Ignored while no behavior exists; the value must lie strictly between 0 and 1 for the
     * Material behavior.
     */
    override fun changeHalfExpandedRatio(halfExpandedRatio: Float) {
        bottomSheetBehavior?.halfExpandedRatio = halfExpandedRatio
    }

    /**
     * The callback is removed first, while bottomSheetBehavior may still be set; then the
     * subscriptions are cleared, and then the views and the web view are torn down.
     */
    override fun deinit() {
        bottomSheetCallback?.let { bottomSheetBehavior?.removeBottomSheetCallback(it) }
        subscriptions.clear()
        destroyWebView()
    }

    /**
     * The field is set to null before teardown, so other methods see no web view, and the client
     * is replaced so this class's client is dropped. pauseTimers affects every WebView in the
     * process, which setupWebview undoes with resumeTimers, and setting container to null leaves
     * later inflations unattached.
     */
    private fun destroyWebView() {
        container?.removeAllViews()
        webView?.also {
            webView = null
            it.clearHistory()
            it.clearCache(true)
            it.webViewClient = WebViewClient()
            it.onPause()
            it.removeAllViews()
            it.destroyDrawingCache()
            it.pauseTimers()
            it.destroy()
        }
        container = null
    }
}

/**
 * Standard empty-page URL, which loads without any network request.
 */
private const val BLANK_URL = "about:blank"
