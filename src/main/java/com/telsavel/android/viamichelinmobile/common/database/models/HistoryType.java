/*
 * Lists the kinds of history entry together with the integer code stored in the HISTORY_TYPE
 * column.
 */
package com.telsavel.android.viamichelinmobile.common.database.models;

public enum HistoryType
{
    TYPE_LOCATION(0), TYPE_ITINERARY(1), ALL(2);

    private HistoryType(final int historyType)
    {
        this.historyType = historyType;
    }

    private int historyType;


    /**
     * Searches the constants in order, and an unknown code such as 7 falls back to ALL.
     */
    public static HistoryType fromId(final int historyType)
    {
        final HistoryType[] histoArray = HistoryType.values();
        for (final HistoryType historyType2 : histoArray)
        {
            if (historyType2.getType() == historyType)
            {
                return historyType2;
            }
        }
        return HistoryType.ALL;
    }

    public int getType()
    {
        return historyType;
    }
}
