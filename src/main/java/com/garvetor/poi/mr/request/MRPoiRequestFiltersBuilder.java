/*
 * Collects search criteria through chained setters and turns them into one filter expression
 * string for a restaurant point-of-interest query. Setters only store a flag, number, string or
 * array, and nothing is formatted until buildFilters runs. buildFilters joins independent clauses
 * with AND. The price, guide, voucher and restricted helpers each return a sub-expression or null,
 * and all but the price one wrap an OR group in parentheses. List-valued criteria live in
 * criteriasByQuery, keyed by their format string, and a country list is present from construction
 * unless replaced.
 */
package com.garvetor.poi.mr.request;

import android.text.TextUtils;

import com.garvetor.poi.mr.business.MRCountry;
import com.garvetor.poi.mr.enums.CookingType;
import com.garvetor.poi.mr.enums.CountryCode;
import com.garvetor.poi.mr.enums.DishesType;
import com.garvetor.poi.mr.enums.MichelinStars;
import com.garvetor.poi.mr.enums.SearchCriteria;
import com.garvetor.poi.mr.enums.Surrounding;
import com.garvetor.poi.mr.enums.VoucherType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Builder for the GM filters
 */
public class MRPoiRequestFiltersBuilder {

    /**
     * Clauses holding %s are templates filled by String.format; the others are appended unchanged.
     */
    private static final String FILTER_WITH_PARKING = "parking eq 1";
    private static final String FILTER_WITH_RESA = "affiliated_resa eq 1";
    private static final String FILTER_PRICE_MAX = "price_max_gm21 eq %s";
    private static final String FILTER_PRICE_MIN = "price_min_gm21 eq %s";
    /**
     * Unlike the eq forms above, these act as bounds: below keeps places whose minimum price is at
     * most the value, and above keeps those whose maximum price is at least it.
     */
    private static final String FILTER_PRICE_BELOW = "price_min_gm21 le %s";
    private static final String FILTER_PRICE_ABOVE = "price_max_gm21 ge %s";
    /**
     * %1$s inserts the same argument twice, so one name matches either the name or the chef. The
     * value goes in as one quoted string, each quote in it doubled (setName).
     */
    private static final String FILTER_NAME = "(name like '%1$s' OR chef like '%1$s')";
    private static final String FILTER_WITH_VOUCHERS = "vouchers is not null";
    private static final String FILTER_WITH_PRO_VISIBILITY = "pro_visibility eq 1";
    private static final String FILTER_IN_GUIDE = "michelin_guide_selection eq 1";
    private static final String FILTER_BIB_GOURMAND = "bib_gourmand eq 1";
    private static final String FILTER_PLATE = "assiette eq 1";
    /**
     * Except for the voucher type and POI id templates, these strings are also the keys of
     * criteriasByQuery, so the key decides which template a list is formatted into.
     */
    private static final String FILTER_SURROUNDINGS = "original_surroundings in [%s]";
    private static final String FILTER_MICHELIN_STARS = "michelin_stars in [%s]";
    private static final String FILTER_VOUCHER_TYPE = "voucher_type in [%s]";
    private static final String FILTER_COOKING_TYPE = "cooking_type in [%s]";
    private static final String FILTER_COUNTRY = "countrycode in [%s]";
    private static final String FILTER_DISHES_TYPE = "dishes_type in [%s]";
    private static final String FILTER_THEMATICS = "vouchers_thematics eq %s";
    private static final String FILTER_POI_ID = "poi_id in [%s]";

    /**
     * Used until setCountries replaces it, so a fresh builder already limits results to these two
     * country codes.
     */
    private static final CountryCode[] DEFAULT_COUNTRIES = { CountryCode.FR, CountryCode.DE };

    // Available criterias for GM to query...
    // Name of the criteria, Possible values
    private HashMap<String, SearchCriteria[]> criteriasByQuery;

    // Whether you search for Parking places...
    private boolean filter_require_parking = false;

    // Whether you search for direct reservations...
    private boolean filter_require_resas = false;

