package com.garvetor.poi.vm.business;

/**
 * A POI of the front POI services (getPoi, findPoiList), as VMPoiRequestResponse reads it from the
 * server's positional array.
 */
public class VMFullPoi {

    private String id;
    private String productId;
    private String language;
    private String name;
    private double longitude;
    private double latitude;
    private String address;
    private String city;
    private String phone;
    private int meta1;
    private int meta4;
    private int meta6;
    private int meta7;
    private int meta14;
    private int meta15;

    public void setId(String id) { this.id = id; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setLanguage(String language) { this.language = language; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setMeta1(int meta1) { this.meta1 = meta1; }
    public void setMeta4(int meta4) { this.meta4 = meta4; }
    public void setMeta6(int meta6) { this.meta6 = meta6; }
    public void setMeta7(int meta7) { this.meta7 = meta7; }
    public void setMeta14(int meta14) { this.meta14 = meta14; }
    public void setMeta15(int meta15) { this.meta15 = meta15; }
}
