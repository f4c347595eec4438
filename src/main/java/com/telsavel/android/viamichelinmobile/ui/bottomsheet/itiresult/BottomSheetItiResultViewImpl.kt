/*
 * Drives the itinerary-result bottom sheet. show() inflates the summary layout into the given
 * container, looks up its views, slides it up and turns their clicks into RxJava streams, which a
 * presenter reads through the interface getters; hide() slides it down and detaches it. Between
 * those two calls the presenter pushes content in through the display methods (route tabs, summary
 * figures, travel time, roadsheet, partner ads) and moves the sheet between its collapsed,
 * half-expanded and expanded states. Sheet state changes and tab selections flow back out through
 * two PublishSubjects. Every view field and lateinit stream is set only by show(), so all other
 * methods depend on it having run first.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding4.view.clicks
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.telsavel.android.common.DottedUnderlineSpan
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.RoadsheetTutorialDismissed
import com.telsavel.android.viamichelinmobile.common.createTutorialFor
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.middleware.request.partner.Highlight
import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig
import com.telsavel.android.viamichelinmobile.state.ItineraryDetail
import com.telsavel.android.viamichelinmobile.state.SaveFavouriteState
import com.telsavel.android.viamichelinmobile.ui.addHorizontalMarginIfNecessary
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationCreator
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationType
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.createBottomSheetCallback
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.toBehaviorState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.TrafficColorNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.itiresult.roadsheet.DetailedItineraryViewNG

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Holds both a strong reference (context) and a weak one (weakContext) to the same activity.
 * show() and the slide-up animation go through the weak one and do nothing once it has been
 * cleared.
 */
