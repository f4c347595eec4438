/*
 * Lets any class in this package read or assign each of the five MPMPoiArea fields without a
 * subclass: methods with $FG$ in the name return a field, and those with $FS$ assign one, with no
 * checks. This works only because Java's protected access includes the declaring package, so the
 * class must stay in com.garvetor.poi.vm.mpm.common.business. The setters change values that
 * equals and hashCode depend on.
 */
package com.garvetor.poi.vm.mpm.common.business;

/**
 * Static accessors for the protected fields of {@link MPMPoiArea}.
 */
public class MPMPoiArea$$PackageHelper {

    public static String accessMPMPoiArea$FG$param(MPMPoiArea area) {
        return area.param;
    }

    public static MPMGeoPosition accessMPMPoiArea$FG$coords(MPMPoiArea area) {
        return area.coords;
    }

    public static String accessMPMPoiArea$FG$desc(MPMPoiArea area) {
        return area.desc;
    }

    public static String accessMPMPoiArea$FG$id(MPMPoiArea area) {
        return area.id;
    }

    public static String accessMPMPoiArea$FG$databaseId(MPMPoiArea area) {
        return area.databaseId;
    }

    public static void accessMPMPoiArea$FS$param(MPMPoiArea area, String param) {
        area.param = param;
    }

    public static void accessMPMPoiArea$FS$coords(MPMPoiArea area, MPMGeoPosition coords) {
        area.coords = coords;
    }

    public static void accessMPMPoiArea$FS$desc(MPMPoiArea area, String desc) {
        area.desc = desc;
    }

    public static void accessMPMPoiArea$FS$id(MPMPoiArea area, String id) {
        area.id = id;
    }

    public static void accessMPMPoiArea$FS$databaseId(MPMPoiArea area, String databaseId) {
        area.databaseId = databaseId;
    }
}
