package com.garvetor.poi.mr.xml.business;

/**
 * A file attached to a live-booking voucher.
 */
public class Attachment {

    private String type;
    private String url;
    private String name;

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
