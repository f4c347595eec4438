/*
 * Shows up to three suggested routes as radio buttons, each labelled with its distance and travel
 * time, and tracks which one is selected. It inflates one of two layouts depending on a boolean
 * styleable attribute. setItineraries fills the button labels and checks the button for the stored
 * index. A user selection updates itineraryIndex and notifies every registered
 * ChangeRouteListener. Clicking a button also opens a QuickAction popup anchored to that button,
 * showing the itinerary's names. A Handler dismisses that popup after a delay, and onDestroy
 * cancels the pending dismissal.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.widget.ActionItem;
import com.telsavel.android.viamichelinmobile.widget.QuickAction;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SuggestedRouteView extends LinearLayout {

    private static final String TAG = SuggestedRouteView.class.getSimpleName();
    /**
     * Delay in milliseconds before a popup opened through the three-argument showQuickAction is
     * dismissed.
     */
    private static final int TOAST_TIMER = 2000;
    /**
     * -1 means no route is selected, so setItineraries checks no button. The radio callback
     * compares against this value to detect a real change.
     */
    private int itineraryIndex = -1;
    private List<Itinerary> itineraries;
    private RadioGroup suggestedRoutesRadioGroup;
    private RadioButton button1, button2, button3;
    private View separator1, separator2;
    private QuickAction mItiLabelQuickAction;
    private Handler mCustomToastHandler;
    private Runnable mDismissCustomToastRunnable;
    private List<ChangeRouteListener> changeRouteListener;
    /**
     * Cleared by onDestroy so that a dismiss runnable still queued does nothing.
     */
    private boolean isActivityAlwaysVisible = true;
    /**
     * Read once in the constructor. It chooses both the inflated layout and the popup orientation
     * in showQuickAction.
     */
    private final boolean landscapeMode;

    public RadioGroup getSuggestedRoutesRadioGroup() {
        return suggestedRoutesRadioGroup;
    }

    /**
     * Of these three methods, the shown code only ever calls onChangeRoute.
     */
    public interface ChangeRouteListener {
        void onChangeRoute(int aNewRoute);

        boolean getIsNewRouteUIInterfaceRequest();

        void clearNewRouteUiInterfaceRequestBoolean();
    }

    public SuggestedRouteView(Context aContext) {
        this(aContext, null);
    }

    public SuggestedRouteView(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        
        boolean landscape = false;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SuggestedRouteView);
            // Index 0 is the first attribute of the SuggestedRouteView styleable and defaults to
            // false when unset. The array is recycled right after the read.
            landscape = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
        this.landscapeMode = landscape;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(landscapeMode ? R.layout.suggested_route_view_verti : R.layout.suggested_route_view, this);
        // Must run after inflation, because it looks up the child views by id in the layout that
        // was just inflated.
        initView();
    }

    /**
     * Init the view
     */
    private void initView() {
        suggestedRoutesRadioGroup = (RadioGroup) findViewById(R.id.suggestedRoutesRadioGroup);
        // The listener is registered before the button fields are assigned. This works because it
        // reads them only when it fires, after initView has finished.
        suggestedRoutesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Warning, each select on good itinerary is a onCheckedChanged.
                // avoid non sense selection like selecting 0 if current is 1. avoid perpetual loop RouteUIInterface <-> RadioGroup
                int newItineraryIndex = 0;
                // If no button is checked, the index stays 0.
                if (button1.isChecked()) {
                    newItineraryIndex = 0;
                } else if (button2.isChecked()) {
                    newItineraryIndex = 1;
                } else if (button3.isChecked()) {
                    newItineraryIndex = 2;
                }
                // This guard stops echoes. When setItineraries calls check() for the index already
                // stored, this callback fires with the same index and nobody is notified.
                if (itineraryIndex != newItineraryIndex) {
                    SuggestedRouteView.this.setCurrentItineraryIndex(newItineraryIndex);
                    if (changeRouteListener != null) {
                        notifyAllRouteChangeListeners(newItineraryIndex);
                    }
                }
            }
        });

        button1 = (RadioButton) findViewById(R.id.button1);
        button2 = (RadioButton) findViewById(R.id.button2);
        button3 = (RadioButton) findViewById(R.id.button3);

        // setItineraries must already have supplied an itinerary at index 0 before this button is
        // clicked. The same holds for indexes 1 and 2 on the other buttons.
        button1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Show quickAction
                showQuickAction(itineraries.get(0).getNames(), 0, getContext());
            }
        });
        button2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Show quickAction
                showQuickAction(itineraries.get(1).getNames(), 1, getContext());
            }
        });
        button3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Show quickAction
                showQuickAction(itineraries.get(2).getNames(), 2, getContext());
            }
        });
        separator1 = findViewById(R.id.separator1);
        separator2 = findViewById(R.id.separator2);

        changeRouteListener = new ArrayList<ChangeRouteListener>();

    }

    /**
     * Add a route change listener
     *
     * @param changeRouteListener The route change listener
     */
    public void addOnChangeRouteListener(ChangeRouteListener changeRouteListener) {
        this.changeRouteListener.add(changeRouteListener);
    }

    /**
     * Remove a route change listener
     *
     * @param changeRouteListener The route change listener
     */
    public void removeOnChangeRouteListener(ChangeRouteListener changeRouteListener) {
        this.changeRouteListener.remove(changeRouteListener);
    }

    /**
     * Notify the change route listeners.
     *
     * @param newItineraryIndex index of the new itinerary
     */
    private void notifyAllRouteChangeListeners(int newItineraryIndex) {
        // Listeners are called in the order they were added, and one added twice is called twice.
        // removeOnChangeRouteListener removes only one occurrence.
        for (ChangeRouteListener listener : changeRouteListener) {
            listener.onChangeRoute(newItineraryIndex);
        }
    }

    /**
     * Set the current itinerary index
     *
     * @param anItineraryIndex The current Itinerary index
     */
    public void setCurrentItineraryIndex(int anItineraryIndex) {
        itineraryIndex = anItineraryIndex;
    }

    /**
     * Set itinerary names, distance and calculation times from Itinerary List
     *
     * @param itineraries      List <Itinerary> defined
     * @param itineraryOptions ItineraryOptions
     */
    public void setItineraries(List<Itinerary> itineraries, ItineraryOptions itineraryOptions) {
        this.itineraries = itineraries;
        NumberFormat numberFormat = new DecimalFormat("#.#");

        if (this.itineraries != null) {
            StringBuilder[] synthesisIti = new StringBuilder[this.itineraries.size()];
            String unit = "m";
            boolean mileUnit = false;

            // itineraryOptions must be non-null. The value "mi" selects miles, and any other value
            // selects metric units.
            if (itineraryOptions.getDistanceUnit().equals("mi")) {
                // Unit miles
                unit = " mi";
                mileUnit = true;
            }

            for (int i = 0; i < this.itineraries.size(); i++) {
                // Distance
                double distance = (this.itineraries.get(i).getTotalDistance()) * 10;

                if (!mileUnit) {
                    if (distance > 10000) {
                        // Unit kilometers
                        unit = " km";
                        distance = distance / 1000;
                    } else {
                        // Unit meters
                        unit = " m";
                    }
                }


                // Truncates rather than rounds, so 12.39 km shows as 12.3.
                distance = (int) distance;

                double distance2 = distance / 10;

                // Temps de trajet
                long time = (long) this.itineraries.get(i).getTotalTime();
                String itinerarySynthesis = numberFormat.format(distance2) + unit + "\n" + TelsaVelMobileApplication.formatTimeToString(time);
                synthesisIti[i] = new StringBuilder(itinerarySynthesis);
            }
            // Resets buttons 2 and 3 and both separators before the count decides which ones
            // reappear. Button 1 is never hidden here.
            hideButtonsAndSeparatorsForAlternatives();

            int itinerariesCount = this.itineraries.size();
            // The cases fall through. A count of 3 sets up button3 and separator2, then continues
            // into case 2 and case 1, so all three labels are set. Counts outside 1 to 3 match no
            // case.
            switch (itinerariesCount) {
                case 3:
                    button3.setVisibility(View.VISIBLE);
                    separator2.setVisibility(View.VISIBLE);
                    initButton(button3, synthesisIti[2].toString());
                case 2:
                    button2.setVisibility(View.VISIBLE);
                    separator1.setVisibility(View.VISIBLE);
                    initButton(button2, synthesisIti[1].toString());
                case 1:
                    initButton(button1, synthesisIti[0].toString());
                    break;
            }

            // Update RadioButton list
            switch (itineraryIndex) {
                case 0:
                    suggestedRoutesRadioGroup.check(R.id.button1);
                    break;
                case 1:
                    suggestedRoutesRadioGroup.check(R.id.button2);
                    break;
                case 2:
                    suggestedRoutesRadioGroup.check(R.id.button3);
                    break;
            }
        } else {
            // The non-null branch never sets the view back to VISIBLE.
            setVisibility(View.GONE);
        }
    }

    /**
     * Hide Button and Separators for alternatives
     */
    private void hideButtonsAndSeparatorsForAlternatives() {
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);

        separator1.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
    }

    /**
     * Init Button
     *
     * @param button Button
     * @param names  String - Itinerary synthesis details
     */
    private void initButton(RadioButton button, String names) {
        button.setText(names);
    }

    /**
     * Concat a list of String in one string
     *
     * @param stringList The String list
     */
    public String concatString(List<String> stringList) {

        // Each element is followed by a space, so ["A", "B"] gives "A B ". An empty list gives "".
        String result = "";

        for (String string : stringList) {
            result = result.concat(string).concat(" ");
        }
        return result;
    }

    /**
     * Shows a QuickAction window containing a text label when the user selects an itinerary
     *
     * @param itiLabel          List<String> defined
     * @param selectedIndexItem int - select button number
     * @param context           Context
     */
    public void showQuickAction(List<String> itiLabel, int selectedIndexItem, Context context) {
        showQuickAction(itiLabel, selectedIndexItem, TOAST_TIMER, context);
    }

    /**
     * Shows a QuickAction window containing a text label when the user selects an itinerary
     *
     * @param itiLabel          List<String> defined
     * @param selectedIndexItem int - select button number
     * @param displayTime       int - time in milliseconds to show before dismiss
     * @param context           Context
     */
    public void showQuickAction(List<String> itiLabel, int selectedIndexItem, int displayTime, Context context) {

        // A single sticky item whose text is all the names joined by spaces.
        final ActionItem nextItem = new ActionItem(1, concatString(itiLabel), null);
        nextItem.setSticky(true);
        // Dismisses the previous popup first, so at most one is tracked and shown at a time.
        if (mItiLabelQuickAction != null) {
            mItiLabelQuickAction.dismiss();
        }

        // In landscape the popup is horizontal, otherwise vertical.
        mItiLabelQuickAction = new QuickAction(context, landscapeMode ? QuickAction.Orientation.HORIZONTAL : QuickAction.Orientation.VERTICAL);
        mItiLabelQuickAction.addActionItem(nextItem);

        switch (selectedIndexItem) {
            case 0:


                mItiLabelQuickAction.show(button1);
                break;
            case 1:

                mItiLabelQuickAction.show(button2);
                break;

            case 2:
                mItiLabelQuickAction.show(button3);
                break;

            // Any other index creates the popup without showing it, but its dismissal is still
            // scheduled below.
            default:
                break;
        }

        dismissCustomToast(mItiLabelQuickAction, displayTime);
    }

    /**
     * Shows a QuickAction window containing a text label when the user selects an itinerary
     *
     * @param itiLabel          List<String> defined
     * @param selectedIndexItem int - select button number
     * @param context           Context
     */
    public void showVerticalQuickAction(List<String> itiLabel, int selectedIndexItem, int displayTime, Context context) {

        final ActionItem nextItem = new ActionItem(1, concatString(itiLabel), null);
        nextItem.setSticky(true);
        if (mItiLabelQuickAction != null) {
            mItiLabelQuickAction.dismiss();
        }

        mItiLabelQuickAction = new QuickAction(context, QuickAction.Orientation.VERTICAL);
        mItiLabelQuickAction.addActionItem(nextItem);

        switch (selectedIndexItem) {
            case 0:

                mItiLabelQuickAction.show(button1);
                break;
            case 1:

                mItiLabelQuickAction.show(button2);
                break;

            case 2:
                mItiLabelQuickAction.show(button3);
                break;

            default:
                break;
        }

        dismissCustomToast(mItiLabelQuickAction, displayTime);
    }

    /**
     * Each call creates a new Handler on the calling thread's Looper and overwrites both fields.
     * Because of that, onDestroy can cancel only the most recently scheduled dismissal.
     */
    private void dismissCustomToast(final QuickAction quickAction, int displayTime) {
        mDismissCustomToastRunnable = new Runnable() {
            public void run() {
                if (quickAction != null && isActivityAlwaysVisible) {
                    quickAction.dismiss();
                }
            }
        };
        mCustomToastHandler = new Handler();
        mCustomToastHandler.postDelayed(mDismissCustomToastRunnable, displayTime);
    }

    public void onDestroy() {
        // Acts only once a popup has been scheduled for dismissal. Clearing the flag makes any
        // runnable still queued skip its dismiss call.
        if (mCustomToastHandler != null && mDismissCustomToastRunnable != null) {
            isActivityAlwaysVisible = false;
            mCustomToastHandler.removeCallbacks(mDismissCustomToastRunnable);
            mItiLabelQuickAction.dismiss();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
