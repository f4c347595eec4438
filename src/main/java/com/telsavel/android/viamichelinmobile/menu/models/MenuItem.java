/*
 * Holds one menu entry: the resource ids for its title and icon, and whether its checkbox is shown
 * and ticked. Only the ticked flag can change after construction.
 */
package com.telsavel.android.viamichelinmobile.menu.models;

public class MenuItem {

    private int     idTitle;
    private int     idIcon;
    private boolean isChecked;
    private boolean isCheckboxVisible;

    public MenuItem(int idTitle, int idIcon, boolean isChecked, boolean isCheckboxVisible) {
        // Passes the ids to the two-argument constructor, which leaves both flags false, so an
        // item built that way shows no checkbox.
        this(idTitle,
                idIcon);
        this.isChecked = isChecked;
        this.isCheckboxVisible = isCheckboxVisible;
    }

    public MenuItem(int idTitle, int idIcon) {
        this.idTitle = idTitle;
        this.idIcon = idIcon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIdTitle() {
        return idTitle;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public boolean isCheckboxVisible() {
        return isCheckboxVisible;
    }
}
