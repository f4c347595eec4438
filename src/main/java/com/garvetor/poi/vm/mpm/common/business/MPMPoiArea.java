/*
 * Abstract base holding an id, databaseId, coords, desc and param, with equality over all five
 * fields and an abstract accept for a visitor. Subclasses set the fields either through the full
 * constructor or, after the no-argument constructor, through protected access or the package
 * helper.
 */
package com.garvetor.poi.vm.mpm.common.business;

public abstract class MPMPoiArea {

    //region - FIELDS
    protected String id;

    protected String databaseId;

    protected MPMGeoPosition coords;

    protected String desc;

    protected String param;
    //endregion

    //region - CONSTRUCTOR
    public MPMPoiArea() {

    }

    public MPMPoiArea(String id, String databaseId, MPMGeoPosition coords, String desc, String param) {
        this.id = id;
        this.databaseId = databaseId;
        this.coords = coords;
        this.desc = desc;
        this.param = param;
    }
    //endregion

    //region - PUBLIC GETTERS
    public String getId() {
        return id;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public MPMGeoPosition getCoords() {
        return coords;
    }

    public String getDesc() {
        return desc;
    }

    public String getParam() {
        return param;
    }
    //endregion

    //region - OVERRIDES
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares runtime classes rather than using instanceof, so two different subclasses with
        // identical fields are never equal, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        MPMPoiArea that = (MPMPoiArea) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (databaseId != null ? !databaseId.equals(that.databaseId) : that.databaseId != null)
            return false;
        // This uses MPMGeoPosition.equals, and MPMGeoPosition declares no equals of its own. As a
        // result, two areas match only when they share the same position object, and hashCode uses
        // its identity hash in the same way.
        if (coords != null ? !coords.equals(that.coords) : that.coords != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        return !(param != null ? !param.equals(that.param) : that.param != null);

    }

    @Override
    public int hashCode() {
        // Folds the same five fields that equals checks with multiplier 31, counting null as 0, so
        // equal areas hash equally. For example, with only id "a" set the result is 97*31^4 =
        // 89581537.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (databaseId != null ? databaseId.hashCode() : 0);
        result = 31 * result + (coords != null ? coords.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (param != null ? param.hashCode() : 0);
        return result;
    }
    //endregion

    //region - ABSTRACT METHODS
    public abstract void accept(MPMPoiVisitor visitor);
    //endregion

}
