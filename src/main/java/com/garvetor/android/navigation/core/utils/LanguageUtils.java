/*
 * Maps a Locale's language code to one of five MITLanguage values, falling back to ENG for
 * anything else.
 */
package com.garvetor.android.navigation.core.utils;

import com.garvetor.android.itinerary.domain.parameter.MITLanguage;

import java.util.HashMap;
import java.util.Locale;

public class LanguageUtils
{
    
    private static final HashMap<String, MITLanguage> languageMap = new HashMap<String, MITLanguage>( 6 );
    
    private static final MITLanguage DEFAULT_LANG;
    
    static
    {
        languageMap.put( "fr", MITLanguage.FRA );
        languageMap.put( "en", MITLanguage.ENG );
        languageMap.put( "de", MITLanguage.DEU );
        languageMap.put( "it", MITLanguage.ITA );
        languageMap.put( "es", MITLanguage.SPA );
        DEFAULT_LANG = languageMap.get( "en" );
    }
    
    public MITLanguage getLanguage(Locale pLocale)
    {
        MITLanguage lang = DEFAULT_LANG;
        if (pLocale != null) 
        {
            // Only the language part counts, so fr_CA and fr_FR both give FRA; a null locale or an
            // unmapped code such as "pt" gives the English default.
            if (languageMap.containsKey( pLocale.getLanguage() ))
            {
                lang = languageMap.get( pLocale.getLanguage() );
            }
        }
        
        return lang;
    }

}
