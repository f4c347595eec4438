/*
 * Holds one place's datasheet as Gson fills it from JSON, with each @SerializedName key mapped
 * onto a public or private field and read back through plain getters and setters. Several keys
 * carry raw XML text, which the getters parse into object form on first use through the imported
 * XML parser classes. Most of these getters cache the parsed result in a companion field, and
 * getPack_id instead re-parses on every call. The address and city getters prefer the formatted
 * line fields over the plain ones, and keep only the part before the first '|'. Nothing here is
 * synchronized, so the lazy caches assume one thread per instance.
 */
package com.garvetor.poi.mr.business;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.Closure;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.OpeningDetail;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.AccessXMLParser;
import com.garvetor.poi.mr.xml.parser.ClosureXMLParser;
import com.garvetor.poi.mr.xml.parser.LivebookingVouchersXMLParser;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.garvetor.poi.mr.xml.parser.OpeningTimesDetailsXMLParser;
import com.garvetor.poi.mr.xml.parser.PackXMLParser;
import com.garvetor.poi.mr.xml.parser.VouchersXMLParser;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

public class MRDatasheet {
    /**
     * Raw XML for the access entries; getAccessList parses it and caches the result in accessList.
     */
    @SerializedName("access") public String access;
    public List<Access> accessList;
    @SerializedName("address") public String address;
    @SerializedName("admin_id") public String adminIds;
    @SerializedName("affiliated_resa") public int affiliatedResa;
    @SerializedName("air_conditioning") public int airConditionning;
    @SerializedName("avg_price_per_person") public float avgPrice;
    @SerializedName("avg_rating") public float avgRating;
    @SerializedName("avg_rating_adjusted") public float avgRatingAdjusted;
    @SerializedName("banquets") public int banquets;
    @SerializedName("bib_gourmand") public int bibGourmand;
    @SerializedName("bib_hotel") public int bibHotel;
    @SerializedName("budget") public float budget;
    @SerializedName("categories_full_ranges") public int categoriesFullRanges;

    @SerializedName("chain") public String chain;
    @SerializedName("chef") public String chef;
    @SerializedName("chef_words") public String chefWords;
    @SerializedName("city") public String city;
    /**
     * Raw XML behind closureList, read only by getClosureList; an empty or null value makes that
     * getter return null.
     */
    @SerializedName("closures") public String closuresXmlRaw;
    /**
     * Cache filled by getClosureList; it stays null after a parse failure, so the next call tries
     * the parse again.
     */
    public List<Closure> closureList;
    @SerializedName("cooking_type") public String cookingTypes;
    @SerializedName("corporate_name") public String corporateName;
    /**
     * Starts as an empty string so getCountry does not return null when the JSON lacks this key,
     * because Gson builds through the no-arg constructor and keeps field initializers; an explicit
     * JSON null or setCountry(null) still replaces it.
     */
    @SerializedName("country") public String country = "";
    @SerializedName("currency") public String currency;
    @SerializedName("data_schema_version_compliance") public String dataSchemaVersionCompliance;
    @SerializedName("description") public String description;
    @SerializedName("description.PRO") public String descriptionPro;
    @SerializedName("description.RESGR") public String descriptionRESGR;
    @SerializedName("disabled_rooms") public int disabledRooms;
    @SerializedName("dishes_type") public String dishesType;
    @SerializedName("eat_late") public int eatLate;
    @SerializedName("email") public String email;

    /**
     * Raw XML from which getPack_id derives the pack type on each call.
     */
    @SerializedName("extended_items") public String extendedItemsXmlRaw;

    public PackType pack_id = PackType.UNDEFINED_PACK;

