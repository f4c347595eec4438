package com.telsavel.android.viamichelinmobile.notation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;

/**
 * Class to handle the notation process
 * 
 */
public class NotationManager {
   private static final String NAME_SHARED_PREF = "notation_pref";
   private static final String RATING_KEY = "RATING_KEY";
   private static final int MIN_LAUNCHES_BEFORE_DIAOLOG = 7;
   private static final int DO_NOT_DISPLAY_AGAIN = -1;
   private static final int NO = 0;
   private static final int YES = 1;
   private static final int LATER = 2;

   /**
    * increment the number of app lauch to show notation when the number is 7
    * 
    * @param context
    */
   public static void incrementCount(final Context context) {
      int count = loadCount(context);
      // A stopped counter stays at -1, and -1 is below 7, so the dialog is not shown.
      if (count > DO_NOT_DISPLAY_AGAIN) {
         /* increment count */
         count++;
         saveCount(count, context);
      }

      /* do we show the dialog ? */
      if (count >= MIN_LAUNCHES_BEFORE_DIAOLOG) {
         final VMMDialog dialog = new VMMDialog(context);
         dialog.setContentView(R.layout.notation_dialog);
         dialog.setCancelable(true);
         /* add listener to properly keep track of the number of use */
         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
               // Backing out counts as Later, so the count restarts at 0 and the user is asked
               // again after seven more launches.
               updateCount(LATER, context);
            }
         });

         /* get button */
         final Button laterButton = (Button) dialog.findViewById(R.id.laterButton);
         final Button noButton = (Button) dialog.findViewById(R.id.noButton);
         final Button yesButton = (Button) dialog.findViewById(R.id.yesButton);

         /* add the same listener to all buttons */
         final View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               int targetCount = LATER;
               if (v.equals(noButton)) {
                  targetCount = NO;
               } else if (v.equals(laterButton)) {
                  targetCount = LATER;
               } else if (v.equals(yesButton)) {
                  targetCount = YES;
               }
               // The choice is saved before dismissing. dismiss() does not call the cancel
               // listener, so one click updates the count only once.
               updateCount(targetCount, context);
               dialog.dismiss();
            }
         };

         laterButton.setOnClickListener(ocl);
         noButton.setOnClickListener(ocl);
         yesButton.setOnClickListener(ocl);

         dialog.show();
      }
   }

   /**
    * Call this to stop the notation process and never ask again to user notation
    * 
    * @param context
    */
   public static void stopCounter(Context context) {
      // Stores -1, so incrementCount never counts or shows the dialog again.
      updateCount(NO, context);
   }

   /**
    * Call this to re-init notation process. User will be asked again
    * 
    * @param context
    */
   public static void resetCounter(Context context) {
      // Sets the count back to 0, which also undoes an earlier stop.
      updateCount(LATER, context);
   }

   /**
    * Store into preference the number of time App has been launch
    * 
    * @param count
    * @param context
    */
   private static void saveCount(final int count, final Context context) {
      final SharedPreferences notationPrefs =
               context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
      notationPrefs.edit().putInt(RATING_KEY, count).commit();
   }

   /**
    * Retrieve from preference the number of time App has been launch
    * 
    * @param context
    */
   private static int loadCount(final Context context) {
      final SharedPreferences notationPrefs =
               context.getSharedPreferences(NAME_SHARED_PREF, Context.MODE_PRIVATE);
      return notationPrefs.getInt(RATING_KEY, 0);
   }

   /**
    * Update the number of time App has been launch according to user choice
    * 
    * @param choice
    * @param context
    */
   private static void updateCount(final int choice, final Context context) {
      /* check choice */
      switch (choice) {
      case NO:
         /* do not display again */
         saveCount(DO_NOT_DISPLAY_AGAIN, context);
         break;
      case YES:
         // The stop is saved before launching the market, so it holds even if the market cannot be
         // opened.
         saveCount(DO_NOT_DISPLAY_AGAIN, context);
         TelsaVelMobileApplication.launchMarket(context);
         break;
      // LATER and any unknown choice both reset the count to 0.
      default:
         /* lets reset the counter */
         saveCount(0, context);
         break;
      }
   }
}
