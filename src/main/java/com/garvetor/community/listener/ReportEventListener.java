/*
 * Success and failure callbacks for reporting a traffic event; neither carries data.
 */
package com.garvetor.community.listener;

public interface ReportEventListener {

    public void onTrafficEventReportSuccess();

    public void onTrafficEventReportFail();

}