    @SerializedName("facilities") public String facilities;
    @SerializedName("facilities_general") public String facilitiesGeneral;
    /**
     * When non-null, this takes precedence over address in getAddress, which keeps only the text
     * before the first '|'.
     */
    @SerializedName("formated_address_line") public String formatedAddressLine;
    /**
     * When non-null, this takes precedence over city in getCity, with the same first-'|'-segment
     * rule as the address line.
     */
    @SerializedName("formated_city_line") public String formatedCityLine;
    @SerializedName("gap_rating_adjusted") public String gapRatingAdjusted;
    @SerializedName("garden") public int garden;
    @SerializedName("good_plan") public int goodPlan;
    @SerializedName("good_value_menu") public int goodValueMenu;
    @SerializedName("group") public int group;
    @SerializedName("has_description") public int hasDescription;
    @SerializedName("has_news") public int hasNews;
    @SerializedName("has_promo") public int hasPromo;
    @SerializedName("interesting_wine_list") public int interestingWineList;
    @SerializedName("languages") public String languages;
    @SerializedName("last_photo_submitted_date") public String lastPhotoSubmitedDate;
    @SerializedName("last_review_submitted_date") public String lastReviewSubmittedDate;
    @SerializedName("latitude") public float latitude;
    @SerializedName("local_fax") public String localFax;
    @SerializedName("local_phone") public String localPhone;
    @SerializedName("longitude") public float longitude;
    @SerializedName("main_photo") public String mainPhoto;
    @SerializedName("meal_price") public String mealPrice;
    @SerializedName("meals_in_garden") public int mealsInGarden;
    @SerializedName("medias") public List<MRMedia> medias;
    @SerializedName("name") public String name;
    @SerializedName("nb_price_per_person") public int nbPricePerPerson;
    @SerializedName("nb_recommended") public int nbRecommended;
    @SerializedName("nb_reviews") public int nbReviews;
    @SerializedName("no_dog") public int noDog;
    @SerializedName("opening_times") public String openingTimes;
    /**
     * Raw XML parsed by getOpeningTimesDetailsList into the map held in openingTimesDetailsList.
     */
    @SerializedName("opening_times_details") public String openingTimesDetailsXmlRaw;
    /**
     * Private and without a setter, so only Gson reflection or code inside the class can set it;
     * getOpeningTimesTxt exposes it.
     */
    @SerializedName("opening_times_txt") private String opening_times_txt;
    /**
     * Parse cache keyed by String, filled lazily from openingTimesDetailsXmlRaw and kept until
     * replaced through its setter.
     */
    public Map<String, OpeningDetail> openingTimesDetailsList;
    @SerializedName("original_surroundings") public String originalSurroundings;
    @SerializedName("parking") public int parking;
    @SerializedName("payment_mod") public String paymentMod;
    @SerializedName("phone") public String phone;
    @SerializedName("michelin_stars") public int michelinStars;
    @SerializedName("michelin_guide_selection") public int michelinGuideSelection;
    @SerializedName("pleasant") public int pleasant;
    @SerializedName("postcode") public String postcode;
    @SerializedName("price_max_gm21") public float priceMax;
    @SerializedName("price_min_gm21") public float priceMin;
    @SerializedName("price_range") public String priceRange;
    /**
     * Raw XML behind menuPrices; getMenuPrices parses it through MenuXMLParser.getMenuPrices.
     */
    @SerializedName("prices") public String pricesXmlRaw;
    /**
     * Cached Prices object; it is returned without parsing once set, as long as pricesXmlRaw is
     * non-empty.
     */
    public Prices menuPrices;
    @SerializedName("private_room") public int privateRoom;
    @SerializedName("pro_visibility") public int proVisibility;
    @SerializedName("provider") public String provider;
    @SerializedName("ref_lieu") public String refLieu;
    @SerializedName("resa_provider") public String resaProvider;
    @SerializedName("services") public String services;
    @SerializedName("specialite") public String specialite;
    @SerializedName("specialite.PRO") public String specialitePRO;
    @SerializedName("specialite.RESGR") public String specialiteRESGR;
    /**
     * Raw XML for the menus, parsed by getMenusList through MenuXMLParser.getMenus.
     */
    @SerializedName("text_menu") public String textMenusXmlRaw;
    /**
     * Cache of parsed menu items, filled on the first successful getMenusList call.
     */
    public List<GM21MenuItem> menusList;
    @SerializedName("valet") public int valet;
    @SerializedName("voucher_provider") public String voucherProvider;
    /**
     * One raw XML string feeds two separate parses, getVouchersList and
     * getVouchersLiveBookingList, each cached in its own field.
     */
    @SerializedName("vouchers") public String vouchersXmlRaw;
    /**
     * Cache for the VouchersXMLParser result on vouchersXmlRaw.
     */
    public List<Voucher> vouchersList;
    /**
     * Cache for the LivebookingVouchersXMLParser result on the same vouchersXmlRaw; it is filled
     * and cleared independently of vouchersList.
     */
    public List<Voucher> vouchersLiveBookingList;
    @SerializedName("web") public String web;
    /**
     * Private and read only through getResgrFullDescription; the JSON key is description_2, not
     * the field name.
     */
    @SerializedName("description_2") private String resgrFullDescription;
    @SerializedName("millesime") public String millesime;
    /**
     * Private and with no setter; only getVouchersThematics reads it, and toString leaves it out.
     */
    @SerializedName("vouchers_thematics") private String vouchersThematics;
    @SerializedName("assiette") public int plate;

