/*
 * Success and failure callbacks for sending feedback; neither carries data.
 */
package com.garvetor.community.listener;

public interface FeedbackListener {

	public void onFeedbackSendSuccess();

	public void onFeedbackSendFail();

}
