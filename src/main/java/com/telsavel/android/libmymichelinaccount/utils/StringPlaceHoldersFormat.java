package com.telsavel.android.libmymichelinaccount.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fills the named place holders of a text: {date} in "Added on {date}" becomes the value given for "date".
 */
public class StringPlaceHoldersFormat {

	private final String pattern;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	private StringPlaceHoldersFormat(String pattern) {
		this.pattern = pattern;
	}

	public static StringPlaceHoldersFormat from(String pattern) {
		return new StringPlaceHoldersFormat(pattern);
	}

	public StringPlaceHoldersFormat with(String key, String value) {
		values.put(key, value);
		return this;
	}

	/**
	 * A place holder with no value given stays as it is.
	 */
	public String format() {
		String result = pattern;
		for (Map.Entry<String, String> e : values.entrySet()) {
			result = result.replace("{" + e.getKey() + "}", String.valueOf(e.getValue()));
		}
		return result;
	}
}
