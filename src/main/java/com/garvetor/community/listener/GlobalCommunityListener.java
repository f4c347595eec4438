/*
 * Combines the community, report, feedback and registration callbacks into one interface for a
 * single implementer.
 */
package com.garvetor.community.listener;

public interface GlobalCommunityListener extends CommunityListener, ReportEventListener, FeedbackListener, RegistrationListener {

}
