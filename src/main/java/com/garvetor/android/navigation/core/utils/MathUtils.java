/*
 * Truncates doubles to a fixed number of decimals by scaling with a power of ten and flooring.
 */
package com.garvetor.android.navigation.core.utils;

/**
 * Generic class That regroups some generic treatments on Maths.<br>
 */
public class MathUtils
{

    public MathUtils( )
    {
    }

    public double formatTo6DigitsAfterComma( final double pValue )
    {
        return formatDouble( pValue, 6 );
    }
    
    public double formatDouble( final double pValue , final int pNumberDigitAfterComma)
    {
        double digit = Math.pow( 10, pNumberDigitAfterComma );
        // This floors rather than rounds: 1.239 with 2 digits gives 1.23, and −1.231 gives −1.24.
        return Math.floor( pValue * digit ) / digit;
    }

    public double formatTo2DigitsAfterComma( final double pValue )
    {
        return formatDouble( pValue, 2 );
    }
}
