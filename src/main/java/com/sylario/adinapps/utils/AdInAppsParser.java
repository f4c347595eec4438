package com.sylario.adinapps.utils;

public class AdInAppsParser {

    /**
     * Command to identify to close.
     */
    public final static String AIA_COMMAND_CLOSE = "aia://close";

    /**
     * Command to identify to stop closing timer.
     */
    public final static String AIA_COMMAND_CLOSING_TIMER = "aia://noClosingTimer";


}
