/*
 * Connects a client component to CommunityAndroidService through Android service binding and hands
 * the client's listeners to it. A Builder collects up to five listeners and refuses to build with
 * none. doBindService then starts the bind, and when Android calls onServiceConnected the
 * connector keeps the service reference and registers every stored listener. doUnbindService
 * reverses both steps. The getters answer with defaults until the service is connected.
 * declareEvent, sendFeedback and setGpsLocationUpdateStrategy call the service directly, so they
 * need a completed connection first.
 */
package com.garvetor.community.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.garvetor.community.listener.CommunityBorderListener;
import com.garvetor.community.listener.CommunityListener;
import com.garvetor.community.listener.DEBUG_GpsLocationListener;
import com.garvetor.community.listener.FeedbackListener;
import com.garvetor.community.listener.RegistrationListener;
import com.garvetor.community.listener.ReportEventListener;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.service.CommunityAndroidService;
import com.garvetor.community.strategy.GpsLocationUpdateStrategy;

public class CommunityServiceConnector implements ServiceConnection {

	/**
	 * Must be set true before setGpsLocationListener is called, or that setter throws. Being
	 * static, it applies to every connector at once.
	 */
	public static boolean DEBUG = false;

	/**
	 * 2 * 60 * 1000 = 120000 ms, two minutes.
	 */
	private static final long SENDER_TIMER_DEFAULT_VALUE_IN_MS = 2 * 60 * 1000;

	private CommunityAndroidService communityAndroidService;

	/**
	 * Set from bindService's result and again on connection. It keeps doUnbindService from calling
	 * unbindService when no bind was recorded.
	 */
	private boolean isServiceBound = false;

	/**
	 * Only settable while DEBUG is true. It is registered with the service at connection time
	 * alongside the other listeners.
	 */
	private DEBUG_GpsLocationListener gpsLocationListener;

	private RegistrationListener registrationListener;
	private ReportEventListener reportEventListener;
	private CommunityListener communityListener;
    private FeedbackListener feedbackListener;
    private CommunityBorderListener communityBorderListener;

	private final Context context;

	/**
	 * Listeners that are not set stay null. They are passed to the service as null on connection,
	 * and removed as null on unbind.
	 */
	public static class Builder {

		private final Context builderContext;

		private CommunityListener builderCommunityListener;
		private FeedbackListener builderFeedbackListener;
		private ReportEventListener builderReportEventListener;
		private RegistrationListener builderRegistrationListener;
        private CommunityBorderListener builderCommunityBorderListener;

		public Builder(Context context) {
			this.builderContext = context;
		}

		public Builder setCommunityListener(CommunityListener communityListener) {
			this.builderCommunityListener = communityListener;
			return this;
		}

		public Builder setFeedbackListener(FeedbackListener feedbackListener) {
			this.builderFeedbackListener = feedbackListener;
			return this;
		}

		public Builder setReportEventListener(ReportEventListener reportEventListener) {
			this.builderReportEventListener = reportEventListener;
			return this;
		}

		public Builder setRegistrationListener(
				RegistrationListener registrationListener) {
			this.builderRegistrationListener = registrationListener;
			return this;
		}

        public Builder setCommunityBorderListener(CommunityBorderListener builderRegistrationListener) {
            this.builderCommunityBorderListener = builderRegistrationListener;
            return this;
        }

		/**
		 * Throws IllegalStateException when all five listeners are null; one set listener is
		 * enough. The new connector receives each stored listener through its private setters.
		 */
		public CommunityServiceConnector build() {
			if(hasNoListener()) {
				throw new IllegalStateException(
						"No listener for community events. Use setters to specify some");
			}
			CommunityServiceConnector connector = new CommunityServiceConnector(
					builderContext);
			connector.setCommunityListener(builderCommunityListener);
			connector.setReportEventListener(builderReportEventListener);
			connector.setRegistrationListener(builderRegistrationListener);
			connector.setFeedbackListener(builderFeedbackListener);
            connector.setCommunityBorderListener(builderCommunityBorderListener);
			return connector;
		}

		private boolean hasNoListener() {
			return builderCommunityListener == null
					&& builderFeedbackListener == null
					&& builderReportEventListener == null
					&& builderRegistrationListener == null && builderCommunityBorderListener == null;
		}
	}

	/**
	 * Private so that connectors are made only through the Builder, which requires at least one
	 * listener.
	 */
	private CommunityServiceConnector(Context context) {
		this.context = context;
	}

