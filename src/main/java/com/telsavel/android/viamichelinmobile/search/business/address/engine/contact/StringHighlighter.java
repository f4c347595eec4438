package com.telsavel.android.viamichelinmobile.search.business.address.engine.contact;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHighlighter {

    /**
     * gives the indexes inside the value that will be highlighted
     * @param value the value searched
     * @param searchedString let's search that string inside the value
     * @return the start index and length of each match, or an empty array if there is none
     */
    public static Integer[][] getHighlightsForString(String value, String searchedString) {
        final Integer[][] noResult = new Integer[0][];
        if(searchedString == null || value == null) return noResult;
        // Each match starts at a distinct index, so at most value.length() matches are stored. For
        // example, "Abab" with "AB" gives {{0,2},{2,2},null,null}.
        Integer[][] ret = new Integer[value.length()][];
        // The search string is quoted, so regex characters match literally, and both sides are
        // lowercased so matching ignores case.
        Pattern pattern = Pattern.compile(Pattern.quote(searchedString.toLowerCase()));
        Matcher matcher = pattern.matcher(value.toLowerCase());

        int i = 0;
        while(matcher.find() && i < value.length()){
            ret[i++] = new Integer[]{matcher.start(), matcher.end() - matcher.start()};
        }
        if(i <= 0){
            return noResult;
        }
        return ret;
    }
}
