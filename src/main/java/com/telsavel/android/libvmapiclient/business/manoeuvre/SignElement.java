package com.telsavel.android.libvmapiclient.business.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class SignElement {

    /**
     * Array layout is text, pictold, text style, text color id, background color id, column and
     * row at indices 0 to 6.
     */
    private static final int INDEX_BG_COLOR_ID = 4;
    private static final int INDEX_COL = 5;
    private static final int INDEX_PICT_OLD = 1;
    private static final int INDEX_ROW = 6;
    private static final int INDEX_TEXT = 0;
    private static final int INDEX_TEXT_COLOR_ID = 3;
    private static final int INDEX_TEXT_STYLE = 2;

    private String text;
    private int pictold;
    private int textSyle;
    private int textColorId;
    private int bgColorId;
    private int col;
    private int row;

    /**
     * Leaves text null and all int fields zero.
     */
    public SignElement() {
        super();
    }

    public SignElement(final JSONArray jsonArray) throws JSONException {
        // Only the text is optional and becomes an empty string when absent. The six int fields
        // throw JSONException when missing or not numeric.
        text = jsonArray.optString(INDEX_TEXT);
        pictold = jsonArray.getInt(INDEX_PICT_OLD);
        textSyle = jsonArray.getInt(INDEX_TEXT_STYLE);
        textColorId = jsonArray.getInt(INDEX_TEXT_COLOR_ID);
        bgColorId = jsonArray.getInt(INDEX_BG_COLOR_ID);
        col = jsonArray.getInt(INDEX_COL);
        row = jsonArray.getInt(INDEX_ROW);
    }

    /**
     * @return The text elements in the informations pannel.
     */
    public String getText() {
        return text;
    }

    /**
     * @return The background panel image Id in the informations pannel.
     */
    public int getPictold() {
        return pictold;
    }

    /**
     * @return The text style of the informations/signage panel.
     */
    public int getTextSyle() {
        return textSyle;
    }

    /**
     * @return The code for the text color of the informations/signage panel.
     */
    public int getTextColorId() {
        return textColorId;
    }

    /**
     * @return The code for the background color's informations/signage panel.
     */
    public int getBgColorId() {
        return bgColorId;
    }

    /**
     * @return The column of the background panel image in the informations pannel.
     */
    public int getCol() {
        return col;
    }

    /**
     * @return The row of the background panel image in the informations pannel.
     */
    public int getRow() {
        return row;
    }
}
