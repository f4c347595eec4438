package com.garvetor.poi.mr.xml.business;

/**
 * A menu of a restaurant: its id (promotional menus have one), label, price, description and
 * courses.
 */
public class GM21MenuItem {

    private String id;
    private String label;
    private String price;
    private String description;
    private String appetizers;
    private String main_courses;
    private String cheeses;
    private String desserts;

    public GM21MenuItem(String id, String label, String price) {
        this.id = id;
        this.label = label;
        this.price = price;
    }

    public GM21MenuItem(String label, String price) {
        this(null, label, price);
    }

    public String getId() {
        return id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppetizers(String appetizers) {
        this.appetizers = appetizers;
    }

    public void setMain_courses(String main_courses) {
        this.main_courses = main_courses;
    }

    public void setCheeses(String cheeses) {
        this.cheeses = cheeses;
    }

    public void setDesserts(String desserts) {
        this.desserts = desserts;
    }
}
