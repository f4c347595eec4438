package com.garvetor.search.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities to work with highlights.
 *
 * The aim of this object is to create the highlights for strings which doesn't have this information.
 * Note that to stay consistent with the results returned when coming from the server, they do
 * contain the same kind of information (an array holding, for each match, its start index and its length).
 * The only difference is that here we perform a case insensitive search.
 *
 * For example, searching "rue de" in "Rue de Paris" gives [[0, 6]].
 *
 * Note : if there is no match, this class return null.
 */
public class HighlightsUtils {
    /**
     * Serves both as the number of matches kept and as the length of each start/length pair.
     */
    public static final int RANGE_SIZE = 2;

    /**
     * Returns an array of the highlights : each matching range is located in an array.
     * Each array contains the start of a match and a length.
     *
     * The purpose of this method is to provide the information needed to highlight matching String
     * if no information are retrieved from the server.
     *
     * This method uses regex to find the matches.
     *
     * Note that case is not checked. Moreover, it is currently not possible to give a different matching limit.
     * In this case, 2 is chosen as maximum match amount.
     *
     *
     * @param completionString the String which might contain the searched String (for example).
     * @param searchedString   the String looked after in the completionString.
     * @return an array with at most 2 matches.
     * If there is no match, this method returns null.
     */
    @Deprecated
    public static Integer[][] getHighlightsForString(String completionString, String searchedString) {
        // We must return null if the searched String is null or if the completion one is.
        if (searchedString == null || completionString == null) {
            return null;
        }

        // Initialize the value of the returned array.
        // We create an array with only 2 indexes because at most 2 matches are kept.
        Integer[][] highlights = new Integer[RANGE_SIZE][];
        // Pattern.quote makes the search literal, so "." or "(" match themselves. Lowercasing both
        // sides gives case-insensitive matching.
        Matcher matcher = Pattern.compile(Pattern.quote(searchedString.toLowerCase()))
                .matcher(completionString.toLowerCase());
        // find() runs before the bound check, so a third match is found and discarded. Matches do
        // not overlap: "aa" in "aaaa" gives [[0, 2], [2, 2]]. An empty searched string matches at
        // each position, so "" in "ab" gives [[0, 0], [1, 0]].
        for (int mainIndex = 0; matcher.find() && mainIndex < 2; mainIndex++) {
            Integer[] range = new Integer[]{matcher.start(), matcher.end() - matcher.start()};
            // Create array for indexes of the start and the lenght of the match in the completionString.
            highlights[mainIndex] = new Integer[RANGE_SIZE];
            highlights[mainIndex][0] = range[0];
            highlights[mainIndex][1] = range[1];
        }

        // If an array has no value (there is no match),
        // this method implies that the whole array is null.
        if (highlights[0] == null) {
            highlights = null;
        }

        return highlights;
    }


}
