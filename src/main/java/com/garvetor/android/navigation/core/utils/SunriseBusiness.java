/*
 * Decides whether a moment is daytime at a place, using the sunrisesunset library's official
 * sunrise and sunset for that date, computed in the device's default time zone.
 */
package com.garvetor.android.navigation.core.utils;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SunriseBusiness {

    public boolean isDay(double pLatitude, double pLongitude, long pDate )
    {
        ////////// Date
        //-- On créé le calendar de la date du trajet
        final Date itineraryDate = new Date( pDate );
        // pDate is epoch milliseconds, and the Calendar uses the default zone, the same zone given
        // to the calculator.
        final Calendar itineraryCurrentCalendar = Calendar.getInstance();
        itineraryCurrentCalendar.setTime( itineraryDate );

        Location location = new Location( pLatitude, pLongitude );
        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator( location , TimeZone.getDefault());
        Calendar officialSunriseCalendarForDate = calculator.getOfficialSunriseCalendarForDate( itineraryCurrentCalendar );
        Calendar officialSunsetCalendarForDate = calculator.getOfficialSunsetCalendarForDate( itineraryCurrentCalendar );
       
        boolean isItDay = false;
        // The comparisons are strict, so the exact sunrise or sunset instant counts as not day.
        if( itineraryCurrentCalendar.after( officialSunriseCalendarForDate  ) && itineraryCurrentCalendar.before( officialSunsetCalendarForDate  ) )
        {
            isItDay = true;
        }
        return isItDay;
    }
    
}
