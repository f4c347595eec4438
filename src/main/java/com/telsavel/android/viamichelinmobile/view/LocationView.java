package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

/**
 * An address view showing an optional title and a "my location" button.
 * 
 */
public class LocationView extends AddressView {

	/** The tag used for logging. */
	private static final String TAG = LocationView.class.getSimpleName();

	// fields
	private TextView titleTextview;
	private ImageButton myLocationButton;

	/**
	 * Creates a new {@code LocationView} in the specified {@code context}.
	 * 
	 * @param context
	 *            The application context.
	 */
	public LocationView(final Context context) {
		this(context, null);
	}

	/**
	 * Creates a new {@code LocationView} in the specified {@code context} and using the {@code attrs}.
	 * 
	 * @param context
	 *            The application context.
	 * @param attrs
	 *            The set of attributes.
	 */
	public LocationView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// The layout is inflated and styled attributes are read only when attrs were given. The
		// one-argument constructor leaves titleTextview and myLocationButton null, so the setters
		// below then skip them.
		if (mAttrs != null) {
			TypedArray typedArray = mContext.obtainStyledAttributes(mAttrs, R.styleable.LocationView);

			mLinearLayout = mLayoutInflater.inflate(R.layout.location_view, this);

			if (mLinearLayout != null) {
				this.titleTextview = (TextView) this.mLinearLayout.findViewById(R.id.titleTextview);
				this.myLocationButton = (ImageButton) this.mLinearLayout.findViewById(R.id.myLocationButton);
			}

			// Styled attribute indices: 1 is the title, 2 the button image.
			this.setTitle(typedArray.getString(1));
			this.setMyLocationButtonImageResource(typedArray.getDrawable(2));

			// Recycling must come after every read from typedArray.
			typedArray.recycle();
		}

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
	}

	/**
	 * @return the my location button
	 */
	public ImageButton getMyLocationButton() {
		return myLocationButton;
	}

	/**
	 * A null title hides the text view. A later non-null title sets the text but does not make a
	 * hidden view visible again.
	 */
	@Override
	public void setTitle(final String title) {

		super.setTitle(title);

		if (this.titleTextview != null) {
			if (title != null) {
				this.titleTextview.setText(title);
			} else {
				this.titleTextview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Set the src for the my location button defined as an Drawable object.
	 * 
	 * @param src
	 *            An Drawable object.
	 */
	public void setMyLocationButtonImageResource(final Drawable src) {

		// A null drawable hides the button instead of clearing its image.
		if (this.myLocationButton != null) {
			if (src != null) {
				this.myLocationButton.setImageDrawable(src);
			} else {
				this.myLocationButton.setVisibility(View.GONE);
			}
		}
	}

}
