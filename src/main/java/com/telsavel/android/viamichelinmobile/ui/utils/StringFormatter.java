/*
 * Builds styled display text for arrival, remaining-time and maneuver-distance labels. Each public
 * method creates a SpannableStringBuilder over the full label and passes it to a private helper.
 * The helper finds one piece of the text with indexOf and attaches spans to that range: white
 * colour and a Roboto typeface for values, plus a relative size for unit symbols. The helpers
 * change the builder they are given and return it, so several can be chained on the same text. A
 * piece that cannot be found is left unstyled and raises no error.
 */
package com.telsavel.android.viamichelinmobile.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.common.business.RemainingTimeObject;
import com.telsavel.android.viamichelinmobile.ui.common.business.RobotoTypeFace;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.ArrivalDistanceTimeViewModel;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.ManeuverViewModel;

public class StringFormatter {

	public SpannableStringBuilder formatArrivalTitle(@NonNull final Context context) {
		final String arrivalTimeTitle = context.getString(R.string.arrived);
		final SpannableStringBuilder spannableArrivalTitle = new SpannableStringBuilder(arrivalTimeTitle);
		// The whole arrived string is both the text and the pattern, so the light italic style
		// covers it from index 0 to its end.
		return formatValue(context, arrivalTimeTitle, arrivalTimeTitle, spannableArrivalTitle, RobotoTypeFace.ROBOTO_LIGHT_ITALIC);
	}

	public SpannableStringBuilder formatArrivalTime(@NonNull final Context context, @NonNull final ArrivalDistanceTimeViewModel arrivaltModel) {
		final SpannableStringBuilder spannableArrivalTime = new SpannableStringBuilder(arrivaltModel.arrivalTime);
		// The model's arrivalTime serves as both text and pattern, so the medium style covers the
		// entire string.
		return formatValue(context, arrivaltModel.arrivalTime, arrivaltModel.arrivalTime, spannableArrivalTime, RobotoTypeFace.ROBOTO_MEDIUM);
	}


	public SpannableStringBuilder formatDistance(@NonNull final Context context, @NonNull final ArrivalDistanceTimeViewModel arrivaltModel) {
		// Joins the value and the unit with one space, so 12 and km give "12 km". The value then
		// gets medium white over [0,2), and the unit gets light white at 80 % size over [3,5).
		// Because indexOf returns the first match, a unit whose text also occurs earlier in the
		// string would be styled at that earlier position.
		final String arrivalDistance = arrivaltModel.remainDistance + " " + arrivaltModel.distanceUnit;
		final SpannableStringBuilder spannableDistance = new SpannableStringBuilder(arrivalDistance);

		final SpannableStringBuilder formattedRemainingDistance = formatValue(context, arrivalDistance, arrivaltModel.remainDistance, spannableDistance, RobotoTypeFace.ROBOTO_MEDIUM);
		return formatSymbol(context, arrivalDistance, arrivaltModel.distanceUnit, formattedRemainingDistance, 0.8f, RobotoTypeFace.ROBOTO_LIGHT);
	}

	/**
	 * heightRatioMinute sizes the minute symbol only in the under-an-hour layout; the hour symbol
	 * in the other layout is fixed at 0.8. The display string and its pieces all come from a
	 * RemainingTimeObject built from totalSeconds.
	 */
	public SpannableStringBuilder formatRemainingTime(@NonNull final Context context, final double totalSeconds, final float heightRatioMinute) {
		SpannableStringBuilder spannableStringBuilder;
		final RemainingTimeObject remainingTimeObject = getRemainingTimeObject(context, totalSeconds);

		// LESS_THAN_AN_HOUR styles the minute count and its symbol. Every other type falls to
		// default, which styles the hours, the hour symbol and the minutes text, and leaves the
		// rest of the string unstyled.
		switch (remainingTimeObject.remainingTimeType) {
			case LESS_THAN_AN_HOUR:
				spannableStringBuilder = new SpannableStringBuilder(remainingTimeObject.remainingTimeValue);
				spannableStringBuilder = formatValue(context, remainingTimeObject.remainingTimeValue, 
						String.valueOf(remainingTimeObject.minutes), spannableStringBuilder, RobotoTypeFace.ROBOTO_MEDIUM);
				spannableStringBuilder = formatSymbol(context, remainingTimeObject.remainingTimeValue, 
						remainingTimeObject.symbolMinutes, spannableStringBuilder, heightRatioMinute, RobotoTypeFace.ROBOTO_LIGHT);
				break;
			default:
				spannableStringBuilder = new SpannableStringBuilder(remainingTimeObject.remainingTimeValue);
				spannableStringBuilder = formatValue(context, remainingTimeObject.remainingTimeValue,
						String.valueOf(remainingTimeObject.hours), spannableStringBuilder, RobotoTypeFace.ROBOTO_MEDIUM);
				spannableStringBuilder = formatSymbol(context, remainingTimeObject.remainingTimeValue,
						remainingTimeObject.symbolHour, spannableStringBuilder, 0.8f, RobotoTypeFace.ROBOTO_LIGHT);
				// This third span goes onto the same builder returned by the two calls above, so
				// all three styles end up on one text.
				spannableStringBuilder = formatValue(context, remainingTimeObject.remainingTimeValue,
						remainingTimeObject.minutesValue, spannableStringBuilder, RobotoTypeFace.ROBOTO_MEDIUM);
				break;
		}
		return spannableStringBuilder;
	}

