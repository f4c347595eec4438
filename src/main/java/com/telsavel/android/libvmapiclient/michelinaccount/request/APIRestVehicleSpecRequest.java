package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleSpecParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Vehicle specification list request
 * 
 * 
 * 
 * @param <T>
 *            : inherits APIVehicle (considering that the API must provided
 *            specialised classes)
 */
public class APIRestVehicleSpecRequest<T extends APIVehicle> extends
		APIRestRequest<List<T>> {

	/**
	 * Real part of the url
	 */
	protected static String URL_SPECIFIC_PART = "getAppData.json";

	/**
	 * Current language argument key
	 */
	public static final String LANGUAGE = "lg";

	/**
	 * Entity argument key
	 */
	public static final String ENTITY_KEY = "entity";

	/**
	 * Entity argument value (vehicles specifications here)
	 */
	public static final String ENTITY_VALUE = "vehicules_";

	/**
	 * Brand key on filter argument
	 */
	public static final String BRAND = "brand";

	/**
	 * Range (engine level) key on filter argument
	 */
	public static final String RANGE = "range";

	/**
	 * Model key on filter argument
	 */
	public static final String MODEL = "model";

	/**
	 * Engine key on filter argument
	 */
	public static final String ENGINE = "engine";

	/**
	 * Years key on filter argument
	 */
	public static final String YEARS = "years";

	/**
	 * Filter argument key
	 */
	public static final String FILTER = "filter";

	/**
	 * Field argument key
	 */
	public static final String FIELD = "field";
	
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

	/**
	 * fields contained on the field argument
	 */
	private final List<String> fields;

	/**
	 * filter contained on the filter argument
	 */
	private final Map<String, String> filters;

	/**
	 * vehicle key
	 */
	private final String entity;

	/**
	 * entity is appended to "vehicules_" to form the entity argument. fields and filters may be
	 * null or empty, and then their arguments are left out.
	 */
	public APIRestVehicleSpecRequest(final String entity,
			final List<String> fields, final Map<String, String> filters,
			final Class<T> vehicleInstanceClass) {
		
		this.fields = fields;
		this.filters = filters;
		this.entity = entity;

		setResponseParser(new APIRestVehicleSpecParser(vehicleInstanceClass));
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		final Map<String, List<String>> args = new HashMap<String, List<String>>(
				super.getURLArguments());

		boolean firstFilter = true;
		// Only range, model and years are read, in that order, as "key:value" pairs joined by ";".
		// For example, range "A" and years "2010" give "range:A;years:2010". Null or empty values
		// are skipped. Brand and engine entries are ignored.
		if (filters != null && !filters.isEmpty()) {

			final StringBuilder filtersArgs = new StringBuilder();

			String range = filters.get(RANGE);
			if (range != null && !range.equals("")) {
				filtersArgs.append(RANGE + ":" + range);
				firstFilter = false;
			}
			String model = filters.get(MODEL);
			if (model != null && !model.equals("")) {
				if (!firstFilter) {
					filtersArgs.append(";");
				}
				filtersArgs.append(MODEL + ":" + model);
				firstFilter = false;
			}
			String years = filters.get(YEARS);
			if (years != null && !years.equals("")) {
				if (!firstFilter) {
					filtersArgs.append(";");
					// don't change first filter
				}
				// Years is always last, so firstFilter does not need resetting after it.
				filtersArgs.append(YEARS + ":" + years);
			}
					
			// A non-empty map with none of the three keys still adds the filter argument, with no
			// entries.
			final List<String> listOfFilters = new ArrayList<String>();
			listOfFilters.add(filtersArgs.toString());
			args.put(FILTER, listOfFilters);
		}

		// Fields are joined with ";" in list order, so ["model", "engine"] gives "model;engine".
		if (fields != null && !fields.isEmpty()) {

			final StringBuilder fieldsArgs = new StringBuilder();
			boolean firstField = true;
			for (String field : fields) {
				
				if (firstField){
					fieldsArgs.append(field);
					firstField = false;
				} else {
					fieldsArgs.append(";" + field);
				}
			}
			final List<String> listOfFields = new ArrayList<String>();
			listOfFields.add(fieldsArgs.toString());
			args.put(FIELD, listOfFields);
		}

		// Entity and language are sent on every call, whatever the filters and fields.
		final List<String> entities = new ArrayList<String>();
		entities.add(ENTITY_VALUE + entity);
		args.put(ENTITY_KEY, entities);

		final List<String> languages = new ArrayList<String>();
		languages.add(Locale.getDefault().getISO3Language());
		args.put(LANGUAGE, languages);

		return args;
	}
}
