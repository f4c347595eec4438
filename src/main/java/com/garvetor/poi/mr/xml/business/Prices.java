package com.garvetor.poi.mr.xml.business;

/**
 * A restaurant's prices: the carte's range and its menus on weekdays and at weekends, at lunch
 * and dinner.
 */
public class Prices {

    private String carteMin;
    private String carteMax;
    private String menuWeekLunch;
    private String menuWeekDiner;
    private String menuWeekendLunch;
    private String menuWeekendDiner;

    public void setCarteMin(String carteMin) {
        this.carteMin = carteMin;
    }

    public void setCarteMax(String carteMax) {
        this.carteMax = carteMax;
    }

    public void setMenuWeekLunch(String menuWeekLunch) {
        this.menuWeekLunch = menuWeekLunch;
    }

    public void setMenuWeekDiner(String menuWeekDiner) {
        this.menuWeekDiner = menuWeekDiner;
    }

    public void setMenuWeekendLunch(String menuWeekendLunch) {
        this.menuWeekendLunch = menuWeekendLunch;
    }

    public void setMenuWeekendDiner(String menuWeekendDiner) {
        this.menuWeekendDiner = menuWeekendDiner;
    }
}