    // Whether you search for Vouchers...
    private boolean filter_require_vouchers = false;

    /**
     * When set, the in-guide, Bib Gourmand and plate flags are ORed with the star list in
     * getMichelinCriteriasFilters rather than ANDed with the other clauses.
     */
    private boolean filter_require_in_guide = false;

    private boolean filter_require_bib_gourmand = false;

    private boolean filter_require_plate = false;

    private boolean filter_require_isProVisibility = false;

    // Whether results are limited to promoted, bookable or selected places
    private boolean isRestrictedSearch = false;

    /**
     * Price fields stay null until set, and getPriceFilter skips any that is null, zero or
     * negative.
     */
    private Integer filter_min_price;
    /**
     * Formatted as-is into FILTER_THEMATICS by getVoucherCriteriaFilter, so no quotes are added
     * around it.
     */
    private String filterThematic;
    private Integer filter_max_price, filter_price_below, filter_price_above;

    private String filter_name;
    /**
     * Kept outside criteriasByQuery so that voucher types are ORed inside the voucher group
     * instead of being ANDed as a separate list.
     */
    private VoucherType[] voucherType;

    /**
     * Joined with commas exactly as given, without quotes, into poi_id in [...].
     */
    private String[] filter_poi_ids;

    public MRPoiRequestFiltersBuilder() {

        // A LinkedHashMap keeps insertion order, so list clauses come out countries first, then in
        // the order their setters were first called. Putting an existing key again replaces the
        // array but keeps its position.
        this.criteriasByQuery = new LinkedHashMap<>();

        this.criteriasByQuery.put(FILTER_COUNTRY, DEFAULT_COUNTRIES);
    }

