package com.garvetor.poi.mr.enums;

/**
 * Enumeration that defines all type of restaurants filters that can be applied on search
 */
public enum CookingType implements SearchCriteria {

    //<editor-fold desc="Type">
    WINE_BAR("RST-WIN"), // Bar à vins
    BISTROT("RST-BIS"), // Bistrot
    BRASSERIE("RST-BRA"), // Brasserie
    CHINESE("WLD-ASI-CHN"), // Cuisine Asiatique
    KOREAN("WLD-ASI-KOR"), // Cuisine Coréenne
    CREPERIE("RST-CRP"), // Crêperie
    ISLANDS("WLD-ISL"), // Cuisine des iles
    SPANISH("WLD-EUR-ESP"), // Cuisine Espagnole
    CHEESE("RST-FRO"), // Fromagerie
    GASTRONOMIC("RST-GST"), // Gastronomique
    INDIA("WLD-ASI-IND"), // Cuisine Indienne
    ITALIAN("WLD-EUR-ITA"), // Cuisine Italienne
    JAPANESE("WLD-ASI-JPN"), // Cuisine Japonaise
    LEBANESE("WLD-MID-LIB"), // Cuisine Libanaise
    MOROCCAN("WLD-AFR-MRC"), // Cuisine Marocaine
    MEXICCAN("WLD-AME-MEX"), // Cuisine Mexicaine
    CREATIVE("RST-CRE"), // Cuisine créative
    PIZZA("RST-PIZ"), // Pizzeria
    FISHES("RST-FSH"), // Poissonnerie
    PUB("RST-PUB"), // Pub
    TAPAS("RST-TPS"), // Tapas
    PIES("RST-TRT"), // Traiteur
    THAI("WLD-ASI-TAI"), // Cuisine Thai
    TRADITIONAL("RST-TRD"), // Cuisine traditionnelle
    MEAT("RST-MEA"), // Viandes
    VIATNAMESE("WLD-ASI-VTN"), // Cuisine Vietnamienne
    VEGETARIAN("VGN"), // Végétarien
    BRUNCH("BRU"); // Brunch
    //</editor-fold>

    private String value;

    /**
     * The code is what getValue exposes to search criteria and what getFromString matches against.
     */
    CookingType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive on the code, not the constant name. For example,
     * "RST-PIZ" gives PIZZA, but "PIZZA" or "rst-piz" gives null. Unknown or null input returns
     * null, because equals is called on the constant's code.
     */
    public static CookingType getFromString(String value) {
        for (CookingType type : CookingType.values()) {
            if (type.value.equals(value))
                return type;
        }
        return null;
    }
}