    /**
     * Method to use on android activity's onStart override.
     */
	public void doBindService() {
		Intent intent = new Intent(context, CommunityAndroidService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The returned flag records
		// whether the bind request was accepted, before any connection callback arrives.
		isServiceBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

    /**
     * Method to use on android activity's onStop override.
     */
    public void doUnbindService() {
        if(isServiceBound) {
            context.unbindService(this);
            isServiceBound = false;
        }
        // Guarded by the service reference, not the bind flag. The reference is never cleared, so
        // a repeated call removes the same listeners again.
        if(communityAndroidService != null){
            communityAndroidService.removeCommunityListener(communityListener);
            communityAndroidService.removeFeedbackListener(feedbackListener);
            communityAndroidService.removeGpsEventListener(gpsLocationListener);
            communityAndroidService.removeRegistrationListener(registrationListener);
            communityAndroidService.removeReportEventListener(reportEventListener);
            communityAndroidService.removeCommunityBorderListener(communityBorderListener);
        }
    }

	/**
	 * Call this method if you want to know the pseudo of the current user.
	 * @return The pseudo if the service is started, or null if not.
	 */
	public String getUserPseudo() {
		return communityAndroidService == null ? null :  communityAndroidService.getUserPseudo();
	}

	/**
	 * Call this method if you want to know which hand traffic the current user drives with.
	 * @return The hand traffic if the service is started, or HandTraffic.RIGHT if not.
	 */
	public HandTraffic getDrivingDirection() {
		return communityAndroidService == null ? HandTraffic.RIGHT : communityAndroidService.getDrivingDirection();
	}

	/**
	 * Call this method if you want to know if Community is available to report / consume
	 * @return UNAVAILABLE if the service is not started, or the availability given by the service
	 */
	public CommunityAvailability getCommunityAvailability() {
		return communityAndroidService == null ? CommunityAvailability.UNAVAILABLE : communityAndroidService.getCommunityAvailability();
	}

	/**
	 * The field is read only in onServiceConnected. This must therefore be called before the
	 * connection is made, or the listener never reaches the service.
	 */
	public void setGpsLocationListener(DEBUG_GpsLocationListener gpsLocationListener) {
		if (!DEBUG) {
			throw new IllegalStateException("Can't set this Listener when static field DEBUG == false");
		}
		this.gpsLocationListener = gpsLocationListener;
	}

	private void setRegistrationListener(RegistrationListener registrationListener) {
		this.registrationListener = registrationListener;
	}

	private void setReportEventListener(ReportEventListener reportEventListener) {
		this.reportEventListener = reportEventListener;
	}

    private void setFeedbackListener(FeedbackListener feedbackListener) {
		this.feedbackListener = feedbackListener;
	}

	private void setCommunityListener(CommunityListener communityListener) {
		this.communityListener = communityListener;
	}

    private void setCommunityBorderListener(CommunityBorderListener communityBorderListener) {
		this.communityBorderListener = communityBorderListener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onServiceConnected(ComponentName className, IBinder iBinder) {
		// The cast expects the service's binder to be a LocalBinder wrapping
		// CommunityAndroidService. The unwrapped reference is then used for all later calls.
		LocalBinder<CommunityAndroidService> castedBinder = (LocalBinder<CommunityAndroidService>) iBinder;
		communityAndroidService = castedBinder.getService();
        // Each stored listener is registered, including any left null by the Builder. The same set
        // is removed again in doUnbindService.
        communityAndroidService.addCommunityListener(communityListener);
		communityAndroidService.addFeedbackListener(feedbackListener);
		communityAndroidService.addReportEventListener(reportEventListener);
		communityAndroidService.addRegistrationListener(registrationListener);
		communityAndroidService.addDebugGpsEventListener(gpsLocationListener);
        communityAndroidService.addCommunityBorderListener(communityBorderListener);
		// Marks the binding as live so doUnbindService will unbind it.
		isServiceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		// The binding stays registered until doUnbindService, so the flag is kept. The service
		// reference stays, so the getters keep delegating to it.
	}

	/**
	 * Calls the service directly, so it may only be used after onServiceConnected. Before that the
	 * reference is null and this throws NullPointerException.
	 */
	public void declareEvent(ReportInstruction newTrafficEvent) {
		communityAndroidService.declareNewTrafficEvent(newTrafficEvent);
	}

	/**
	 * Same precondition as declareEvent: a connected service is required.
	 */
	public void sendFeedback(FeedbackInstruction feedbackInstruction) {
		communityAndroidService.sendFeedback(feedbackInstruction);
	}

	/**
	 * Also needs a connected service, since the call goes straight to it.
	 */
	public void setGpsLocationUpdateStrategy(GpsLocationUpdateStrategy strategy) {
		communityAndroidService.setGpsLocationUpdateStrategy(strategy);
	}

}
