package com.telsavel.android.libmymichelinaccount.business;

/**
 * The POI a review of the account is about, as the review service gives it: its name, type
 * (RESTAURANT, HOTEL, TOURISM...), address and stars (the guide's stars, and the Michelin stars).
 */
public class Poi {
    public String name;
    public String type;
    public Address address;
    public String stars;
    public String michelin_stars;

    /**
     * Equal when every field is equal, a null field equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        Poi poi = (Poi) o;
        return (name != null ? name.equals(poi.name) : poi.name == null)
                && (type != null ? type.equals(poi.type) : poi.type == null)
                && (address != null ? address.equals(poi.address) : poi.address == null)
                && (stars != null ? stars.equals(poi.stars) : poi.stars == null)
                && (michelin_stars != null ? michelin_stars.equals(poi.michelin_stars) : poi.michelin_stars == null);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