class BottomSheetItiResultViewImpl(
    val context: Activity,
    private val viewGroup: ViewGroup,
    val store: AppStore
) : BottomSheetItiResultViewInt {

    private val animationCreator = AnimationCreator()
    /**
     * Click streams are assigned in handleClick(), which show() calls. Reading a lateinit one
     * earlier throws UninitializedPropertyAccessException, and one whose view was not found in the
     * layout stays unassigned.
     */
    private lateinit var onFavouritesClicked: Observable<BottomSheetItiResultViewInt.OnFavouritesClicked>
    private lateinit var onRoadSheetClicked: Observable<BottomSheetItiResultViewInt.OnRoadSheetClicked>
    private lateinit var onStartClicked: Observable<BottomSheetItiResultViewInt.OnStartClicked>
    /**
     * Holds one stream per partner ad card that has both an action URL and a name.
     * displayItiSummaryAds only appends to this list, so streams from earlier calls stay in it.
     */
    private val onAdsClicked: ArrayList<Observable<BottomSheetItiResultViewInt.OnAdsClicked>> = ArrayList()
    private lateinit var onOptionsClicked: Observable<BottomSheetItiResultViewInt.OnOptionsClicked>
    private lateinit var onZcrMessagesClicked: Observable<BottomSheetItiResultViewInt.OnZcrMessagesClicked>
    private lateinit var onCostButtonClicked: Observable<BottomSheetItiResultViewInt.OnCostButtonClicked>
    /**
     * Nullable rather than lateinit, so the getter returns null before show() or when the layout
     * has no carbon view.
     */
    private var onSummaryCarbonClicked: Observable<BottomSheetItiResultViewInt.OnSummaryCarbonClicked>? = null
    /**
     * Emits the position of each newly selected itinerary tab, or -1 if the listener gets a null
     * tab. As a PublishSubject it does not replay, so subscribers see only selections made after
     * they subscribe.
     */
    private val onItiTabSelected: PublishSubject<Int> = PublishSubject.create()
    /**
     * Fed by the callback that configureBottomSheetBehavior creates through
     * createBottomSheetCallback and attaches to the behavior.
     */
    private val onBottomSheetStateChanged: PublishSubject<BottomSheetState> = PublishSubject.create()
    private val weakContext = WeakReference(context)

    /**
     * Root of the inflated layout. Its generated id lets animateBottomSheetUp check whether it is
     * still inside viewGroup.
     */
    private lateinit var fragView: View
    private lateinit var params: CoordinatorLayout.LayoutParams
    /**
     * Created on each slide-up and set to null when the slide-down ends. After hide(), the
     * state-changing methods therefore no longer move the sheet.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private lateinit var bottomSheet: View
    private lateinit var time: TextView
    private lateinit var startText: TextView
    private var favouritesButton: TextView? = null
    private lateinit var roadsheetProgress: ProgressBar
    private var optionButton: TextView? = null
    private var roadSheetButton: TextView? = null
    private var costButton: TextView? = null
    /**
     * Found only in expandBottomSheet, after the ViewStub has been inflated. Roadsheet calls made
     * before the first expansion therefore do nothing.
     */
    private var detailedItineraryViewNG: DetailedItineraryViewNG? = null
    private var summaryTime: TextView? = null
    private var summaryTrafficTime: TextView? = null
    private var summaryZcr: TextView? = null
    private var summaryDistance: TextView? = null
    private var summaryCost: TextView? = null
    private var summaryCostTitle: TextView? = null
    private var summaryCostDivider: View? = null
    private var summaryCarbon: TextView? = null
    private var summaryCarbonTitle: TextView? = null
    private var summaryCarbonDivider: View? = null
    private var summaryLawMessage: TextView? = null
    private var adsArea: ConstraintLayout? = null
    private var adsTitle: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var buttonBarView: ViewGroup? = null

    /**
     * Placeholder for the detailed itinerary layout; making it visible inflates that layout in its
     * place.
     */
    private lateinit var viewStub: ViewStub
    private lateinit var errorFrameLayout: View
    private lateinit var startButton: ConstraintLayout
    private lateinit var startProgress: ProgressBar
    private lateinit var tabLayout: TabLayout

    /**
     * The getters hand out the same stream instances built in handleClick(). Calling one of the
     * lateinit-backed getters before show() throws.
     */
    override fun onFavouritesClicked(): Observable<BottomSheetItiResultViewInt.OnFavouritesClicked> {
        return onFavouritesClicked
    }

    override fun onRoadSheetClicked(): Observable<BottomSheetItiResultViewInt.OnRoadSheetClicked> {
        return onRoadSheetClicked
    }

    override fun onStartClicked(): Observable<BottomSheetItiResultViewInt.OnStartClicked> {
        return onStartClicked
    }

    override fun onZcrMessagesClicked(): Observable<BottomSheetItiResultViewInt.OnZcrMessagesClicked> {
        return onZcrMessagesClicked
    }

    override fun onCostButtonClicked(): Observable<BottomSheetItiResultViewInt.OnCostButtonClicked> {
        return onCostButtonClicked
    }

    override fun onSummaryCarbonClicked(): Observable<BottomSheetItiResultViewInt.OnSummaryCarbonClicked>? {
        return onSummaryCarbonClicked
    }

    /**
     * Returns the live list, so entries appended by later displayItiSummaryAds calls also appear
     * in it.
     */
    override fun onAdsClicked(): ArrayList<Observable<BottomSheetItiResultViewInt.OnAdsClicked>> {
        return onAdsClicked
    }

    override fun onOptionsClicked(): Observable<BottomSheetItiResultViewInt.OnOptionsClicked> {
        return onOptionsClicked
    }

    override fun onItiTabSelected(): Observable<Int> {
        return onItiTabSelected
    }

    override fun onBottomSheetStateChanged(): Observable<BottomSheetState> {
        return onBottomSheetStateChanged
    }

    override fun show() {
        // Nothing is inflated if the activity has already been released.
        val context = weakContext.get()
        context ?: return
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without attaching, so the root gets a fresh generated id before it is added.
        // animateBottomSheetUp looks the root up by that id.
        val inflate = inflater.inflate(R.layout.frag_bs_iti_summary, viewGroup, false)
        fragView = inflate
        inflate.id = ViewCompat.generateViewId()
        viewGroup.addView(fragView)
        // Every lookup here must run before handleClick() and the display methods, which read
        // these fields.
        time = fragView.findViewById(R.id.bottom_sheet_iti_time)
        startText = fragView.findViewById(R.id.bottom_sheet_start_text)
        tabLayout = fragView.findViewById(R.id.tabs)
        favouritesButton = fragView.findViewById(R.id.bottom_sheet_favourites)
        optionButton = fragView.findViewById(R.id.bottom_sheet_options)
        roadSheetButton = fragView.findViewById(R.id.bottom_sheet_fdr)
        startButton = fragView.findViewById(R.id.bottom_sheet_iti_summary_button_start)
        startProgress = fragView.findViewById(R.id.bottom_sheet_start_progress)
        viewStub = fragView.findViewById(R.id.detailedItineraryViewStub)
        errorFrameLayout = fragView.findViewById(R.id.detailedItineraryError)
        roadsheetProgress = fragView.findViewById(R.id.roadsheet_progress_bar)
        costButton = fragView.findViewById(R.id.bottom_sheet_cost)
        summaryTime = fragView.findViewById(R.id.summary_time)
        summaryTrafficTime = fragView.findViewById(R.id.summary_traffic_time)
        summaryZcr = fragView.findViewById(R.id.summary_zcr)
        summaryDistance = fragView.findViewById(R.id.summary_distance)
        summaryCost = fragView.findViewById(R.id.summary_cost)
        summaryCostTitle = fragView.findViewById(R.id.summary_cost_title)
        summaryCostDivider = fragView.findViewById(R.id.divider_cost)
        summaryCarbon = fragView.findViewById(R.id.summary_carbon)
        summaryCarbonTitle = fragView.findViewById(R.id.summary_carbon_title)
        summaryCarbonDivider = fragView.findViewById(R.id.divider_carbon)
        summaryLawMessage = fragView.findViewById(R.id.summary_law_message)
        adsArea = fragView.findViewById(R.id.summary_ads_area)
        adsTitle = fragView.findViewById(R.id.summary_ads_title)
        scrollView = fragView.findViewById(R.id.scrollView)

        buttonBarView = fragView.findViewById(R.id.bottom_sheet_iti_summary_buttons)

        // Do not split touch events between the tab buttons
        val viewGroup = tabLayout.getChildAt(0) as ViewGroup
        viewGroup.isMotionEventSplittingEnabled = false

        // Order matters: the sheet behavior is configured and all views are found before the click
        // streams are built from them.
        animateBottomSheetUp()
        handleClick()

        // check if there is enough space to add horizontal margin
        buttonBarView?.let {
            it.addHorizontalMarginIfNecessary(context)
        }
    }

    override fun displayDetailedIti(list: List<ItineraryDetail>) {

        // Rebuilds the tabs from scratch on every call, one per itinerary in list order, so each
        // tab's position equals its list index.
        tabLayout.removeAllTabs()
        val viewGroup = tabLayout.getChildAt(0)
        // The first child of a TabLayout is its strip of tab views. When that strip is a
        // LinearLayout, a 1×1 grey drawable is set as the divider between tabs, with a 10 px
        // inset.
        if (viewGroup is LinearLayout) {
            val linearLayout = viewGroup
            linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val gd = GradientDrawable()
            gd.setColor(context.resources.getColor(R.color.grey_ec))
            gd.setSize(1, 1)
            linearLayout.dividerPadding = 10
            linearLayout.dividerDrawable = gd
        }
        for (itineraryDetail in list) {
            val layoutInflater = LayoutInflater.from(context)
            // Inflated with a null parent, because the tab takes it over as its custom view.
            val view = layoutInflater.inflate(R.layout.iti_alternative, null)
            val distance = view.findViewById<TextView>(R.id.nav_distance)
            val cost = view.findViewById<TextView>(R.id.nav_cost)
            val traffic = view.findViewById<TextView>(R.id.nav_traffic)
            // Only car routes get a traffic icon. Any colour other than RED or ORANGE falls back
            // to the green icon.
            if (itineraryDetail.isCar) {

                val drawable = when (itineraryDetail.travelTimeColor) {
                    TrafficColorNG.RED -> R.drawable.trafic_red
                    TrafficColorNG.ORANGE -> R.drawable.trafic_orange
                    else -> R.drawable.trafic_green
                }
                traffic.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
            }
            distance.text = itineraryDetail.distance
            traffic.text = itineraryDetail.travelTime
            // A null or empty price hides the cost label with GONE, so the tab shrinks instead of
            // keeping a blank gap.
            if (itineraryDetail.price != null && itineraryDetail.price!!.isNotEmpty()) {
                cost.visibility = View.VISIBLE
                cost.text = itineraryDetail.price
            } else {
                cost.visibility = View.GONE
            }
            val tab = tabLayout.newTab()
            tab.customView = view
            // Added unselected; a single selection is made below once all tabs exist.
            tabLayout.addTab(tab, false)

        }
        // The selected index comes from the store; with no itinerary result state the first tab is
        // used. An index past the last tab is ignored by selectTab.
        val selectedIndex: Int = store.state.itineraryResultState?.bottomSheetItineraryState?.selectedIndex
            ?: 0
        selectTab(selectedIndex)
    }

    /**
     * Each optional block is hidden with GONE when its text is empty, so titles and dividers
     * disappear along with their values. The law message follows the carbon block's visibility,
     * not its own text.
     */
    override fun displaySummary(iti: ItineraryDetail, isCarbonHelperVisible: Boolean) {
        summaryTime?.text = iti.summaryTotalTime
        summaryTrafficTime?.text = iti.summaryTrafficTime
        summaryDistance?.text = iti.summaryTotalDistance
        summaryCost?.text = iti.summaryTotalCost
        summaryLawMessage?.text = iti.lawMessage

        if(iti.summaryTotalCost.isEmpty()) {
            summaryCost?.visibility = View.GONE
            summaryCostTitle?.visibility = View.GONE
            summaryCostDivider?.visibility = View.GONE
        } else {
            summaryCost?.visibility = View.VISIBLE
            summaryCostTitle?.visibility = View.VISIBLE
            summaryCostDivider?.visibility = View.VISIBLE
        }

        if(iti.summaryCarbon.isEmpty()) {
            summaryCarbon?.visibility = View.GONE
            summaryCarbonTitle?.visibility = View.GONE
            summaryCarbonDivider?.visibility = View.GONE
            summaryLawMessage?.visibility = View.GONE
        } else {
            // Styled only when non-empty, because formatCarbonFootprint indexes back from the end
            // of the string.
            summaryCarbon?.text = formatCarbonFootprint(iti.summaryCarbon, isCarbonHelperVisible)
            summaryCarbon?.visibility = View.VISIBLE
            summaryCarbonTitle?.visibility = View.VISIBLE
            summaryCarbonDivider?.visibility = View.VISIBLE
            summaryLawMessage?.visibility = View.VISIBLE
        }

        if(iti.summaryTrafficTime.isEmpty()) {
            summaryTrafficTime?.visibility = View.GONE
        } else {
            summaryTrafficTime?.visibility = View.VISIBLE
        }

        // Both a null and an empty message list hide the zone message view, which is also the
        // source of the ZCR click stream.
        if(iti.summaryMessages == null || iti.summaryMessages?.isEmpty()!!) {
            summaryZcr?.visibility = View.GONE
        } else {
            summaryZcr?.visibility = View.VISIBLE
        }
    }

    /**
     * Lowers the last character and shrinks it to 75%. When the helper is shown, it also puts
     * dotted underlines on the five characters before it and on that last character. For a
     * 10-character string, the subscript covers index 9, the first underline indices 4 to 8 and
     * the second underline index 9. The string needs at least one character, and at least six when
     * the helper is visible, or setSpan gets a negative start.
     */
    private fun formatCarbonFootprint(summaryCarbon: String, isCarbonHelperVisible: Boolean): SpannableStringBuilder {
        val modifiedSummaryCarbon = SpannableStringBuilder(summaryCarbon)
        val scaleRatio = 0.75F

        //subscript index (font 75%)
        var spanStartInd = summaryCarbon.length - 1

        modifiedSummaryCarbon.setSpan(
            SubscriptSpan(),
            spanStartInd,
            summaryCarbon.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        modifiedSummaryCarbon.setSpan(
            RelativeSizeSpan(scaleRatio),
            spanStartInd,
            summaryCarbon.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // dotted underline on the unit, with a different line spacing under the index
        if (isCarbonHelperVisible) {
            spanStartInd = summaryCarbon.length - 6
            modifiedSummaryCarbon.setSpan(
                DottedUnderlineSpan(),
                spanStartInd,
                summaryCarbon.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            modifiedSummaryCarbon.setSpan(
                DottedUnderlineSpan(underlineSeparation = 12.5F),
                summaryCarbon.length - 1,
                summaryCarbon.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return modifiedSummaryCarbon
    }

    override fun displayTravelTime(travelTime: String, travelTimeColor: TrafficColorNG?) {
        time.text = travelTime
        // A null colour falls back to black; each of the three traffic colours maps to its own
        // colour resource.
        when (travelTimeColor) {
            null -> time.setTextColor(ContextCompat.getColor(context, R.color.black))
            TrafficColorNG.RED -> time.setTextColor(ContextCompat.getColor(context, R.color.traffic_red))
            TrafficColorNG.ORANGE -> time.setTextColor(ContextCompat.getColor(context, R.color.traffic_orange))
            TrafficColorNG.GREEN -> time.setTextColor(ContextCompat.getColor(context, R.color.traffic_green))
        }
    }

    private fun animateBottomSheetUp() {
        // Re-attaches the root only when it is no longer in viewGroup, restoring the MATCH_PARENT
        // size that hide() shrinks to WRAP_CONTENT. Right after show() the root is already
        // attached, so this is skipped.
        if (viewGroup.findViewById<View>(fragView.id) == null) {
            with(fragView.layoutParams as FrameLayout.LayoutParams) {
                width = FrameLayout.LayoutParams.MATCH_PARENT
                height = FrameLayout.LayoutParams.MATCH_PARENT
                viewGroup.addView(fragView)
            }
        }

        // A new behavior and callback are configured every time the sheet slides up.
        bottomSheet = fragView.findViewById(R.id.bottom_sheet_iti_summary)
        bottomSheetBehavior = configureBottomSheetBehavior(bottomSheet)

        weakContext.get()?.run {
            val animation = animationCreator.animate(this, AnimationType.UP, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // When the slide starts, the sheet moves to the state derived from the app
                    // store unless it is already expanded. This overrides the half-expanded state
                    // that configureBottomSheetBehavior sets.
                    if (bottomSheetBehavior!!.state != BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior!!.state = (ReduxUtils.appStateToBottomSheetState(store.state).toBehaviorState())
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                }
            })
            fragView.startAnimation(animation)
        }

    }


    /**
     * Makes the sheet fill its coordinator parent and attaches a BottomSheetBehavior with a low
     * peek height and a half-expanded position given as a ratio of the usable screen height.
     * Example: a 2000 px display, a 25 offset converting to 75 px and an iti_peek_height of 600 px
     * give 600 / 1925, about 0.31. isFitToContents is turned off because the half-expanded state
     * and its ratio only apply in that mode.
     */
    private fun configureBottomSheetBehavior(bottomSheet: View): BottomSheetBehavior<*> {
        params = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        params.width = CoordinatorLayout.LayoutParams.MATCH_PARENT
        params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        val displayHeight = DeviceUtils.getDisplayMetrics(context).heightPixels.toFloat() - with(DeviceUtils) { 25.getPx() }
        bottomSheetBehavior.peekHeight = context.resources.getDimension(R.dimen.iti_peek_height_low).toInt()
        params.behavior = bottomSheetBehavior
        bottomSheetBehavior.halfExpandedRatio = context.resources.getDimension(R.dimen.iti_peek_height) / displayHeight
        bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED

        // The callback is kept in a field so hide() can remove exactly this instance from the
        // behavior.
        bottomSheetCallback = createBottomSheetCallback(onBottomSheetStateChanged)
        bottomSheetCallback?.let {
            bottomSheetBehavior.addBottomSheetCallback(it)
        }

        return bottomSheetBehavior
    }

    /**
     * Slides the sheet down. When the animation ends, it detaches the state callback, drops the
     * behavior and removes the root view. Relies on show() having set fragView.
     */
    override fun hide() {
        val animation = animationCreator
            .animate(fragView.context, AnimationType.DOWN, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    bottomSheetCallback?.let {
                        bottomSheetBehavior?.removeBottomSheetCallback(it)
                    }
                    bottomSheetBehavior = null

                    // Removal is posted to the main looper, so the view leaves its parent after
                    // the animation-end callback has returned rather than during it. The size is
                    // reset to WRAP_CONTENT before removal.
                    Handler(Looper.getMainLooper()).post {
                        (fragView.layoutParams as FrameLayout.LayoutParams).run {
                            width = FrameLayout.LayoutParams.WRAP_CONTENT
                            height = FrameLayout.LayoutParams.WRAP_CONTENT
                            viewGroup.removeView(fragView)
                        }
                    }
                }
            })
        fragView.startAnimation(animation)
    }

    /**
     * Maps each button's clicks to its event type through RxBinding. Each subscription sets the
     * view's click listener, so only the latest subscriber to a given stream receives its clicks.
     */
    private fun handleClick() {
        favouritesButton?.let {
            onFavouritesClicked = it.clicks().map { BottomSheetItiResultViewInt.OnFavouritesClicked() }
        }

        optionButton?.let {
            onOptionsClicked = it.clicks().map { BottomSheetItiResultViewInt.OnOptionsClicked() }
        }

        roadSheetButton?.let {
            onRoadSheetClicked = it.clicks().map { BottomSheetItiResultViewInt.OnRoadSheetClicked() }
        }

        // The start button is a lateinit field, so its stream is built unconditionally, unlike the
        // nullable buttons above.
        onStartClicked = startButton
            .clicks()
            .map { BottomSheetItiResultViewInt.OnStartClicked() }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Fires both for user taps and for selectTab(), so programmatic selections are emitted
            // too.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                onItiTabSelected.onNext(tab?.position ?: -1)
            }
        })
        summaryZcr?.let {
            onZcrMessagesClicked = it.clicks().map { BottomSheetItiResultViewInt.OnZcrMessagesClicked() }
        }

        costButton?.let {
            onCostButtonClicked = it.clicks().map { BottomSheetItiResultViewInt.OnCostButtonClicked() }
        }

        // Clicks on the carbon value are exposed whether or not displaySummary drew the helper
        // underline on it.
        summaryCarbon?.let {
            onSummaryCarbonClicked = it.clicks().map { BottomSheetItiResultViewInt.OnSummaryCarbonClicked() }
        }

    }

    override fun disableFavButton(favouriteState: SaveFavouriteState) {
        // Works in both directions. NONE and FAIL leave the button fully opaque and tappable,
        // while IN_PROGRESS and SUCCESS dim it to half opacity and disable it so no further taps
        // reach it.
        when (favouriteState) {

            SaveFavouriteState.NONE, SaveFavouriteState.FAIL -> {
                favouritesButton?.alpha = 1f
                favouritesButton?.isEnabled = true
            }

            SaveFavouriteState.IN_PROGRESS, SaveFavouriteState.SUCCESS -> {
                favouritesButton?.alpha = 0.5f
                favouritesButton?.isEnabled = false
            }
        }
    }

    override fun expandBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // Making the stub visible inflates the detailed itinerary layout on the first call. Only
        // after that does detailedItineraryView exist to be found.
        viewStub.visibility = View.VISIBLE
        detailedItineraryViewNG = fragView.findViewById(R.id.detailedItineraryView)
        detailedItineraryViewNG?.visibility = View.VISIBLE
        // The error view and the detailed view are shown one at a time; showError() swaps them the
        // other way.
        errorFrameLayout.visibility = View.GONE
    }

    override fun showError() {
        detailedItineraryViewNG?.visibility = View.GONE
        errorFrameLayout.visibility = View.VISIBLE
    }

    override fun showCostButton(show: Boolean) {
        costButton?.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun collapseBottomSheet() {
        // Both the collapsed and half-expanded states hide the detail and error views, which
        // appear only through expandBottomSheet or showError.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        detailedItineraryViewNG?.visibility = View.GONE
        errorFrameLayout.visibility = View.GONE
    }

    override fun halfExpandBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        detailedItineraryViewNG?.visibility = View.GONE
        errorFrameLayout.visibility = View.GONE
    }

    override fun selectTab(selectedIndex: Int) {
        // Indices with no tab are ignored, and an already selected tab is not selected again.
        // onItiTabSelected therefore emits only when the selection actually changes here.
        if (tabLayout.getTabAt(selectedIndex) != null) {
            if (tabLayout.getTabAt(selectedIndex)?.isSelected == false) {
                tabLayout.getTabAt(selectedIndex)?.select()
            }
        }
    }

    override fun disableStartButton(disable: Boolean) {
        // Same pattern as the favourites button: half opacity and no taps while disabled, full
        // opacity and enabled otherwise.
        if (disable) {
            startButton.alpha = 0.5f
            startButton.isEnabled = false
        }
        else {
            startButton.alpha = 1f
            startButton.isEnabled = true
        }
    }

    override fun showStartProgress(show: Boolean) {
        startProgress.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun showStartButton(show: Boolean) {
        startButton.visibility = if (show) {
            View.VISIBLE
        }
        else {
            View.GONE
        }
    }


    override fun displayRoadsheet(roadsheet: String,
                                  roadsheetSummary: String,
                                  htmlContent: String) {
        // Forwarded to the detailed view, which exists only after expandBottomSheet(); earlier
        // calls are dropped.
        detailedItineraryViewNG?.displayRoadsheet(roadsheet,
            roadsheetSummary,
            htmlContent)
    }

    override fun clearRoadsheet() {
        // Blanks the detailed view's content. Like displayRoadsheet, it does nothing before the
        // first expansion.
        detailedItineraryViewNG?.loadUrl("about:blank")
    }

    override fun showRoadSheetButton() {
        // Starts fully transparent, so the 100 ms fade to opaque plays even if the button was
        // already showing.
        roadSheetButton?.alpha = 0f
        roadSheetButton?.visibility = View.VISIBLE
        // Passing a null listener clears the GONE-on-end listener that hideRoadSheetButton may
        // have left on the view's shared animator. Without this, the button would be hidden again
        // when this fade ends.
        roadSheetButton?.animate()?.alpha(1f)?.setDuration(100)?.setListener(null)
    }

    override fun updateRoadsheetButton(hasMessages: Boolean) {
        // Swaps the left drawable: an exclamation icon when there are messages, the normal
        // itinerary icon otherwise.
        if (hasMessages) {
            roadSheetButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exclamation, 0, 0, 0)
        }
        else {
            roadSheetButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_itineraire, 0, 0, 0)
        }
    }

    override fun hideRoadSheetButton() {
        // Fades out over 100 ms and sets GONE only at the end, so the button keeps its place in
        // the layout while fading.
        roadSheetButton?.animate()?.alpha(0f)?.setDuration(100)?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                roadSheetButton?.visibility = View.GONE
            }
        })
    }

    override fun showLoadingRoadSheet() {
        roadsheetProgress.visibility = View.VISIBLE
    }

    override fun hideLoadingRoadSheet() {
        roadsheetProgress.visibility = View.GONE
    }
    private var roadsheetTapTargetView : TapTargetView? = null
    override fun displayRoadsheetTutorial() {
        // Creates a tutorial only when the button exists and no earlier overlay is still visible,
        // so repeated calls do not stack overlays. The context is cast to MainActivity, so this
        // view must be hosted by that activity.
        if (roadSheetButton != null && (roadsheetTapTargetView == null || roadsheetTapTargetView?.isVisible == false)) {
            roadsheetTapTargetView = createTutorialFor(roadSheetButton as View,
                context.resources.getString(R.string.roadsheet_tutorial_title),
                "",
                RoadsheetTutorialDismissed(),
                context as MainActivity,
                store)
        }
    }

    override fun scrollToTop() {
        // A zero-velocity fling is issued first so that an ongoing fling does not carry the view
        // away from the top after scrollTo.
        scrollView?.fling(0)
        scrollView?.scrollTo(0,0)
    }

    /**
     * A null or empty list hides the whole ad area. Otherwise the title is styled and one card per
     * entry is stacked in list order: the first 20 dp below the title, each next one 20 dp below
     * the card before it.
     */
    override fun displayItiSummaryAds(adsList: List<PartnerItiSummaryConfig>?) {

        if(adsList.isNullOrEmpty()) {
            adsArea?.visibility = View.GONE
        } else {
            val adsLayoutList = arrayListOf<ConstraintLayout>()

            adsArea?.visibility = View.VISIBLE
            val myTitle = context.getString(R.string.summary_ads_title)
            val spanTitle = SpannableString(myTitle)
            val myBoldStyle = StyleSpan(Typeface.BOLD)
            // The bold span runs from the start up to the first space, so the title string must
            // contain a space. The italic span then covers the whole title, making the first word
            // bold italic.
            val firstWordCharIndex = myTitle.indexOf(' ')
            spanTitle.setSpan(myBoldStyle, 0, firstWordCharIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val myItalicStyle = StyleSpan(Typeface.ITALIC)
            spanTitle.setSpan(myItalicStyle, 0, spanTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            adsTitle?.text = spanTitle

            for((index, adsSummary) in adsList.withIndex()) {
                val adsLayout = createAdsLayout(adsSummary)
                // Cloned before the new card is added, so earlier cards keep their constraints.
                // The new card is then added and given its own constraints explicitly before
                // applyTo.
                val constraintSet = ConstraintSet()
                constraintSet.clone(adsArea)

                adsArea?.addView(adsLayout)

                // Always the title view; later cards take their anchor from adsLayoutList instead.
                // The title's constraints are reset the same way on each pass.
                val titleOrPreviousLayout = adsTitle!!

                constraintSet.clear(titleOrPreviousLayout.id)
                constraintSet.connect(titleOrPreviousLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(titleOrPreviousLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.connect(titleOrPreviousLayout.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DeviceUtils.dp2px(context.resources, 20))
                constraintSet.constrainHeight(titleOrPreviousLayout.id, ConstraintSet.WRAP_CONTENT)
                constraintSet.constrainWidth(titleOrPreviousLayout.id, ConstraintSet.MATCH_CONSTRAINT)

                constraintSet.clear(adsLayout.id)
                constraintSet.connect(adsLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(adsLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.constrainHeight(adsLayout.id, ConstraintSet.WRAP_CONTENT)
                constraintSet.constrainWidth(adsLayout.id, ConstraintSet.MATCH_CONSTRAINT)

                if(index == 0) {
                    constraintSet.connect(adsLayout.id, ConstraintSet.TOP, titleOrPreviousLayout.id, ConstraintSet.BOTTOM, DeviceUtils.dp2px(context.resources, 20))
                } else {
                    // Chains to the previous card's generated id. adsLayoutList holds the cards in
                    // adsList order, so index - 1 is the card just above; for example, the third
                    // entry (index 2) is anchored under adsLayoutList[1].
                    constraintSet.connect(adsLayout.id, ConstraintSet.TOP, adsLayoutList[index - 1].id, ConstraintSet.BOTTOM, DeviceUtils.dp2px(context.resources, 20))
                }

                constraintSet.applyTo(adsArea)

                adsLayoutList.add(adsLayout)

                val url = adsSummary.actionUrl
                val name = adsSummary.name

                // Cards missing a URL or name are still shown but get no click stream, so
                // onAdsClicked can hold fewer entries than adsList.
                if(url != null && name != null) {
                    onAdsClicked.add(adsLayout.clicks().map { BottomSheetItiResultViewInt.OnAdsClicked(url, name) })
                }
            }
        }
    }

    /**
     * Builds one ad card as a rounded ConstraintLayout stacking, top to bottom, a 50 dp image, a
     * bold title, a description and a bold all-caps button. Every child gets a generated id
     * because ConstraintSet addresses views by id. The set is cloned while the card is still
     * empty, and the constraints below are applied only after all four children have been added.
     */
    private fun createAdsLayout(adsSummary: PartnerItiSummaryConfig): ConstraintLayout {
        val constraintSet = ConstraintSet()
        val adsLayout = ConstraintLayout(context)
        constraintSet.clone(adsLayout)

        val imageView = ImageView(context)
        val titleText = TextView(context)
        val descriptionText = TextView(context)
        val button = TextView(context)

        adsLayout.id = ViewCompat.generateViewId()
        imageView.id = ViewCompat.generateViewId()
        titleText.id = ViewCompat.generateViewId()
        descriptionText.id = ViewCompat.generateViewId()

        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setPadding(5, 5, 5, 5)

        button.id = ViewCompat.generateViewId()
        button.tag = adsSummary.actionUrl

        button.background = ContextCompat.getDrawable(context, R.drawable.bottomsheet_summary_ads_button_selector)
        button.gravity = (Gravity.CENTER)
        button.isAllCaps = true

        button.setTypeface(null, Typeface.BOLD)

        button.setTextColor(ContextCompat.getColorStateList(context, R.color.bs_summary_ads_btn_text_selector))
        button.setPadding(DeviceUtils.dp2px(context.resources, 10),
            DeviceUtils.dp2px(context.resources, 8),
            DeviceUtils.dp2px(context.resources, 10),
            DeviceUtils.dp2px(context.resources, 8))

        titleText.setTextColor(Color.BLACK)
        titleText.setTypeface(null, Typeface.BOLD)
        descriptionText.setTextColor(Color.BLACK)

        adsLayout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        adsLayout.setPadding(DeviceUtils.dp2px(context.resources, 30), DeviceUtils.dp2px(context.resources, 10), DeviceUtils.dp2px(context.resources, 30), DeviceUtils.dp2px(context.resources, 20))
        adsLayout.setBackgroundResource(R.drawable.rounded_card)
        adsLayout.addView(imageView)
        adsLayout.addView(titleText)
        adsLayout.addView(descriptionText)
        adsLayout.addView(button)

        // Failures are reported on two paths: onError for an asynchronous load failure, and the
        // catch block for an exception thrown while building or starting the request. Either way
        // the card is still returned and used.
        try {
            Picasso
                .get()
                .load(adsSummary.imagesUrl)
                .placeholder(R.drawable.placeholder_default)
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                    }

                    override fun onError(e: Exception) {
                        logErrorAndReportToCrashlytics("partner", "error on load partner image for " + adsSummary.name + ", URL:'"
                                + adsSummary.imagesUrl + "'", e)
                    }
                })
        }
        catch (e: Exception) {
            logErrorAndReportToCrashlytics("partner", "error on load partner image for " + adsSummary.name + ", URL:'"
                    + adsSummary.imagesUrl + "'", e)
        }

        adsSummary.promiseTitle?.let {
            // The title and description are optional. A null one leaves its TextView empty, but
            // that view still takes its constrained place in the stack.
            titleText.text = makeSpannable(it, "\\{.*?\\}\\}", adsSummary.highlight)
        }

        adsSummary.promiseDesc?.let {
            descriptionText.text = makeSpannable(it, "\\{.*?\\}\\}", adsSummary.highlight)
        }

        button.text = adsSummary.actionTitle

        // image layout constraints
        constraintSet.clear(imageView.id)
        constraintSet.connect(imageView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(imageView.id, ConstraintSet.BOTTOM, titleText.id, ConstraintSet.TOP)
        constraintSet.constrainHeight(imageView.id, DeviceUtils.dp2px(context.resources, 50))
        constraintSet.constrainWidth(imageView.id, ConstraintSet.MATCH_CONSTRAINT)

        // title layout constraints
        constraintSet.clear(titleText.id)
        constraintSet.connect(titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(titleText.id, ConstraintSet.TOP, imageView.id, ConstraintSet.BOTTOM, DeviceUtils.dp2px(context.resources, 10))
        constraintSet.constrainHeight(titleText.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainWidth(titleText.id, ConstraintSet.MATCH_CONSTRAINT)

        // description layout constraints
        constraintSet.clear(descriptionText.id)
        constraintSet.connect(descriptionText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(descriptionText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(descriptionText.id, ConstraintSet.TOP, titleText.id, ConstraintSet.BOTTOM, DeviceUtils.dp2px(context.resources, 5))
        constraintSet.constrainHeight(descriptionText.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainWidth(descriptionText.id, ConstraintSet.MATCH_CONSTRAINT)

        // button layout constraints
        constraintSet.clear(button.id)
        constraintSet.connect(button.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(button.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(button.id, ConstraintSet.TOP, descriptionText.id, ConstraintSet.BOTTOM, DeviceUtils.dp2px(context.resources, 20))
        constraintSet.constrainHeight(button.id, ConstraintSet.WRAP_CONTENT)
        // Only the button wraps its width; being pinned to both sides, it sits centred. The other
        // children stretch across the card between its padding.
        constraintSet.constrainWidth(button.id, ConstraintSet.WRAP_CONTENT)

        constraintSet.applyTo(adsLayout)

        return adsLayout
    }

    // Replaces each {{key}} placeholder with the highlight text, coloured with the highlight colour
    private fun makeSpannable(string: String, regex: String, highLightList: Map<String, Highlight>): SpannableStringBuilder {
        // sb is cleared before each use because appendReplacement appends both the text since the
        // previous match and the replacement. result accumulates the full output along with its
        // spans.
        val sb = StringBuffer()
        val result = SpannableStringBuilder()
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(string)

        while (matcher.find()) {
            sb.setLength(0)
            val group = matcher.group()
            // Strips two characters from each end, so a match of {{city}} yields the key city. A
            // key missing from the map gives an empty replacement.
            val value = group.substring(2, group.length - 2)
            val text = highLightList[value]?.text ?: ""
            // The highlight text is quoted, so '$' and '\' are copied as they are rather than read
            // as group references and escapes.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(text))
            result.append(sb.toString())
            // The replacement is the last text appended, so it starts at result.length -
            // text.length. Example: for "Go {{a}} now" with a mapped to "fast", result becomes "Go
            // fast", index is 3 and the span covers 3 to 7.
            val index = result.length - text.length
            val color = highLightList[value]?.color
            if (color != null) {
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                result.setSpan(ForegroundColorSpan(Color.parseColor(color)), index, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        sb.setLength(0)
        // appendTail copies the text after the last match, or the whole string when nothing
        // matched.
        matcher.appendTail(sb)
        result.append(sb.toString())

        return result
    }
}
