package com.garvetor.poi.mr.xml.business;

/**
 * A closure period of a restaurant, from its start to its end (as the XML gives them).
 */
public class Closure {

    private String start;
    private String end;

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
