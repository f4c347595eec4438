/*
 * Builds the request for tyre dimension data from the "apir/1/getAppData.json" endpoint, which the
 * class comment says needs no right authentication. The constructor stores which of diameter,
 * width and aspect ratio to ask for and hands the same three flags to the response parser, so the
 * query and the parsing agree on which fields are present. getURLArguments copies the base
 * arguments, then adds a fixed entity argument and a single field argument that lists the chosen
 * fields separated by semicolons.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestTyreListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tyre list request without right authentication needed
 * 
 * 
 * @param <T>
 */
public class APIRestTyreListRequest<T extends APITyre> extends
		APIRestRequest<List<T>> {
	
	/**
	 * Entity argument key
	 */
	public static final String ENTITY_KEY = "entity";

	/**
	 * Entity argument value (tyres specifications here)
	 */
	public static final String ENTITY_VALUE = "vehicules_radial";
	
	/**
	 * fields argument key
	 */
	public static final String FIELD_KEY = "field";
	
	/**
     * Aspect ratio field name
    */
	public static final String FIELD_VALUE_ASPECT_RATIO = "ratio";
	
	/**
	 * Diameter field name
	*/
	public static final String FIELD_VALUE_DIAMETER = "radial";
	
	/**
	 * Width field name
	*/
	public static final String FIELD_VALUE_WIDTH = "width";
	
	/**
	 * Real part of the url
	 */
	public static final String URL_SPECIFIC_PART = "getAppData.json";
	
	/**
	 * Put before the specific part, so getURLSpecificPart yields "apir/1/getAppData.json".
	 */
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	
	private final boolean requestDiameter;
	private final boolean requestAspectRatio;
	private final boolean requestWidth;
	
	/**
	 * Parameter order is diameter, width, aspect ratio, and the parser receives them in that same
	 * order, while the field string below is built as diameter, aspect ratio, width.
	 */
	public APIRestTyreListRequest(final boolean requestDiameter, final boolean requestWidth, final boolean requestAspectRatio, final Class<T> tyreInstanceClass) {
		
		this.requestDiameter = requestDiameter;
		this.requestAspectRatio = requestAspectRatio;
		this.requestWidth = requestWidth;
		setResponseParser(new APIRestTyreListParser(requestDiameter, requestWidth, requestAspectRatio, tyreInstanceClass));
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
	}
	
	@Override
	public Map<String, List<String>> getURLArguments() {

		// Puts go into this copy, so the map returned by the base class is left unchanged.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(
				super.getURLArguments());

		final List<String> fields = new ArrayList<String>();
		final List<String> entity = new ArrayList<String>();
		entity.add(ENTITY_VALUE);
		args.put(ENTITY_KEY, entity);
		
		// Fields are appended in fixed order with ";" only between values: diameter and width
		// alone give "radial;width", all three give "radial;ratio;width".
		final StringBuilder fieldsArgument = new StringBuilder();
		boolean isFirstValue = true;
		
		if (requestDiameter) {
			fieldsArgument.append(FIELD_VALUE_DIAMETER);
			isFirstValue = false;
		}
		
		if (requestAspectRatio) {
			if (!isFirstValue) {
				fieldsArgument.append(";");
			}
			fieldsArgument.append(FIELD_VALUE_ASPECT_RATIO);
			isFirstValue = false;
		}
		
		// Width is last, so isFirstValue needs no update after it.
		if (requestWidth) {
			if (!isFirstValue) {
				fieldsArgument.append(";");
			}
			fieldsArgument.append(FIELD_VALUE_WIDTH);
		}
		
		// If no flag is set the field argument is still sent, holding an empty string.
		fields.add(fieldsArgument.toString());
		args.put(FIELD_KEY, fields);
		
		return args;
	}
}
