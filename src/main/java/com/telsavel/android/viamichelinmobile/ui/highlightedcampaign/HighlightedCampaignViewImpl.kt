/*
 * Fills a LinearLayout with one inflated row per highlighted campaign, then fades the container in
 * and starts a 20-second main-thread timer that hides it. Each row shows the campaign message,
 * with the placeholder replaced and styled, and loads its image through Picasso, logging any load
 * error to Crashlytics. show appends one click stream to a shared list for each campaign that has
 * both an affiliation URL and a name, and callers read that list through onCampaignClicked. clear
 * cancels a pending hide but leaves the rows in place.
 */
package com.telsavel.android.viamichelinmobile.ui.highlightedcampaign

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.jakewharton.rxbinding4.view.clicks
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.HighlightedCampaign

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Create an instance of HighlightedCampaignViewInt implementation.
 *
 * @param fragView    View to get context and add the Box map view.
 */
class HighlightedCampaignViewImpl(
    val fragView: View
) : HighlightedCampaignViewInt {

    companion object {
        /**
         * Token searched for in a campaign message; the first occurrence marks where the highlight
         * text goes and is styled.
         */
        val PLACEHOLDER = "{{highlight}}"
    }

    /**
     * Returned by reference to callers; only show adds entries, and nothing here removes them.
     */
    private val onCampaignClicked = ArrayList<Observable<HighlightedCampaignViewInt.OnCampaignClicked>>()
    override fun onCampaignClicked() = onCampaignClicked

    var container: LinearLayout = fragView.findViewById(R.id.highlighted_campaign)
    val fadeInAnimation: Animation = AnimationUtils.loadAnimation(fragView.context, R.anim.fade_in)
    val fadeOutAnimation: Animation = AnimationUtils.loadAnimation(fragView.context, R.anim.fade_out)
    /**
     * Handle of the pending auto-hide timer; only the most recently created one is kept.
     */
    private var hideSubscription: Disposable? = null

    override fun show(list: List<HighlightedCampaign>) {
        container.visibility = View.VISIBLE
        val inflater = LayoutInflater.from(fragView.context)

        // Drops rows from an earlier call so the layout holds only the current list.
        container.removeAllViews()
        for (campaign in list) {
            val campaignLayout = inflater.inflate(R.layout.campaign, null)
            campaignLayout.id = ViewCompat.generateViewId()
            val image = campaignLayout.findViewById<ImageView>(R.id.campaign_image)
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            // Color.parseColor throws IllegalArgumentException on an unrecognised string. Both that
            // and null fall back to black.
            val highlightColor =
                try {
                    if (campaign.highlightColor != null) Color.parseColor(campaign.highlightColor) else Color.BLACK
                } catch (e: IllegalArgumentException) {
                    Color.BLACK
                }
            var message = campaign.message
            if (message != null) {
                updateMessage(message, campaign.highlightText, highlightColor, campaignLayout)
            }

            val imageURL = campaign.imageURL
            // A null or empty URL skips loading, and the image view keeps its inflated content.
            if (imageURL != null && imageURL.isNotEmpty() == true) {
                // The try covers exceptions thrown while the request is built; failures during the
                // load arrive later in onError.
                try {
                    Picasso.get()
                        .load(campaign.imageURL)
                        .into(image, object : Callback {
                            override fun onSuccess() {}

                            override fun onError(exception: Exception) {
                                logErrorAndReportToCrashlytics(
                                    "BoxMap",
                                    "Picasso error on load BoxMap image for ${campaign.name}, URL:'${campaign.imageURL}'",
                                    exception
                                )
                            }
                        })
                } catch (e: java.lang.Exception) {
                    logErrorAndReportToCrashlytics(
                        "BoxMap",
                        "error on load BoxMap image for ${campaign.name}, URL:'${campaign.imageURL}'",
                        e
                    )
                }

            }

            // Cancelling the earlier timer before creating a new one leaves one active hide,
            // counted from the last campaign in the loop.
            if (hideSubscription?.isDisposed == false) {
                hideSubscription?.dispose()
            }

            hideSubscription = Single
                .timer(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(
                    { hide() },
                    { Timber.e(it) }
                )

            params.setMargins(0, 10, 0, 0)
            val affiliationURL = campaign.affiliationURL
            val name = campaign.name
            // A campaign missing either field gets a row that emits nothing when tapped.
            if (affiliationURL != null && name != null) {
                onCampaignClicked.add(campaignLayout
                    .clicks()
                    .map { HighlightedCampaignViewInt.OnCampaignClicked(affiliationURL, name) }
                )
            }
            container.addView(campaignLayout, params)
        }

        // Runs once, after all rows are added, so the list fades in as a whole; an empty list
        // still shows an empty container.
        container.startAnimation(fadeInAnimation)
    }

    override fun hide() {
        // Visibility becomes GONE right after the fade-out starts, not when the animation ends.
        container.startAnimation(fadeOutAnimation)
        container.visibility = View.GONE
    }

    override fun clear() {
        // Only stops the auto-hide timer; visibility and rows are unchanged.
        if (this.hideSubscription?.isDisposed == false) {
            this.hideSubscription?.dispose()
        }
    }

    private fun updateMessage(message: String, highlightText: String?, highlightColor: Int, campaignLayout: View) {
        val textColor = ContextCompat.getColor(fragView.context, R.color.higlighted_campain_title)
        // The index is taken from the raw message, and it stays valid after replacement because
        // nothing before the first placeholder changes. Example: "Save {{highlight}} now" with
        // "20%" gives index 5 and text "Save 20% now", with color and bold on 5..8 and the title
        // color on 0..5.
        val highlightIndex = message.indexOf(PLACEHOLDER)
        val textView = campaignLayout.findViewById<TextView>(R.id.campaign_message)
        // Without a placeholder or highlight text, the whole message keeps the title color as
        // written, so a null highlight leaves the token visible.
        if (highlightIndex < 0 || highlightText == null) {
            textView.setTextColor(textColor)
            textView.text = message
        } else {
            // replace substitutes every occurrence, but the spans below cover only the first.
            val customMessage = message.replace(PLACEHOLDER, highlightText)
            val spannable = SpannableString(customMessage)
            val colorSpan = ForegroundColorSpan(highlightColor)
            val colorTitleSpan = ForegroundColorSpan(textColor)

            spannable.setSpan(
                colorSpan,
                highlightIndex,
                highlightIndex + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Only the text before the highlight gets the title color; text after it keeps the
            // view's own color.
            spannable.setSpan(
                colorTitleSpan,
                0,
                highlightIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                highlightIndex,
                highlightIndex + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.setText(spannable, TextView.BufferType.SPANNABLE)
        }
    }
}
