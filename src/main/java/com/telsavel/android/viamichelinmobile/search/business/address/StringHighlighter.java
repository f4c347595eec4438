/*
 * Finds where each space-separated search word occurs in an address, ignoring accents and case,
 * and returns the matches as {start, length} pairs.
 */
package com.telsavel.android.viamichelinmobile.search.business.address;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHighlighter {
	/**
	 * Pairs come in search-word order, not position order, and unused slots stay null; e.g. "Rue
	 * de Paris" with "par ru" gives {7,3}, {0,2}, then ten nulls, while no match at all gives an
	 * empty array.
	 */
	public static Integer[][] getHighlightsForString(final String address, final String search) {
		Integer[][] result = new Integer[0][];
		if ((address == null) || (search == null)) {
			return result;
		}
		final String normalizedAddress = removeDiacriticalMarks(address);
		final String normalizedSearch = removeDiacriticalMarks(search);
		int count = 0;
		Integer highlights[][] = new Integer[normalizedAddress.length()][];
		String[] words = normalizedSearch.split(" ");
		for (String word : words) {
			if (word.isEmpty()) {
				continue;
			}
			//case insensitive matching
			Matcher matcher = Pattern.compile(Pattern.quote(word.toLowerCase())).matcher(normalizedAddress.toLowerCase());
			// At most one pair per address character is kept.
			while (matcher.find() && (count < highlights.length)) {
				//have to box the pair
				final Integer h[] = new Integer[] {matcher.start(), -matcher.start() + matcher.end()};
				highlights[count] = h;
				count++;
			}
		}
		if (count > 0) {
			result = highlights;
		}
		return result;
	}

	private static String removeDiacriticalMarks(final String string) {
		return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
}
