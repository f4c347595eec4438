/*
 * Two static guards: one rejects a null argument with IllegalArgumentException, the other replaces
 * a null list with a new empty ArrayList and returns a non-null list unchanged.
 */
package com.garvetor.android.navigation.core.utils;

import java.util.ArrayList;
import java.util.List;

public class ConstraintUtils
{

    
    public static void checkArgumentNotNull( final Object o )
    {
        if( o == null )
        {
            throw new IllegalArgumentException( "You need to set a non null argument" );
        }
    }
    
    public static <T> List<T> createEmptyListIfNull( final List<T> pList )
    {
        return pList == null ? new ArrayList<T>() : pList;
    }

}
