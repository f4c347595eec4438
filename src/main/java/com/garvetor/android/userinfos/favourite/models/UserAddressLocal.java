/*
 * Base row type for the address table, tying AddressModel to one shared Factory and Mapper and
 * giving every subclass a multi-line toString.
 */
package com.garvetor.android.userinfos.favourite.models;

public abstract class UserAddressLocal implements AddressModel {
    /**
     * The Creator is the AutoValue_UserAddressLocal constructor, so rows built through this
     * factory are instances of that class.
     */
    public static final Factory<UserAddressLocal> FACTORY = new Factory<>(AutoValue_UserAddressLocal::new);

    /**
     * Built from FACTORY, so it must be declared after it, as it is here.
     */
    public static final Mapper<UserAddressLocal> SELECT_ALL_BY_TYPE_MAPPER = FACTORY.select_by_typeMapper();

    @Override
    public String toString() {
        // zipCode is never printed, and a null text field appears as the word null.
        StringBuilder visitor = new StringBuilder();
        visitor.append("\nUserAddress {\n");
        visitor.append("id: ");
        visitor.append(_id());
        visitor.append("\n");
        visitor.append("type: ");
        visitor.append(type());
        visitor.append("\n");
        visitor.append("loc_id: ");
        visitor.append(loc_id());
        visitor.append("\n");
        visitor.append("street_name_and_number: ");
        visitor.append(street_name_and_number());
        visitor.append("\n");
        visitor.append("zipcode_and_city: ");
        visitor.append(zipcode_and_city());
        visitor.append("\n");
        visitor.append("countryISOCode: ");
        visitor.append(countryISOCode());
        visitor.append("\n");
        visitor.append("latitude: ");
        visitor.append(latitude());
        visitor.append("\n");
        visitor.append("longitude: ");
        visitor.append(longitude());
        visitor.append("\n");
        visitor.append("}\n");
        return visitor.toString();
    }
}
