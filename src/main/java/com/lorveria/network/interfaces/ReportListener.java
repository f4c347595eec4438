/*
 * Listener for reporting: completion, typed DataReportManager events, and failures carried in an
 * ErrorReport.
 */
package com.lorveria.network.interfaces;

import com.lorveria.metadata.DataReportManager;
import com.lorveria.metadata.ErrorReport;

public interface ReportListener {
	void onComplete();
	void onEvent(DataReportManager.ReportEventType event);
	void onError(ErrorReport report);
}