    /**
     * Gson uses this no-arg constructor when present, which is what lets the initial values of
     * country and pack_id survive deserialization.
     */
    public MRDatasheet(){

    }

    public String getAccess() {
        return access;
    }

    /**
     * Returns null when access is null or empty, or when parsing throws; otherwise it returns the
     * cached list, parsing access only while accessList is still null.
     */
    public List<Access> getAccessList() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either case skips
        // parsing and ignores any list already cached.
        if(!TextUtils.isEmpty(access)){
            if(accessList == null) {
                try{
                    // The result is stored before being returned, so later calls reuse it even if
                    // access is changed afterwards through setAccess.
                    accessList = AccessXMLParser.getAccessList(access);
                } catch (Exception e) {
                    // Unlike the other lazy getters, this one catches every Exception, so runtime
                    // errors inside the parser also end up as a printed stack trace and a null
                    // result.
                    e.printStackTrace();
                    // accessList is not assigned on failure, so it remains null and the next call
                    // parses again.
                    return null;
                }
            }
            return accessList;
        }
        else{
            return null;
        }
    }

    /**
     * Si l'adresse formatée contient plusieurs parties séparées par "|",
     * alors l'adresse sera en position 0
     *          la localisation en position 1
     * @return l'adresse de l'Hotel ou du Restaurant
     */
    public String getAddress() {
        // Takes the first segment of formatedAddressLine when it contains '|', the whole line when
        // it does not, and falls back to address only when the formatted line is null. The split
        // argument is escaped because String.split takes a regex, in which a bare '|' means
        // alternation. For example "12 Main St|Downtown" gives "12 Main St", "12 Main St" comes
        // back unchanged, and a null formatted line returns address.
        return getFormatedAddressLine() == null ? address : getFormatedAddressLine().contains("|") ? getFormatedAddressLine().split("\\|")[0]:getFormatedAddressLine();
    }

    public String getAdminIds() {
        return adminIds;
    }

    public int getAffiliatedResa() {
        return affiliatedResa;
    }

    public int getAirConditionning() {
        return airConditionning;
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public float getAvgRatingAdjusted() {
        return avgRatingAdjusted;
    }

    public int getBanquets() {
        return banquets;
    }

    public int getBibGourmand() {
        return bibGourmand;
    }

    public int getBibHotel() {
        return bibHotel;
    }

    public int getCategoriesFullRanges() {
		return categoriesFullRanges;
	}

	public float getBudget() {
        return budget;
    }

    public String getChain() {
        return chain;
    }

    public String getChef() {
        return chef;
    }

    public String getChefWords() {
        return chefWords;
    }

    public String getDishesType() {
        return dishesType;
    }

    public String getOriginalSurroundings() {
        return originalSurroundings;
    }

    public String getCity() {
        // Same rule as getAddress, applied to formatedCityLine with city as the fallback. For
        // example "Lyon|Rhone" gives "Lyon", and a null formatted line returns city. Because it
        // reads the field directly, a subclass override of getFormatedCityLine has no effect here.
        return formatedCityLine == null ? city: formatedCityLine.contains("|") ? formatedCityLine.split("\\|")[0] : formatedCityLine;
    }

    public String getClosuresXmlRaw() {
        return closuresXmlRaw;
    }

    /**
     * Returns null for an empty or null closuresXmlRaw or a failed parse, and otherwise the list
     * cached in closureList, which is parsed from closuresXmlRaw the first time.
     */
    public List<Closure> getClosureList(){
        if(!TextUtils.isEmpty(closuresXmlRaw)){
            if(closureList == null) {
                try {
                    // The cache is keyed on nothing but closureList being null, so replacing
                    // closuresXmlRaw later does not trigger a reparse unless closureList is also
                    // set back to null.
                    closureList = ClosureXMLParser.getClosureList(closuresXmlRaw);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only the catch block returns null; a successful parse that yields null also
                    // leaves the cache empty, so the parse repeats on the next call.
                    return null;
                }
            }
            return closureList;
        }

        else{
            return null;
        }
    }

    public String getCookingTypes() {
        return cookingTypes;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public String getCountry() {
        return country;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDataSchemaVersionCompliance() {
        return dataSchemaVersionCompliance;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionPro() {
        return descriptionPro;
    }

    public String getDescriptionRESGR() {
        return descriptionRESGR;
    }

    public int getDisabledRooms() {
        return disabledRooms;
    }

    public int getEatLate() {
        return eatLate;
    }

    public String getEmail() {
        return email;
    }

    public String getExtendedItemsXmlRaw() {
        return extendedItemsXmlRaw;
    }

    /**
     * Unlike the other XML-backed getters this does not cache. Each call with a non-empty
     * extendedItemsXmlRaw parses it again and writes the result into pack_id. With an empty or
     * null raw string it returns pack_id unchanged, which is UNDEFINED_PACK unless something has
     * set it.
     */
    public PackType getPack_id() {
        if(TextUtils.isEmpty(extendedItemsXmlRaw)) return pack_id;
        else {
            try {
                // Assigning the field here makes a later direct read of pack_id, as in toString,
                // reflect the last successful parse.
                pack_id = PackXMLParser.getPack(extendedItemsXmlRaw);
            } catch (XPathExpressionException e) {
                // On XPathExpressionException the field keeps its previous value, so the method
                // returns the last successfully parsed pack or the initial UNDEFINED_PACK rather
                // than null.
                e.printStackTrace();
            }

            return pack_id;
        }
    }

    public String getFacilitiesGeneral() {
        return facilitiesGeneral;
    }

    public String getFacilities() {
        return facilities;
    }

    public String getFormatedAddressLine() {
        return formatedAddressLine;
    }

    public String getFormatedCityLine() {
        return formatedCityLine;
    }

    public int getGoodValueMenu() {
        return goodValueMenu;
    }

    public String getGapRatingAdjusted() {
        return gapRatingAdjusted;
    }

    public int getGarden() {
        return garden;
    }

    public int getGoodPlan() {
        return goodPlan;
    }

    public int getGroup() {
        return group;
    }

    public int getHasDescription() {
        return hasDescription;
    }

    public int getHasPromo() {
        return hasPromo;
    }

    public String getLanguages() {
        return languages;
    }

    public String getLastPhotoSubmitedDate() {
        return lastPhotoSubmitedDate;
    }

    public String getLastReviewSubmittedDate() {
        return lastReviewSubmittedDate;
    }

    public float getLatitude() {
        return latitude;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getLocalFax() {
        return localFax;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getMealPrice() {
        return mealPrice;
    }

    public int getMealsInGarden() {
        return mealsInGarden;
    }

    public String getName() {
        return name;
    }

    public int getNbPricePerPerson() {
        return nbPricePerPerson;
    }

    public int getNbRecommended() {
        return nbRecommended;
    }

    public int getNbReviews() {
        return nbReviews;
    }

    public int getNoDog() {
        return noDog;
    }

    public String getOpeningTimes() {
        return openingTimes;
    }

    public String getOpeningTimesDetailsXmlRaw() {
        return openingTimesDetailsXmlRaw;
    }

    /**
     * Lazily parses openingTimesDetailsXmlRaw into a map and caches it. It returns null when the
     * raw text is null or empty, or when the parser throws ParseException, and leaves the cache
     * unset in that case so the next call retries.
     */
    public Map<String,OpeningDetail> getOpeningTimesDetailsList() {
        if(!TextUtils.isEmpty(openingTimesDetailsXmlRaw)){
            if(openingTimesDetailsList == null) {
                try {
                    // Only ParseException is caught; any unchecked exception from the parser
                    // reaches the caller.
                    openingTimesDetailsList = OpeningTimesDetailsXMLParser.getOpeningsObjectList(openingTimesDetailsXmlRaw);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return openingTimesDetailsList;
        }

        else{
            return null;
        }
    }

    public int getParking() {
        return parking;
    }

    public String getPaymentMod() {
        return paymentMod;
    }

    public int getHasNews() {
        return hasNews;
    }

    public String getPhone() {
        return phone;
    }

    public int getPleasant() {
        return pleasant;
    }

    public String getPostcode() {
        return postcode;
    }

    public float getPriceMax() {
        return priceMax;
    }

    public float getPriceMin() {
        return priceMin;
    }

    public String getPriceRange() {
        return priceRange;
    }


    public String getPricesXmlRaw() {
        return pricesXmlRaw;
    }

    /**
     * Returns the Prices parsed from pricesXmlRaw, parsing once and caching in menuPrices, with
     * null for empty input or an XPathExpressionException.
     */
    public Prices getMenuPrices() {
        if(!TextUtils.isEmpty(pricesXmlRaw)){
            if(menuPrices == null) {
                try {
                    // getMenuPrices is a different parser entry from the getMenus call used by
                    // getMenusList, even though both live in MenuXMLParser.
                    menuPrices = MenuXMLParser.getMenuPrices(pricesXmlRaw);
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return menuPrices;
        }

        else{
            return null;
        }
    }

    public int getPrivateRoom() {
        return privateRoom;
    }

    public int getProVisibility() {
        return proVisibility;
    }

    public String getProvider() {
        return provider;
    }

    public String getRefLieu() {
        return refLieu;
    }

    public String getResaProvider() {
        return resaProvider;
    }

    public String getServices() {
        return services;
    }

    public String getSpecialite() {
        return specialite;
    }

    public String getSpecialitePRO() {
        return specialitePRO;
    }

    public String getSpecialiteRESGR() {
        return specialiteRESGR;
    }

    public String getTextMenusXmlRaw(){
        return textMenusXmlRaw;
    }

    /**
     * Parses textMenusXmlRaw once into menusList and reuses it, returning null when the raw text
     * is empty or when XPath evaluation fails.
     */
    public List<GM21MenuItem> getMenusList() {
        if(!TextUtils.isEmpty(textMenusXmlRaw)){
            if(menusList == null) {
                try {
                    // The second argument is passed as false here, and this is the only call to
                    // getMenus in this class.
                    menusList = MenuXMLParser.getMenus(textMenusXmlRaw, false);
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return menusList;
        }

        else{
            return null;
        }
    }

    public int getValet() {
        return valet;
    }

    public String getVouchersXmlRaw() {
        return vouchersXmlRaw;
    }

    /**
     * Parses vouchersXmlRaw with the LiveBooking parser into its own cache. A call to
     * getVouchersList does not fill or reuse this list, and the reverse holds too.
     */
    public List<Voucher> getVouchersLiveBookingList() {
        if(!TextUtils.isEmpty(vouchersXmlRaw)){
            if(vouchersLiveBookingList == null) {
                try {
                    // A failure leaves vouchersLiveBookingList null and returns null, without
                    // touching vouchersList.
                    vouchersLiveBookingList = LivebookingVouchersXMLParser.getVouchers(vouchersXmlRaw);
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return vouchersLiveBookingList;
        }

        else{
            return null;
        }
    }

    /**
     * Parses the same vouchersXmlRaw as getVouchersLiveBookingList but through VouchersXMLParser,
     * caching the result in vouchersList. It returns null when the raw text is empty or when XPath
     * evaluation fails.
     */
    public List<Voucher> getVouchersList() {
        if(!TextUtils.isEmpty(vouchersXmlRaw)){
            if(vouchersList == null) {
                try {
                    vouchersList = VouchersXMLParser.getVouchers(vouchersXmlRaw);
                } catch (XPathExpressionException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return vouchersList;
        }

        else{
            return null;
        }
    }

    public String getVoucherProvider() {
        return voucherProvider;
    }

    public String getWeb() {
        return web;
    }

    public List<MRMedia> getMedias() {
        return medias;
    }

    public int getMichelinStars() {
        return michelinStars;
    }

    public int getMichelinGuideSelection() {
        return michelinGuideSelection;
    }

    public int getInterestingWineList(){
        return interestingWineList;
    }

    public String getMillesime() {
        return millesime;
    }

    /**
     * Builds a suffix to append to another string. It gives "" when millesime is null or empty,
     * and otherwise the value with one leading space, so "X" becomes " X".
     */
    public String getMillesimeSuffixe(){
        return TextUtils.isEmpty(millesime) ? "" : " "+millesime;
    }

    @Override
    public String toString() {
        // Reads the cache fields directly rather than their getters, so parsed lists show null
        // until the matching getter has run, and pack_id shows its stored value without
        // re-parsing. Not every field is included, so the output is not a full dump of the object.
        return "MRDatasheet{" +
                "access='" + access + '\'' +
                ", accessList=" + accessList +
                ", address='" + address + '\'' +
                ", adminIds='" + adminIds + '\'' +
                ", affiliatedResa=" + affiliatedResa +
                ", airConditionning=" + airConditionning +
                ", avgPrice=" + avgPrice +
                ", avgRating=" + avgRating +
                ", avgRatingAdjusted=" + avgRatingAdjusted +
                ", banquets=" + banquets +
                ", budget=" + budget +
                ", chain='" + chain + '\'' +
                ", chef='" + chef + '\'' +
                ", chefWords='" + chefWords + '\'' +
                ", city='" + city + '\'' +
                ", closuresXmlRaw='" + closuresXmlRaw + '\'' +
                ", closureList=" + closureList +
                ", cookingTypes='" + cookingTypes + '\'' +
                ", corporateName='" + corporateName + '\'' +
                ", country='" + country + '\'' +
                ", currency='" + currency + '\'' +
                ", dataSchemaVersionCompliance='" + dataSchemaVersionCompliance + '\'' +
                ", description='" + description + '\'' +
                ", descriptionPro='" + descriptionPro + '\'' +
                ", disabledRooms=" + disabledRooms +
                ", eatLate=" + eatLate +
                ", extendedItemsXmlRaw='" + extendedItemsXmlRaw + '\'' +
                ", pack_id=" + pack_id +
                ", facilitiesGeneral='" + facilitiesGeneral + '\'' +
                ", formatedAddressLine='" + formatedAddressLine + '\'' +
                ", formatedCityLine='" + formatedCityLine + '\'' +
                ", gapRatingAdjusted='" + gapRatingAdjusted + '\'' +
                ", garden=" + garden +
                ", goodPlan=" + goodPlan +
                ", group=" + group +
                ", hasDescription=" + hasDescription +
                ", hasPromo=" + hasPromo +
                ", languages='" + languages + '\'' +
                ", lastPhotoSubmitedDate='" + lastPhotoSubmitedDate + '\'' +
                ", lastReviewSubmittedDate='" + lastReviewSubmittedDate + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", localPhone='" + localPhone + '\'' +
                ", localFax='" + localFax + '\'' +
                ", mealPrice='" + mealPrice + '\'' +
                ", mealsInGarden=" + mealsInGarden +
                ", name='" + name + '\'' +
                ", nbPricePerPerson=" + nbPricePerPerson +
                ", nbRecommended=" + nbRecommended +
                ", nbReviews=" + nbReviews +
                ", noDog=" + noDog +
                ", openingTimesDetailsXmlRaw='" + openingTimesDetailsXmlRaw + '\'' +
                ", openingTimesDetailsList=" + openingTimesDetailsList +
                ", parking=" + parking +
                ", paymentMod='" + paymentMod + '\'' +
                ", phone='" + phone + '\'' +
                ", postcode='" + postcode + '\'' +
                ", priceMax=" + priceMax +
                ", priceMin=" + priceMin +
                ", priceRange='" + priceRange + '\'' +
                ", pricesXmlRaw='" + pricesXmlRaw + '\'' +
                ", menuPrices=" + menuPrices +
                ", privateRoom=" + privateRoom +
                ", proVisibility=" + proVisibility +
                ", provider='" + provider + '\'' +
                ", refLieu='" + refLieu + '\'' +
                ", resaProvider='" + resaProvider + '\'' +
                ", services='" + services + '\'' +
                ", specialites='" + specialite + '\'' +
                ", textMenusXmlRaw='" + textMenusXmlRaw + '\'' +
                ", menusList=" + menusList +
                ", valet=" + valet +
                ", vouchersXmlRaw='" + vouchersXmlRaw + '\'' +
                ", vouchersList=" + vouchersList +
                ", vouchersLiveBookingList=" + vouchersLiveBookingList +
                ", voucherProvider='" + voucherProvider + '\'' +
                ", web='" + web + '\'' +
                ", ResgrFullDescription='" + getResgrFullDescription() + '\'' +
                ", getOpeningTimes='" + getOpeningTimesTxt() + '\'' +
                ", plate='" + getPlate() + '\'' +
                '}';
    }

    /**
     * Replaces only the raw text; a list already cached in accessList is still what getAccessList
     * returns afterwards.
     */
    public void setAccess(String access) {
        this.access = access;
    }

    public void setMedias(List<MRMedia> medias) {
        this.medias = medias;
    }

    public void setMichelinGuideSelection(int michelinGuideSelection) {
        this.michelinGuideSelection = michelinGuideSelection;
    }

    public void setMichelinStars(int michelinStars) {
        this.michelinStars = michelinStars;
    }

    /**
     * Injecting a list makes getAccessList return it without parsing, but only while access is
     * non-empty; with an empty access that getter returns null whatever is stored here.
     */
    public void setAccessList(List<Access> accessList) {
        this.accessList = accessList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdminIds(String adminIds) {
        this.adminIds = adminIds;
    }

    public void setAffiliatedResa(int affiliatedResa) {
        this.affiliatedResa = affiliatedResa;
    }

    public void setAirConditionning(int airConditionning) {
        this.airConditionning = airConditionning;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public void setAvgRatingAdjusted(float avgRatingAdjusted) {
        this.avgRatingAdjusted = avgRatingAdjusted;
    }

    public void setBanquets(int banquets) {
        this.banquets = banquets;
    }

    public void setBibGourmand(int bibGourmand) {
        this.bibGourmand = bibGourmand;
    }

    public void setBibHotel(int bibHotel) {
        this.bibHotel = bibHotel;
    }

    public void setCategoriesFullRanges(int categoriesFullRanges) {
		this.categoriesFullRanges = categoriesFullRanges;
	}

	public void setBudget(float budget) {
        this.budget = budget;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public void setChef(String chef) {
        this.chef = chef;
    }

    public void setChefWords(String chefWords) {
        this.chefWords = chefWords;
    }

    public void setDishesType(String dishesType) {
        this.dishesType = dishesType;
    }

    public void setOriginalSurroundings(String originalSurroundings) {
        this.originalSurroundings = originalSurroundings;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Does not clear closureList, so to have getClosureList parse the new text, also call
     * setClosureList(null).
     */
    public void setClosuresXmlRaw(String closuresXmlRaw) {
        this.closuresXmlRaw = closuresXmlRaw;
    }

    /**
     * The stored list is visible through getClosureList only while closuresXmlRaw is non-empty.
     */
    public void setClosureList(List<Closure> closureList) {
        this.closureList = closureList;
    }

    public void setCookingTypes(String cookingTypes) {
        this.cookingTypes = cookingTypes;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public void setDataSchemaVersionCompliance(String dataSchemaVersionCompliance) {
        this.dataSchemaVersionCompliance = dataSchemaVersionCompliance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionPro(String descriptionPro) {
        this.descriptionPro = descriptionPro;
    }

    public void setDescriptionRESGR(String descriptionRESGR) {
        this.descriptionRESGR = descriptionRESGR;
    }

    public void setDisabledRooms(int disabledRooms) {
        this.disabledRooms = disabledRooms;
    }

    public void setEatLate(int eatLate) {
        this.eatLate = eatLate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Takes effect on the next getPack_id call, which parses this text and overwrites pack_id
     * whenever it is non-empty.
     */
    public void setExtendedItemsXmlRaw(String extendedItemsXmlRaw) {
        this.extendedItemsXmlRaw = extendedItemsXmlRaw;
    }

    /**
     * A value set here survives getPack_id only while extendedItemsXmlRaw is empty or its parse
     * throws; otherwise the parsed pack replaces it.
     */
    public void setPack_id(PackType pack_id) {
        this.pack_id = pack_id;
    }

    public void setFacilitiesGeneral(String facilitiesGeneral) {
        this.facilitiesGeneral = facilitiesGeneral;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    /**
     * A non-null value here makes getAddress ignore the plain address field from then on.
     */
    public void setFormatedAddressLine(String formatedAddressLine) {
        this.formatedAddressLine = formatedAddressLine;
    }

    /**
     * A non-null value here makes getCity ignore the plain city field from then on.
     */
    public void setFormatedCityLine(String formatedCityLine) {
        this.formatedCityLine = formatedCityLine;
    }

    public void setGoodValueMenu(int goodValueMenu) {
        this.goodValueMenu = goodValueMenu;
    }

    public void setGapRatingAdjusted(String gapRatingAdjusted) {
        this.gapRatingAdjusted = gapRatingAdjusted;
    }

    public void setGarden(int garden) {
        this.garden = garden;
    }

    public void setGoodPlan(int goodPlan) {
        this.goodPlan = goodPlan;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHasDescription(int hasDescription) {
        this.hasDescription = hasDescription;
    }

    public void setHasPromo(int hasPromo) {
        this.hasPromo = hasPromo;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public void setLastPhotoSubmitedDate(String lastPhotoSubmitedDate) {
        this.lastPhotoSubmitedDate = lastPhotoSubmitedDate;
    }

    public void setLastReviewSubmittedDate(String lastReviewSubmittedDate) {
        this.lastReviewSubmittedDate = lastReviewSubmittedDate;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLocalPhone(String localPhone) {
        this.localPhone = localPhone;
    }

    public void setLocalFax(String localFax) {
        this.localFax = localFax;
    }

    public void setMealPrice(String mealPrice) {
        this.mealPrice = mealPrice;
    }

    public void setMealsInGarden(int mealsInGarden) {
        this.mealsInGarden = mealsInGarden;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNbPricePerPerson(int nbPricePerPerson) {
        this.nbPricePerPerson = nbPricePerPerson;
    }

    public void setNbRecommended(int nbRecommended) {
        this.nbRecommended = nbRecommended;
    }

    public void setNbReviews(int nbReviews) {
        this.nbReviews = nbReviews;
    }

    public void setNoDog(int noDog) {
        this.noDog = noDog;
    }

    /**
     * Leaves openingTimesDetailsList as it was, so an already parsed map keeps being returned
     * until it is set back to null.
     */
    public void setOpeningTimesDetailsXmlRaw(String openingTimesDetailsXmlRaw) {
        this.openingTimesDetailsXmlRaw = openingTimesDetailsXmlRaw;
    }

    public void setOpeningTimes(String openingTimes) {
        this.openingTimes = openingTimes;
    }

    /**
     * A map stored here is returned by getOpeningTimesDetailsList only while
     * openingTimesDetailsXmlRaw is non-empty; otherwise that getter returns null.
     */
    public void setOpeningTimesDetailsList(Map<String, OpeningDetail> openingTimesDetailsList) {
        this.openingTimesDetailsList = openingTimesDetailsList;
    }

    public void setParking(int parking) {
        this.parking = parking;
    }

    public void setPaymentMod(String paymentMod) {
        this.paymentMod = paymentMod;
    }

    public void setHasNews(int hasNews) {
        this.hasNews = hasNews;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPleasant(int pleasant) {
        this.pleasant = pleasant;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setPriceMax(float priceMax) {
        this.priceMax = priceMax;
    }

    public void setPriceMin(float priceMin) {
        this.priceMin = priceMin;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    /**
     * Does not clear menuPrices, so getMenuPrices keeps returning a previously parsed Prices for
     * the old text.
     */
    public void setPricesXmlRaw(String pricesXmlRaw) {
        this.pricesXmlRaw = pricesXmlRaw;
    }

    /**
     * Visible through getMenuPrices only when pricesXmlRaw is non-empty, which is the getter's
     * condition for returning anything.
     */
    public void setMenuPrices(Prices menuPrices) {
        this.menuPrices = menuPrices;
    }

    public void setPrivateRoom(int privateRoom) {
        this.privateRoom = privateRoom;
    }

    public void setProVisibility(int proVisibility) {
        this.proVisibility = proVisibility;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRefLieu(String refLieu) {
        this.refLieu = refLieu;
    }

    public void setResaProvider(String resaProvider) {
        this.resaProvider = resaProvider;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setSpecialite(String specialite) {
        this.specialite = specialite;
    }

    public void setSpecialitePRO(String specialitePRO) {
        this.specialitePRO = specialitePRO;
    }

    public void setSpecialiteRESGR(String specialiteRESGR) {
        this.specialiteRESGR = specialiteRESGR;
    }

    /**
     * Leaves menusList untouched, so a reparse of the new text needs setMenusList(null) as well.
     */
    public void setTextMenusXmlRaw(String textMenusXmlRaw) {
        this.textMenusXmlRaw = textMenusXmlRaw;
    }

    /**
     * getMenusList returns this list without parsing, but only while textMenusXmlRaw is non-empty.
     */
    public void setMenusList(List<GM21MenuItem> menusList) {
        this.menusList = menusList;
    }

    public void setValet(int valet) {
        this.valet = valet;
    }

    /**
     * Affects both voucher getters, yet neither vouchersList nor vouchersLiveBookingList is
     * cleared, so each keeps returning what it parsed from the earlier text.
     */
    public void setVouchersXmlRaw(String vouchersXmlRaw) {
        this.vouchersXmlRaw = vouchersXmlRaw;
    }

    /**
     * Returned by getVouchersList only while vouchersXmlRaw is non-empty; it has no effect on the
     * LiveBooking list.
     */
    public void setVouchersList(List<Voucher> vouchersList) {
        this.vouchersList = vouchersList;
    }

    /**
     * Returned by getVouchersLiveBookingList only while vouchersXmlRaw is non-empty, separately
     * from vouchersList.
     */
    public void setVouchersLiveBookingList(List<Voucher> vouchersLiveBookingList) {
        this.vouchersLiveBookingList = vouchersLiveBookingList;
    }

    public void setVoucherProvider(String voucherProvider) {
        this.voucherProvider = voucherProvider;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setInterestingWineList(int interestingWineList) {
        this.interestingWineList = interestingWineList;
    }

    public void setMillesime(String millesime) {
        this.millesime = millesime;
    }

    /**
     * Returns the value Gson read from the description_2 key; this field has no setter.
     */
    public String getResgrFullDescription() {
        return resgrFullDescription;
    }

    /**
     * Exposes the private field filled from the opening_times_txt key, which is separate from
     * openingTimes and from the parsed opening details.
     */
    public String getOpeningTimesTxt() {
        return opening_times_txt;
    }

    public String getVouchersThematics() {
        return vouchersThematics;
    }

    /**
     * Backed by the JSON key assiette, which differs from the field name, so renaming the field is
     * safe for Gson but changing the annotation is not.
     */
    public int getPlate() {
        return plate;
    }

    public void setPlate(int plate) {
        this.plate = plate;
    }
}
