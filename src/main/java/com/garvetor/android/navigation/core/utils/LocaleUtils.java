/*
 * Builds a one-line display address from its parts, and picks the currency for a locale, narrowing
 * any currency to CHF, GBP or the EUR default. getItineraryCurrency relies on getCurrencyForLocale
 * and maps its result onto MITCurrency.
 */
package com.garvetor.android.navigation.core.utils;

import com.garvetor.android.itinerary.domain.MITPoint;
import com.garvetor.android.itinerary.domain.parameter.MITCurrency;

import java.util.Currency;
import java.util.Locale;

public class LocaleUtils
{
    public static final Currency DEFAULT_CURRENCY = Currency.getInstance( "EUR" );

    public static String  getAdressDisplayed(MITPoint point)
    {
        return null;
    }
    public static String getAdressDisplayed(String pAdress, String pTown, String pCelAndPostalCode, String pCountry)
    {

        //---- Pour gérer les données non définies
        if( pCountry == null || pCountry.equalsIgnoreCase( "null" ) )
        {
            pCountry = "";
        }
        if( pTown == null )
        {
            pTown = "";
        }
        if( pCelAndPostalCode == null )
        {
            pCelAndPostalCode = "";
        }

        //---- On fait en sorte que les informations soient bien utilisées
        if( pAdress != null )
        {
            // Removes the town, postal code and country from the street text so they are not shown
            // twice; an empty part leaves the text unchanged.
            pAdress = pAdress.replace( pTown, "" ).replace( pCelAndPostalCode, "" ).replace( pCountry, "" );
        }
        // For example, "75001 Paris" with town "Paris" becomes "75001 ", keeping its trailing
        // space.
        pCelAndPostalCode = pCelAndPostalCode.replace( pTown, "" );

        //-- On construit l'adresse suivant les données en notre possession
        String country = null;

        //---- adresse transmise avec rue et ville
        if( pAdress != null )
        {
            // After the defaults above, pCelAndPostalCode is never null, so the street is followed
            // by the postal part alone, with no country.
            country = pAdress + " " + ( pCelAndPostalCode != null ? pCelAndPostalCode : pTown );

        }
        //---- adresse transmise sans rue mais avec ville
        else if( !pCelAndPostalCode.equalsIgnoreCase( "" ) || !pCountry.equalsIgnoreCase( "" )
                || !pTown.equalsIgnoreCase( "" ) )
        {
            // Without a street, the result is postal part, town and country joined by spaces, e.g.
            // "75001 ", "Paris", "France" gives "75001  Paris France".
            country =
                    ( pCelAndPostalCode != null ? pCelAndPostalCode + " " + pTown + " " + pCountry : pCountry );

        }
        //---- adresse transmise sans rien
        else
        {
            // With no street and all other parts empty, the result is null rather than an empty
            // string.
            country = null;
        }

        return country;
    }

    public static MITCurrency getItineraryCurrency( final Locale pLocale )
    {
        final Currency currency = getCurrencyForLocale( pLocale );
        if( currency.getCurrencyCode().equals( "CHF" ) )
        {
            return MITCurrency.CHF;
        }

        if( currency.getCurrencyCode().equals( "GBP" ) )
        {
            return MITCurrency.GBP;
        }

        return MITCurrency.EUR;

    }

    public static Currency getCurrencyForLocale( final Locale pLocale )
    {
        // Currency.getInstance throws IllegalArgumentException when the locale's country is not a
        // supported ISO 3166 code, for example a language-only locale.
        final Currency devise = Currency.getInstance( pLocale );

        //Si la devise est Autorisée
        if( devise == Currency.getInstance( "CHF" ) )
        {
            return devise;
        }

        if( devise == Currency.getInstance( "GBP" ) )
        {
            return devise;
        }
        
        return DEFAULT_CURRENCY;
    }
}