    /**
     * Makes buildFilters append a fixed OR group of pro visibility, reservation, guide, Bib
     * Gourmand, plate and star clauses; the setRequire flags are left unchanged.
     */
    public MRPoiRequestFiltersBuilder setIsRestrictedSearch() {

        this.isRestrictedSearch = true;

        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireParking() {

        this.filter_require_parking = true;

        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireResas() {

        this.filter_require_resas = true;

        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireVouchers() {

        this.filter_require_vouchers = true;

        return this;
    }

    public MRPoiRequestFiltersBuilder setMinPrice(Integer minPrice) {

        this.filter_min_price = minPrice;

        return this;
    }

    public MRPoiRequestFiltersBuilder setFilterThematic(String filterThematic) {

        this.filterThematic = filterThematic;

        return this;
    }

    public MRPoiRequestFiltersBuilder setMaxPrice(Integer maxPrice) {

        this.filter_max_price = maxPrice;

        return this;
    }

    public MRPoiRequestFiltersBuilder setPriceBelow(Integer belowPrice) {

        this.filter_price_below = belowPrice;

        return this;
    }

    public MRPoiRequestFiltersBuilder setPriceAbove(Integer abovePrice) {

        this.filter_price_above = abovePrice;

        return this;
    }

    /**
     * Null or empty input is ignored and leaves any earlier name in place. Otherwise each single
     * quote is doubled so the value stays inside the quoted literal of FILTER_NAME; for example,
     * O'Neil becomes O''Neil.
     */
    public MRPoiRequestFiltersBuilder setName(String name) {

        if (TextUtils.isEmpty(name) == true) {
            return this;
        }

        this.filter_name = name.replace("'", "''");
        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireInGuide() {

        this.filter_require_in_guide = true;

        return this;
    }

    public MRPoiRequestFiltersBuilder setRequireBibGourmand() {

        this.filter_require_bib_gourmand = true;

        return this;
    }

    public MRPoiRequestFiltersBuilder setRequirePlate() {

        this.filter_require_plate = true;

        return this;
    }

    /**
     * Replaces the default countries. A call with no arguments stores an empty array, which
     * addFilterList skips, so no country clause is sent.
     */
    public MRPoiRequestFiltersBuilder setCountries(CountryCode... countryCodes) {

        this.criteriasByQuery.put(FILTER_COUNTRY, countryCodes);

        return this;
    }

    /**
     * Uses the same key as the CountryCode overload, so whichever of the two is called last wins.
     */
    public MRPoiRequestFiltersBuilder setCountries(MRCountry... countries) {

        this.criteriasByQuery.put(FILTER_COUNTRY, countries);

        return this;
    }

    public MRPoiRequestFiltersBuilder setMichelinStars(MichelinStars... michelinStars) {

        this.criteriasByQuery.put(FILTER_MICHELIN_STARS, michelinStars);

        return this;
    }

    public MRPoiRequestFiltersBuilder setVoucherType(VoucherType... voucherType) {

        this.voucherType = voucherType;

        return this;
    }

    public MRPoiRequestFiltersBuilder setDishesTypes(DishesType... dishesTypes) {

        this.criteriasByQuery.put(FILTER_DISHES_TYPE, dishesTypes);

        return this;
    }

    public MRPoiRequestFiltersBuilder setSurroundings(Surrounding... surroundings) {

        this.criteriasByQuery.put(FILTER_SURROUNDINGS, surroundings);

        return this;
    }

    public MRPoiRequestFiltersBuilder setCookingTypes(CookingType... cookingTypes) {

        this.criteriasByQuery.put(FILTER_COOKING_TYPE, cookingTypes);

        return this;
    }

    public MRPoiRequestFiltersBuilder setFilterPoiIds(String... filter_poi_ids) {

        this.filter_poi_ids = filter_poi_ids;

        return this;
    }

    /**
     * Each positive bound adds one clause, joined by AND in the order min, max, below, above. For
     * example, min 20 and above 50 give price_min_gm21 eq 20 AND price_max_gm21 ge 50. Returns
     * null instead of an empty string so that addFilter in buildFilters adds nothing.
     */
    protected String getPriceFilter() {

        StringBuilder sb = new StringBuilder();

        if (filter_min_price != null && filter_min_price > 0) {
            sb.append(String.format(FILTER_PRICE_MIN, filter_min_price));
        }

        if (filter_max_price != null && filter_max_price > 0) {
            addANDIfRequired(sb);
            sb.append(String.format(FILTER_PRICE_MAX, filter_max_price));
        }

        if (filter_price_below != null && filter_price_below > 0) {
            addANDIfRequired(sb);
            sb.append(String.format(FILTER_PRICE_BELOW, filter_price_below));
        }

        if (filter_price_above != null && filter_price_above > 0) {
            addANDIfRequired(sb);
            sb.append(String.format(FILTER_PRICE_ABOVE, filter_price_above));
        }

        return TextUtils.isEmpty(sb.toString()) ? null : sb.toString();
    }

    /**
     * Build the Filter for the GM selection
     * 
     * @return the built filter
     */
    protected String getMichelinCriteriasFilters() {

        // The selected guide flags and the star list form one OR group in parentheses. For
        // example, Bib Gourmand plus stars gives (bib_gourmand eq 1 OR michelin_stars in [...]).
        // Returns null when none of them is set.
        StringBuilder sbGMCriterias = new StringBuilder("");
        if (filter_require_in_guide == true) {

            sbGMCriterias.append(FILTER_IN_GUIDE);
        }

        if (filter_require_bib_gourmand == true) {

            addORIfRequired(sbGMCriterias);
            sbGMCriterias.append(FILTER_BIB_GOURMAND);
        }

        if (filter_require_plate == true) {

            addORIfRequired(sbGMCriterias);
            sbGMCriterias.append(FILTER_PLATE);
        }

        // Checked only for null, so an empty star array from setMichelinStars() still produces
        // michelin_stars in [].
        if (this.criteriasByQuery.get(FILTER_MICHELIN_STARS) != null) {

            addORIfRequired(sbGMCriterias);

            StringBuilder implodedValues = new StringBuilder("");

            // Joined inline with the same comma rule that implodeCriterias uses.
            final SearchCriteria[] searchCriterias = this.criteriasByQuery.get(FILTER_MICHELIN_STARS);
            for (SearchCriteria code : searchCriterias) {

                if (implodedValues.length() > 0) {
                    implodedValues.append(",");
                }

                implodedValues.append(code.getValue());
            }

            sbGMCriterias.append(String.format(FILTER_MICHELIN_STARS, implodedValues));
        }

        return TextUtils.isEmpty(sbGMCriterias.toString()) ? null : "(" + sbGMCriterias.toString() + ")";
    }

    /**
     * Build the final filter that will be sent to GM
     * 
     * @return the built Filter
     */
    protected String buildFilters() {
        // Clauses are ANDed in a fixed order: parking, reservations, price, name, guide group,
        // voucher group, map lists, POI ids, then the restricted group. Unset criteria add
        // nothing, so the result is an empty string, not null, when nothing applies.
        StringBuilder filtersBuilder = new StringBuilder("");

        addFilter(filtersBuilder, filter_require_parking, FILTER_WITH_PARKING);
        addFilter(filtersBuilder, filter_require_resas, FILTER_WITH_RESA);
        addFilter(filtersBuilder, getPriceFilter());
        // filter_name was already escaped in setName, and FILTER_NAME inserts it twice.
        addFilter(filtersBuilder, filter_name, FILTER_NAME);
        addFilter(filtersBuilder, getMichelinCriteriasFilters());
        addFilter(filtersBuilder, getVoucherCriteriaFilter());

        // Add all the Filters of the Filters Lists
        addFilterLists(filtersBuilder);

        // An empty id array is skipped here, unlike empty star or voucher type arrays.
        if (this.filter_poi_ids != null && this.filter_poi_ids.length > 0) {
            StringBuilder implodedValues = new StringBuilder("");

            for (String code : this.filter_poi_ids) {

                if (implodedValues.length() > 0) {
                    implodedValues.append(",");
                }
                implodedValues.append(code);
            }

            addFilter(filtersBuilder, String.format(FILTER_POI_ID, implodedValues));
        }

        // Added last and ANDed with everything else, so a restricted search still honours all the
        // other filters.
        if (this.isRestrictedSearch) {
            addFilter(filtersBuilder, getRestrictedParamsFilter());
        }

        return filtersBuilder.toString();
    }

    private String getRestrictedParamsFilter() {
        StringBuilder sbGMCriterias = new StringBuilder("");

        // The builder is still empty, so this first call adds nothing; it only keeps every clause
        // in the same pattern.
        addORIfRequired(sbGMCriterias);
        sbGMCriterias.append(FILTER_WITH_PRO_VISIBILITY);

        // Resas
        addORIfRequired(sbGMCriterias);
        sbGMCriterias.append(FILTER_WITH_RESA);

        // GM Seletion
        addORIfRequired(sbGMCriterias);
        sbGMCriterias.append(FILTER_IN_GUIDE);

        // Bib Gourmand
        addORIfRequired(sbGMCriterias);
        sbGMCriterias.append(FILTER_BIB_GOURMAND);

        // 1 Plate
        addORIfRequired(sbGMCriterias);
        sbGMCriterias.append(FILTER_PLATE);

        // 1 or more Stars
        addORIfRequired(sbGMCriterias);

        StringBuilder implodedValues = new StringBuilder("");

        // Always lists ONE, TWO and THREE, whatever was passed to setMichelinStars.
        final ArrayList<MichelinStars> minMichelinStars = new ArrayList<>();
        minMichelinStars.add(MichelinStars.ONE);
        minMichelinStars.add(MichelinStars.TWO);
        minMichelinStars.add(MichelinStars.THREE);

        for (MichelinStars code : minMichelinStars) {

            if (implodedValues.length() > 0) {
                implodedValues.append(",");
            }

            implodedValues.append(code.getValue());
        }

        sbGMCriterias.append(String.format(FILTER_MICHELIN_STARS, implodedValues));

        // Unlike the other group helpers, this never returns null.
        return "(" + sbGMCriterias.toString() + ")";
    }

    private String getVoucherCriteriaFilter() {

        StringBuilder sbGMCriterias = new StringBuilder("");

        // Thematic is checked first, so the builder is still empty and neither the OR here nor the
        // AND inside addFilter adds a separator.
        if (filterThematic != null) {

            addORIfRequired(sbGMCriterias);
            addFilter(sbGMCriterias, filterThematic, FILTER_THEMATICS);
        }

        if (filter_require_vouchers == true) {

            addORIfRequired(sbGMCriterias);
            sbGMCriterias.append(FILTER_WITH_VOUCHERS);
        }

        if (voucherType != null) {

            addORIfRequired(sbGMCriterias);
            // An empty voucher type array is not null, so it still yields voucher_type in [].
            sbGMCriterias.append(String.format(FILTER_VOUCHER_TYPE, implodeCriterias(voucherType)));
        }

        // Returns null when no voucher criterion is set, so buildFilters skips the group.
        return sbGMCriterias.toString().length() == 0 ? null : "(" + sbGMCriterias.toString() + ")";
    }

    /**
     * Add all the Filter of the Filters Lists
     * 
     * @param filtersBuilder
     */
    private void addFilterLists(StringBuilder filtersBuilder) {

        Set<String> keySet = this.criteriasByQuery.keySet();
        for (String query : keySet) {

            // Stars are left out here because getMichelinCriteriasFilters already places them in
            // its OR group. The reference comparison matches because the map key is this same
            // constant.
            if (query != FILTER_MICHELIN_STARS) {
                SearchCriteria[] criterias = this.criteriasByQuery.get(query);

                addFilterList(filtersBuilder, criterias, query);
            }
        }
    }

    /**
     * Add a Filter List Filter (Country/type/surroundings/...) to the final Filters
     * 
     * @param filtersBuilder
     *            the current filters builder
     * @param searchCriterias
     *            the list of criterias to add
     * @param filterQuery
     *            the query to apply for the current list of Criterias Example :
     *            "original_surroundings in [%s]",
     */
    private void addFilterList(StringBuilder filtersBuilder, SearchCriteria[] searchCriterias, String filterQuery) {

        // Null or empty lists add no clause at all.
        if (searchCriterias == null || searchCriterias.length <= 0) {
            return;
        }

        StringBuilder implodedValues = implodeCriterias(searchCriterias);

        addFilter(filtersBuilder, String.format(filterQuery, implodedValues));
    }

    /**
     * Joins each criterion's getValue with commas, adding no spaces or quotes; for example, values
     * v1 and v2 give v1,v2. An empty array gives an empty builder.
     */
    private StringBuilder implodeCriterias(SearchCriteria[] searchCriterias) {

        StringBuilder implodedValues = new StringBuilder("");
        for (SearchCriteria code : searchCriterias) {

            if (implodedValues.length() > 0) {
                implodedValues.append(",");
            }

            implodedValues.append(code.getValue());
        }

        return implodedValues;
    }

    private void addFilter(StringBuilder filtersBuilder, boolean criteriaRequired, String query) {

        if (criteriaRequired == true) {
            addFilter(filtersBuilder, query);
        }
    }

    /**
     * Fills the value into a template with String.format. A null value skips the clause, including
     * its AND separator.
     */
    private void addFilter(StringBuilder builder, Object filter, String format) {

        if (filter != null) {
            addANDIfRequired(builder);
            builder.append(String.format(format, filter));
        }
    }

    private void addFilter(StringBuilder builder, String filter) {

        if (filter != null) {
            addANDIfRequired(builder);
            builder.append(filter);
        }
    }

    /**
     * The separator depends only on whether the builder already holds text, so the first clause
     * never gets a leading AND. addORIfRequired below follows the same rule inside a group.
     */
    private void addANDIfRequired(StringBuilder builder) {

        if (builder.length() > 0) {
            builder.append(" AND ");
        }
    }

    private void addORIfRequired(StringBuilder builder) {

        if (builder.length() > 0) {
            builder.append(" OR ");
        }
    }

}
