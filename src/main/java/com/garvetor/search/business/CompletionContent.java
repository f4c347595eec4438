/*
 * Holds one completion suggestion as Gson maps it from the compact JSON keys: a full address, a
 * shorter address and nested highlight values. toString renders all three readably.
 */
package com.garvetor.search.business;

import com.google.gson.annotations.SerializedName;

/**
 * POJO representing the inner element of a completion request response.
 */
public class CompletionContent {
    @SerializedName("cs")
    private String fullAddress;

    @SerializedName("rv")
    private String simpleAddress;

    /**
     * A nested Integer array, so toString formats it through doubleIntegerArrayToString rather
     * than printing array identities.
     */
    @SerializedName("hl")
    private Integer[][] highlights;

    public CompletionContent() {
    }

    public CompletionContent(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public CompletionContent(String fullAddress, String simpleAddress, Integer[][] highlights) {
        this.fullAddress = fullAddress;
        this.simpleAddress = simpleAddress;
        this.highlights = highlights;
    }

    // Getters And Setters
    public String getFullAddress() {
        return fullAddress;
    }

    public String getSimpleAddress() {
        return simpleAddress;
    }

    public Integer[][] getHighlights() {
        return highlights;
    }

    public void setHighlights(Integer[][] highlights) {
        this.highlights = highlights;
    }

    @Override
    public String toString() {
        return "CompletionContent{" +
                "fullAddress='" + fullAddress + '\'' +
                ", simpleAddress='" + simpleAddress + '\'' +
                ", highlights=" + doubleIntegerArrayToString(highlights) +
                '}';
    }

    /**
     * Appends each value followed by a comma and space, then trims the last two characters after
     * each row and after the whole list. For [[0, 6]] the buffer goes "[[0, 6, " to "[[0, 6], " to
     * "[[0, 6]]". An outer array of length zero gives "[]", because the buffer then holds only
     * "[".
     */
    private String doubleIntegerArrayToString(Integer[][] doubleArray) {
        if (doubleArray == null) {
            return "null";
        }

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("[");
        for (int i = 0; i < doubleArray.length; i++) {
            stringBuffer.append("[");
            for (int j = 0; j < doubleArray[i].length; j++) {
                stringBuffer.append(doubleArray[i][j]);
                stringBuffer.append(", ");
            }
            // Delete last coma
            stringBuffer.setLength(stringBuffer.length() - 2);
            stringBuffer.append("], ");
        }
        // Delete last comma if there is an Integer array
        if (stringBuffer.length() > 2) {
            stringBuffer.setLength(stringBuffer.length() - 2);
        }
        stringBuffer.append("]");

        return stringBuffer.toString();
    }
}
