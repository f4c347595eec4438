package com.garvetor.poi.mr.xml.business;

/**
 * A way to reach a restaurant: its mode of transport and a description.
 */
public class Access {

    public enum EnumAccessMode {
        subway, bus, tramway, suburban_train, train, car
    }

    private EnumAccessMode accessMode;
    private String description;

    public EnumAccessMode getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(EnumAccessMode accessMode) {
        this.accessMode = accessMode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
