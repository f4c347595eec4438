/*
 * Hands out a separate SimpleDateFormat to each thread, because SimpleDateFormat keeps mutable
 * state and cannot be shared across threads; each thread builds its own formatter on its first
 * get.
 */
package com.garvetor.android.navigation.core.utils;

import java.text.SimpleDateFormat;

public class DateUtils
{

    private static final ThreadLocal<SimpleDateFormat> localDateFormat_yyyyMMddHHmmss =
            new ThreadLocal<SimpleDateFormat>()
            {
                @Override
                protected synchronized SimpleDateFormat initialValue()
                {
                    return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); //$NON-NLS-1$
                }
            };

    private static final ThreadLocal<SimpleDateFormat> localDateFormat_ISO_8601 = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        protected synchronized SimpleDateFormat initialValue()
        {
            // T and Z are quoted literals, so Z is written as a fixed character and the pattern
            // itself does no zone conversion.
            return new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'Z'" ); //$NON-NLS-1$
        }
    };

    public static SimpleDateFormat getDateFormat_yyyyMMddHHmmss()
    {
        return localDateFormat_yyyyMMddHHmmss.get();
    }

    public static SimpleDateFormat getDateFormat_ISO_8601()
    {
        return localDateFormat_ISO_8601.get();
    }
}