	@NonNull
	public RemainingTimeObject getRemainingTimeObject(final Context context, final double totalSeconds) {
		return new RemainingTimeObject(context, totalSeconds);
	}

	public SpannableStringBuilder formatManeuverDistance(@NonNull final Context context, @NonNull final ManeuverViewModel maneuverModel) {
		// The text and the pattern are the same SpannableString, so the match is at 0 and the
		// medium white style spans the whole distance. The builder starts as a copy of that text,
		// including any spans it already holds.
		SpannableStringBuilder spannableManeuverDistance = new SpannableStringBuilder(maneuverModel.distance);
		return formatSpannableValue(context, maneuverModel.distance, maneuverModel.distance, spannableManeuverDistance, RobotoTypeFace.ROBOTO_MEDIUM);
	}

	//Get a string and make span on the first occurrence of a given pattern
	private SpannableStringBuilder formatSymbol(@NonNull final Context context,@NonNull final String strGlobal,@NonNull final String strPattern,
	                                            final SpannableStringBuilder spannableStringBuilder, final float height, @NonNull final RobotoTypeFace robotoTypeFace) {

		// All three spans share the range from the match index to index plus pattern length in
		// strGlobal, which must hold the same characters as the builder. SPAN_INCLUSIVE_EXCLUSIVE
		// lets text inserted at the start of the range join the span, while text inserted at its
		// end stays outside.
		int patternIndex = strGlobal.indexOf(strPattern);
		if(patternIndex !=-1){
			final int patternLength = strPattern.length();

			// Span to resize
			spannableStringBuilder.setSpan(new RelativeSizeSpan(height), patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Span to color
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.catalogui_white_color)),
					patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Span to set the TypeFace (light/medium etc.)
			spannableStringBuilder.setSpan(new CustomTypeFaceSpan("", getTypeFace(context, robotoTypeFace)),
					patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableStringBuilder;
	}

	private SpannableStringBuilder formatValue(@NonNull final Context context,@NonNull final String strGlobal,@NonNull final String strPattern,
	                                            final SpannableStringBuilder spannableStringBuilder, @NonNull final RobotoTypeFace robotoTypeFace) {

		// Uses the same lookup as formatSymbol but adds no size span, so values keep the text's
		// normal size.
		int patternIndex = strGlobal.indexOf(strPattern);
		if(patternIndex !=-1){
			final int patternLength = strPattern.length();

			// Span to color
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.catalogui_white_color)),
					patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Span to set the TypeFace (light/medium etc.)
			spannableStringBuilder.setSpan(new CustomTypeFaceSpan("", getTypeFace(context, robotoTypeFace)),
					patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableStringBuilder;
	}


	private SpannableStringBuilder formatSpannableValue(@NonNull final Context context,@NonNull final SpannableString spanGlobal,@NonNull final SpannableString spanPattern,
												final SpannableStringBuilder spannableStringBuilder, @NonNull final RobotoTypeFace robotoTypeFace) {

		// Matches on the plain characters of both spannables, so styling already on them plays no
		// part in finding the range.
		int patternIndex = spanGlobal.toString().indexOf(spanPattern.toString());
		if(patternIndex !=-1){
			final int patternLength = spanPattern.length();

			// Span to color
			spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.catalogui_white_color)),
					patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Span to set the TypeFace (light/medium etc.)
			spannableStringBuilder.setSpan(new CustomTypeFaceSpan("", getTypeFace(context, robotoTypeFace)),
					patternIndex, patternIndex + patternLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableStringBuilder;
	}

	private Typeface getTypeFace(@NonNull final Context context, @NonNull final RobotoTypeFace robotoTypeFace) {
		final String assetPath;
		// ROBOTO_MEDIUM and any value without its own case fall through to the medium font file
		// under the app's assets. The asset is requested again on every call instead of being kept
		// in a field.
		switch (robotoTypeFace) {
			case ROBOTO_LIGHT_ITALIC:
				assetPath = "fonts/Roboto-LightItalic.ttf";
				break;
			case ROBOTO_LIGHT:
				assetPath = "fonts/Roboto-Light.ttf";
				break;
			case ROBOTO_MEDIUM:
			default:
				assetPath = "fonts/Roboto-Medium.ttf";
				break;
		}
		return Typeface.createFromAsset(context.getAssets(), assetPath);
	}
}
