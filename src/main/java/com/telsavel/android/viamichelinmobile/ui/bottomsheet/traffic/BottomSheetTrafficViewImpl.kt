/*
 * Shows traffic incident details in a bottom sheet that is inflated into a supplied container and
 * animated in and out. show() must run first: it inflates the layout into fragView, adds it to the
 * container, sets up the sheet's behavior and slides it up. The display methods then fill in the
 * title, description and picto of that inflated view. hide() slides the view down and removes it
 * from the container once the animation ends. Calling hide() or a display method before show()
 * throws, because fragView is still uninitialized.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.traffic

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.UserLockBottomSheetBehavior
import com.telsavel.android.viamichelinmobile.model.TrafficPoi
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationCreator
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.AnimationType

/**
 * Provides implementation of bottom sheet traffic view
 */
class BottomSheetTrafficViewImpl(
    val context: Context,
    val appStore: AppStore,
    val container: ViewGroup
) : BottomSheetTrafficViewInt {

    /**
     * Root of the inflated frag_traffic layout. show() sets it, and every other method reads from
     * it.
     */
    private lateinit var fragView: View
    private val animationCreator = AnimationCreator()
    /**
     * Cleared to null when the hide animation ends.
     */
    private var bottomSheetBehavior: UserLockBottomSheetBehavior<ConstraintLayout>? = null

    override fun show() {
        // attachToRoot is false, so the container only supplies layout parameters here; the view
        // is attached explicitly on the next line.
        this.fragView = LayoutInflater.from(context).inflate(
            R.layout.frag_traffic,
            this.container,
            false
        )
        container.addView(this.fragView)

        val bottomSheetLayout: ConstraintLayout? =
            fragView.findViewById(R.id.bottom_sheet_traffic_detail)
        // The !! throws if the inflated layout has no bottom_sheet_traffic_detail view.
        val bottomSheetBehavior: UserLockBottomSheetBehavior<ConstraintLayout> =
            configureBottomSheetBehavior(bottomSheetLayout!!)

        val animation = animationCreator.animate(
            context,
            AnimationType.UP,
            object : Animation.AnimationListener {

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {}

                override fun onAnimationStart(animation: Animation) {
                    // Collapsing as the slide-up starts means the sheet rises showing only its
                    // peek height.
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            })
        this.fragView.startAnimation(animation)
    }

    override fun hide() {
        val animation = animationCreator.animate(
            this.fragView.context,
            AnimationType.DOWN,
            object : Animation.AnimationListener {

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    bottomSheetBehavior = null
                    // Removal is posted to the main looper rather than done inline, so it runs
                    // after this animation callback returns. The cast assumes the container hands
                    // out FrameLayout.LayoutParams.
                    Handler(Looper.getMainLooper()).post {
                        val layoutParams =
                            fragView.layoutParams as FrameLayout.LayoutParams
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        container.removeView(fragView)
                    }
                }

                override fun onAnimationStart(animation: Animation) {}
            })

        this.fragView.startAnimation(animation)
    }

    /**
     * Writes the fixed bottomsheet_detail_error string into the title; the error argument is not
     * shown.
     */
    override fun displayError(error: String) {
        val title = this.fragView.findViewById<View>(R.id.bottom_sheet_traffic_detail)
            ?.findViewById<TextView>(R.id.traffic_title)
        title?.text = context.getString(R.string.bottomsheet_detail_error)
    }

    override fun displayTrafficBottomSheet(details: TrafficPoi) {
        val imgVwTraffic: ImageView = fragView.findViewById(R.id.traffic_img)
        val textTitle: TextView = fragView.findViewById(R.id.traffic_title)
        val textDescription: TextView = fragView.findViewById(R.id.traffic_description)

        textTitle.visibility = View.VISIBLE
        imgVwTraffic.setImageResource(details.pictoId)
        // Elevation is given in pixels, so 40F is 40 px whatever the screen density.
        ViewCompat.setElevation(imgVwTraffic, 40F)

        // The title is made visible before setText, which may leave its previous text in place if
        // both description and road name are empty.
        setText(textTitle, textDescription, details)
    }

    private fun configureBottomSheetBehavior(view: ConstraintLayout): UserLockBottomSheetBehavior<ConstraintLayout> {
        // The cast requires the sheet's parent to be a CoordinatorLayout; any other parent throws
        // ClassCastException.
        val params = view.layoutParams as CoordinatorLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        // from() throws if the view has no BottomSheetBehavior, and the cast also requires that
        // behavior to be a UserLockBottomSheetBehavior declared in the layout.
        val bottomSheetBehaviorTemp: UserLockBottomSheetBehavior<ConstraintLayout> =
            BottomSheetBehavior.from(view) as UserLockBottomSheetBehavior<ConstraintLayout>
        // The dimension resource is converted to pixels and truncated, so 120.7f becomes a peek
        // height of 120.
        bottomSheetBehaviorTemp.setPeekHeight(
            context.resources.getDimension(R.dimen.home_complex_peek_height).toInt()
        )
        params.behavior = bottomSheetBehaviorTemp
        bottomSheetBehaviorTemp.state = BottomSheetBehavior.STATE_COLLAPSED
        return bottomSheetBehaviorTemp
    }

    private fun setText(title: TextView, descriptionTv: TextView, trafficPoi: TrafficPoi) {
        val description = trafficPoi.description
        val roadName = trafficPoi.roadName

        // The description is hidden by default and shown again only when both fields are present.
        descriptionTv.visibility = View.GONE

        // Both fields present: description "accident" and road "A6" give title "Accident" and a
        // visible "A6" line. If only one field is present, it becomes the capitalised title. If
        // neither is present, the title is left unchanged. TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(roadName)) {
            title.text = upperCapFirstChar(description)
            descriptionTv.text = roadName
            descriptionTv.visibility = View.VISIBLE

        } else if (!TextUtils.isEmpty(description) && TextUtils.isEmpty(roadName)) {
            title.text = upperCapFirstChar(description)
        } else if (TextUtils.isEmpty(description) && !TextUtils.isEmpty(roadName)) {
            title.text = upperCapFirstChar(roadName!!)
        }
    }

    /**
     * Uppercases only the first character and keeps the rest as is, so "roadworks ahead" becomes
     * "Roadworks ahead". Empty input comes back unchanged.
     */
    private fun upperCapFirstChar(text: String): String {
        try {
            if (!TextUtils.isEmpty(text)) {
                val firstchar = Character.toUpperCase(text[0])
                val theRest = text.substring(1)
                return firstchar.toString() + theRest
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text

    }
}
