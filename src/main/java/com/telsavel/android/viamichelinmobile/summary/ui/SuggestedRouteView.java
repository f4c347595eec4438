/*
 * Shows up to three alternative routes as rows, each with a distance, an optional cost and a
 * travel time with a traffic icon. Tapping a row highlights it, pops a label bubble that closes
 * itself after a delay, and posts a sticky ChangeRouteEvent on the UI bus. setItineraries fills
 * the rows from the itinerary list and request options. loadDisplayConf restores a saved state,
 * preferring the sticky event's index over the saved one, while getDisplayConf snapshots the
 * current index, list and options. onDestroy cancels the latest pending bubble dismissal.
 */
package com.telsavel.android.viamichelinmobile.summary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.graph.Summary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.navigation.ui.utils.TimeFormatter;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SuggestedRouteViewConf;
import com.telsavel.android.viamichelinmobile.widget.ActionItem;
import com.telsavel.android.viamichelinmobile.widget.QuickAction;
import com.telsavel.android.viamichelinmobile.summary.business.TrafficColor;
import com.telsavel.android.viamichelinmobile.summary.business.TrafficColorMaker;
import com.telsavel.android.viamichelinmobile.summary.events.ChangeRouteEvent;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SuggestedRouteView extends LinearLayout implements IDisplay {

	private static final String TAG = SuggestedRouteView.class.getSimpleName();
	/**
	 * Default bubble display time in milliseconds, passed to postDelayed, so a bubble stays about
	 * two seconds.
	 */
	private static final int TOAST_TIMER = 2000;
	/** The separator 1. */
	private View separator1;
	/** The separator 2. */
	private View separator2;
	/** The iti1. */
	private View iti1;
	/** The iti2. */
	private View iti2;
	/** The iti3. */
	private View iti3;
	/** The distances. */
	private TextView[] distances;
	/** The costs. */
	private TextView[] cost;
	/** The travel times. */
	private TextView[] traffic;
	/** The selected itinerary index. */
	private int itineraryIndex = -1;
	/** The itineraries. */
	private List<Itinerary> itineraries;

	/**
	 * Stays null until setItineraries receives non-null options, or after reset.
	 */
	private TravelRequestOption itineraryOptions;
	/** The time formatter */
	private TimeFormatter timeFormatter;
	/**
	 * Only the most recent bubble is kept here; showQuickAction dismisses it before creating the
	 * next one.
	 */
	private QuickAction mItiLabelQuickAction;
	/**
	 * Both this and the runnable below are overwritten on every tap, so they refer only to the
	 * latest scheduled dismissal.
	 */
	private Handler mCustomToastHandler;
	private Runnable mDismissCustomToastRunnable;
	/**
	 * Cleared by onDestroy so that dismissals scheduled by earlier taps, whose handlers are no
	 * longer referenced and cannot be removed, do nothing when they run.
	 */
	private boolean isActivityAlwaysVisible = true;
	/**
	 * Read from the view's attributes; it picks the bubble orientation, while the traffic icon
	 * placement uses a separate boolean resource.
	 */
	private final boolean landscapeMode;

	/**
	 * Basic Constructor
	 * 
	 * @param aContext
	 */
	public SuggestedRouteView(final Context aContext) {
		// With null attributes, landscapeMode falls back to false.
		this(aContext, null);
	}
	
	/**
	 * Advanced constructor
	 * 
	 * @param aContext
	 * @param attrs
	 */
	public SuggestedRouteView(final Context aContext, final AttributeSet attrs) {
	    super(aContext, attrs);

		// One slot per fixed route row; slot i is written for itinerary i.
		this.distances = new TextView[3];
		this.cost = new TextView[3];
		this.traffic = new TextView[3];
		this.timeFormatter = new TimeFormatter("min");
		if (attrs == null) {
		    landscapeMode = false;
		} else {
		    final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SuggestedRouteView);
		    // Reads the first attribute of the styleable, defaulting to false; the TypedArray must
		    // be recycled after use.
		    landscapeMode = a.getBoolean(0, false);
		    a.recycle();
		}
		final LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this layout as parent; this must come before initView, whose findViewById
		// calls need the inflated children.
		li.inflate(R.layout.view_suggested_routes, this);
		initView();
	}

	/**
	 * Init only the view, not the parameters and the values..
	 */
	private void initView() {

		this.separator1 = findViewById(R.id.nav_sep1);
		this.separator2 = findViewById(R.id.nav_sep2);
		this.iti1 = findViewById(R.id.iti1);
		this.iti2 = findViewById(R.id.iti2);
		this.iti3 = findViewById(R.id.iti3);

		// Each row listener reads its itinerary by position, so it depends on setItineraries
		// having stored a list that long. The bubble appears only when a summary exists, but the
		// highlight and index change happen regardless.
		iti1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Summary summary = itineraries.get(0).getSummary();
				if (summary != null) {
				    showQuickAction(summary.getNames(), 0, getContext());                
				}

				iti1.setSelected(true);
				iti2.setSelected(false);
				iti3.setSelected(false);
				changeIti(0);
			}
		});

		iti2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Summary summary = itineraries.get(1).getSummary();
				if (summary != null) {
				    showQuickAction(summary.getNames(), 1, getContext());                    
				}
				iti1.setSelected(false);
				iti2.setSelected(true);
				iti3.setSelected(false);
				changeIti(1);
			}
		});

		iti3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Summary summary = itineraries.get(2).getSummary();
				if (summary != null) {
					showQuickAction(summary.getNames(), 2, getContext());					
				}

				iti1.setSelected(false);
				iti2.setSelected(false);
				iti3.setSelected(true);
				changeIti(2);
			}
		});

		// Column arrays are filled in row order so index i in setItineraries addresses row i.
		this.distances[0] = (TextView) findViewById(R.id.nav_distance);
		this.distances[1] = (TextView) findViewById(R.id.nav_distance2);
		this.distances[2] = (TextView) findViewById(R.id.nav_distance3);

		this.cost[0] = (TextView) findViewById(R.id.nav_cost);
		this.cost[1] = (TextView) findViewById(R.id.nav_cost2);
		this.cost[2] = (TextView) findViewById(R.id.nav_cost3);
		
		
		this.traffic[0] = (TextView) findViewById(R.id.nav_traffic);
		this.traffic[1] = (TextView) findViewById(R.id.nav_traffic2);
		this.traffic[2] = (TextView) findViewById(R.id.nav_traffic3);
	}

	/**
	 * Change iti.
	 * 
	 * @param newIndex
	 *            the new index
	 */
	private void changeIti(final int newIndex) {
		// Re-tapping the already selected row posts nothing; the same holds for an index set by
		// loadDisplayConf or reset.
		if (itineraryIndex != newIndex) {
			setCurrentItineraryIndex(newIndex);		
			// Being sticky, the last event stays on the bus, and loadDisplayConf reads it back to
			// restore the selection.
			BusUiProvider.getInstance().postSticky(new ChangeRouteEvent(newIndex));
		}
	}

	/**
	 * Sets the current itinerary index.
	 * 
	 * @param anItineraryIndex the new current itinerary index
	 */
	public void setCurrentItineraryIndex(final int anItineraryIndex) {
		// Only stores the index; the row highlight follows on the next setItineraries call or tap.
		itineraryIndex = anItineraryIndex;
	}

	/**
	 * Shows a quick action bar.
	 * 
	 * @param itiLabel the iti label
	 * @param buttonIndex the button index
	 * @param context the context
	 */
	public void showQuickAction(final List<String> itiLabel, final int buttonIndex, final Context context) {
		showQuickAction(itiLabel, buttonIndex, TOAST_TIMER, context);
	}
	
	/**
	 * Shows a quick action bar.
	 * 
	 * @param itiLabel the iti label
	 * @param buttonIndex the button index
	 * @param displayTime the time to display the bubble
	 * @param context the context
	 */
	public void showQuickAction(final List<String> itiLabel, final int buttonIndex, final int displayTime,
			final Context context) {

		// The bubble holds a single sticky item whose text is all route names joined.
		final ActionItem nextItem = new ActionItem(1, concatString(itiLabel), null);
		nextItem.setSticky(true);
		
		// Closes the previous bubble so only one is on screen at a time.
		if (mItiLabelQuickAction != null) {
			mItiLabelQuickAction.dismiss();
		}

		mItiLabelQuickAction = new QuickAction(context,
				landscapeMode ? QuickAction.Orientation.HORIZONTAL : QuickAction.Orientation.VERTICAL);
	    mItiLabelQuickAction.addActionItem(nextItem);
		
        // An index outside 0 to 2 shows no bubble, yet a dismissal is still scheduled below.
        switch (buttonIndex) {
            case 0:
            	 mItiLabelQuickAction.show(iti1);
                break;
            case 1:
            	mItiLabelQuickAction.show(iti2);
                break;
            case 2:
            	mItiLabelQuickAction.show(iti3);
                break;
            default:
                break;
        }
		
		dismissCustomToast(mItiLabelQuickAction, displayTime);
	}
	
	/**
	 * Concat string.
	 * 
	 * @param strings the strings
	 * 
	 * @return the string
	 */
	public String concatString(final List<String> strings){
	    // Every name is followed by a space, so ["A1", "N7"] gives "A1 N7 " with a trailing space,
	    // and an empty list gives "".
	    String result = "";
	    for (String string : strings) {
	        result = result.concat(string).concat(" ");
        }
	    return result;
	}
	
	/**
	 * Dismiss the toast after the specified time (in milliseconds).
	 * 
	 * @param quickAction
	 * @param displayTime
	 *            in milliseconds
	 * 
	 */
	private void dismissCustomToast(final QuickAction quickAction, final int displayTime) {

		// Captures the bubble passed in, not the field, so it closes the bubble it was scheduled
		// for even after newer taps.
		mDismissCustomToastRunnable = new Runnable() {
			@Override
			public void run() {
				if (quickAction != null && isActivityAlwaysVisible) {
					quickAction.dismiss();
				}
			}
		};

		// A new Handler bound to the calling thread's Looper is made on each call, replacing the
		// reference to the previous one.
		mCustomToastHandler = new Handler();
		mCustomToastHandler.postDelayed(mDismissCustomToastRunnable, displayTime);
	}

	/**
	 * Sets the itineraries.
	 * 
	 * @param itineraries the new itineraries
	 * @param itineraryOptions options
	 */
	public void setItineraries(final List<Itinerary> itineraries, final TravelRequestOption itineraryOptions) {
		// Null options leave every stored field and the display untouched.
		if (itineraryOptions == null) {
			return;
		}
	    
		this.itineraries = itineraries;
		this.itineraryOptions = itineraryOptions;
		// At most one decimal, with a trailing zero dropped, so 5.0 prints as "5".
		final NumberFormat formatter = new DecimalFormat("#.#");

		if (this.itineraries != null) {
			double value;
			String unit = "m";
			boolean miles = false;
			// Only the value "mi" selects miles; any other unit value is handled as metric.
			if (itineraryOptions.getDistanceUnit().getValue().equals("mi")) {
				miles = true;
				unit = " mi";
			}
			for (int i = 0; i < this.itineraries.size(); i++) {
				final Summary summary = this.itineraries.get(i).getSummary();
				// The distance is scaled by ten so the integer truncation below keeps one decimal.
				// Example: 2345 gives 23450, above 10000, so it becomes 23.45, is truncated to 23
				// and shows "2.3 km"; 800 gives 8000 and shows "800 m"; in miles, 8047 gives about
				// 50.0, which shows "5 mi".
				value = summary.getDrivingDistance() * 10;
				if (!miles) {
					// Distance in m
					if (value > 10000) {
						unit = " km";
						value /= 1000;
					} else {
						unit = " m";
					}
				} else {
					// Distance in mile
					value = value * 0.00062137d;
				}
				// Truncate to one decimal
				final int tmp = (int) value;
				value = tmp / 10.0;
				
				distances[i].setText(new StringBuilder().append(formatter.format(value)).append(unit).toString());

                // The cost is the sum of consumption, toll and Ccz cost, shown in one currency.
                final double totalCost = summary.getConsumption() + summary.getTollCost() + summary.getCczCost();                

                // Cost is shown only for cars and motorcycles; the column is GONE for every other
                // vehicle type.
                if (itineraryOptions.getVehicleType() == VehicleType.CAR || itineraryOptions.getVehicleType() == VehicleType.MOTORCYCLE) {
                    cost[i].setVisibility(View.VISIBLE);
                    cost[i].setText(buildPrice(totalCost) + " " + getCurrencySymbol(itineraryOptions.getCurrency().getValue()));
                } else {
                    cost[i].setVisibility(View.GONE);
                }

				// Without traffic, the total time is shown and any icon is cleared; with traffic,
				// the traffic time is shown with a coloured icon.
				if (!itineraryOptions.shouldUseTrafficInCost()) {
					traffic[i].setText(timeFormatter.formatSecondsToHoursAndMin((long) summary.getTotalTime()));
					traffic[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				} else {
					traffic[i].setText(timeFormatter.formatSecondsToHoursAndMin((long) summary.getTrafficTime()));

					final TrafficColor color = TrafficColorMaker.getTrafficColor(summary.getTrafficTime(),
							summary.getTotalTime());

					int iconResourceId;

					// Any colour other than RED or ORANGE falls through to the green icon.
					switch (color) {
						case RED:
							iconResourceId = R.drawable.trafic_red;
							break;
						case ORANGE:
							iconResourceId = R.drawable.trafic_orange;
							break;
						default:
							iconResourceId = R.drawable.trafic_green;
							break;
					}
					// The icon sits below the text when the resource says landscape, and to the
					// left otherwise.
					if (getResources().getBoolean(R.bool.is_landscape)) {
						traffic[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, iconResourceId);	
					} else {
						traffic[i].setCompoundDrawablesWithIntrinsicBounds(iconResourceId, 0, 0, 0);
					}
				}
			}
			
			// Rows and separators are shown to match the count; three or more itineraries show all
			// rows and both separators.
			switch (this.itineraries.size()) {
				case 0:
					iti1.setVisibility(View.GONE);
					iti2.setVisibility(View.GONE);
					iti3.setVisibility(View.GONE);
					separator1.setVisibility(View.GONE);
					separator2.setVisibility(View.GONE);
					break;
				case 1:
					iti1.setVisibility(View.VISIBLE);
					iti2.setVisibility(View.GONE);
					iti3.setVisibility(View.GONE);
					separator1.setVisibility(View.GONE);
					separator2.setVisibility(View.GONE);
					break;
				case 2:
					iti1.setVisibility(View.VISIBLE);
					iti2.setVisibility(View.VISIBLE);
					iti3.setVisibility(View.GONE);
					separator1.setVisibility(View.VISIBLE);
					separator2.setVisibility(View.GONE);
					break;
				default:
					iti1.setVisibility(View.VISIBLE);
					iti2.setVisibility(View.VISIBLE);
					iti3.setVisibility(View.VISIBLE);
					separator1.setVisibility(View.VISIBLE);
					separator2.setVisibility(View.VISIBLE);
					break;
			}

			// Re-applies the highlight from the stored index; -1 or any other value leaves the
			// current highlight as it is.
			switch (itineraryIndex) {
				case 0:
					iti1.setSelected(true);
					iti2.setSelected(false);
					iti3.setSelected(false);
					break;
				case 1:
					iti1.setSelected(false);
					iti2.setSelected(true);
					iti3.setSelected(false);
					break;
				case 2:
					iti1.setSelected(false);
					iti2.setSelected(false);
					iti3.setSelected(true);
					break;
				default:
					break;
			}
		} else {
			// A null list hides the whole view, but the fields above already hold the null list
			// and the new options.
			setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the price.
	 * 
	 * @param priceToBuild the price to build
	 * 
	 * @return the string
	 */
	private String buildPrice(final double priceToBuild) {
		final String stringPrice;
		// Below 10 the price keeps two decimals with half-even rounding (4.567 gives "4.57"); from
		// 10 upward it rounds half-up to whole units (12.5 gives "13").
		if (priceToBuild < 10.0) {
			final DecimalFormat df = new DecimalFormat("#.##");
			df.setRoundingMode(RoundingMode.HALF_EVEN);
			stringPrice = df.format(priceToBuild);
		} else {
			final DecimalFormat df = new DecimalFormat("#");
			df.setRoundingMode(RoundingMode.HALF_UP);
			stringPrice = df.format(priceToBuild);
		}

		return stringPrice;
	}

	/**
	 * Returns a String containing the currency symbol.
	 * 
	 * @param currency
	 *            The currency registered in Navigation Core.
	 * @return A String containing the currency symbol.
	 */
	private String getCurrencySymbol(final String currency) {
		final String currencySymbol;
		// Only EUR, GBP and USD map to symbols; any other code is shown as the code itself.
		if (currency.equals("EUR")) {
			currencySymbol = "\u20ac";
		} else {
			if (currency.equals("GBP")) {
				currencySymbol = "\u00a3";
			} else {
				if (currency.equals("USD")) {
					currencySymbol = "$";
				} else {
					currencySymbol = currency;
				}
			}
		}

		return currencySymbol;
	}


	/**
	 * On destroy.
	 */
	public void onDestroy() {
		// Runs only if a dismissal was ever scheduled, in which case a bubble was also created, so
		// the dismiss call has a target.
		if (mCustomToastHandler != null && mDismissCustomToastRunnable != null) {
			isActivityAlwaysVisible = false;
			mCustomToastHandler.removeCallbacks(mDismissCustomToastRunnable);
			mItiLabelQuickAction.dismiss();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}

	/** {@inheritDoc} */
    @Override
    public IDisplayConf getDisplayConf() {
        return getSuggestedRouteViewConf();
    }

    /**
     * @return Current itineraries infos.
     */
    private SuggestedRouteViewConf getSuggestedRouteViewConf() {
        // The snapshot holds references to the current list and options, and always marks the
        // display visible.
        final ItinerariesInfos itinerariesInfos = new ItinerariesInfos();
        itinerariesInfos.setFocusedItineraryIdx(itineraryIndex);
        itinerariesInfos.setItineraries(itineraries);
        itinerariesInfos.setRequestOption(itineraryOptions);

        final SuggestedRouteViewConf confResult = new SuggestedRouteViewConf();
        confResult.setIsVisible(true);
        confResult.setItinerariesInfos(itinerariesInfos);

        return confResult;
    }

    /** {@inheritDoc} */
    @Override
    public void loadDisplayConf(final IDisplayConf displayConf) {
        // Confs of any other type, or null, are ignored.
        if (displayConf != null && displayConf instanceof SuggestedRouteViewConf) {
            final SuggestedRouteViewConf suggestedRouteViewConf = (SuggestedRouteViewConf) displayConf;
            final ItinerariesInfos itinerariesInfos = suggestedRouteViewConf.getItinerariesInfos();

            setVisibility(suggestedRouteViewConf.isVisible() ? View.VISIBLE : View.GONE);
            
            final ChangeRouteEvent changeRouteEvent = BusUiProvider.getInstance().getStickyEvent(
            		ChangeRouteEvent.class);
            // An index from a sticky ChangeRouteEvent takes precedence over the focused index
            // stored in the conf.
            setCurrentItineraryIndex(changeRouteEvent != null ? changeRouteEvent.getIndex()
            		: itinerariesInfos.getFocusedItineraryIdx());
            
            // Because the index is set first, setItineraries highlights the restored row.
            setItineraries(itinerariesInfos.getItineraries(), itinerariesInfos.getRequestOption());
        }
    }

    /**
     * Reset all parameters (view state).
     */
    public void reset() {
        // Index 0 differs from the initial -1: after a reset row 0 is highlighted on the next
        // setItineraries, and tapping row 0 posts no event.
        this.itineraryIndex = 0;
        this.itineraries = null;
        this.itineraryOptions = null;
    }
}
