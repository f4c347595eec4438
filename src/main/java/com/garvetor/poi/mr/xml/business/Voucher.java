package com.garvetor.poi.mr.xml.business;

import java.util.Date;
import java.util.List;

/**
 * A restaurant's offer, as the vouchers XML of its datasheet gives it.
 */
public class Voucher {

    private String id;
    private String provider;
    private Date start;
    private Date end;
    private String service;
    private boolean resa;
    private String name;
    private String target;
    private List<Exclusion> exclusions;
    private List<Inclusion> inclusions;
    private List<Constraint> constraints;
    private List<String> thematics;
    private String price;
    private String type;
    private String description;
    private List<Attachment> attachments;

    public void setId(String id) {
        this.id = id;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setResa(boolean resa) {
        this.resa = resa;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setExclusions(List<Exclusion> exclusions) {
        this.exclusions = exclusions;
    }

    public void setInclusions(List<Inclusion> inclusions) {
        this.inclusions = inclusions;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    public void setThematics(List<String> thematics) {
        this.thematics = thematics;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
