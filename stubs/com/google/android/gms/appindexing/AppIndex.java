/* Stand-in for Google's App Indexing API (com.google.android.gms.appindexing of play-services-appindexing 9.8.0 and
 * earlier, which no registry reached here serves). The indexing service is Google's and is not on this machine: the
 * API's client never connects (it reports the service missing), and AppIndexApi answers "not connected". */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {

    private static final Api.ClientKey<IndexingClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.API",
            new Api.AbstractClientBuilder<IndexingClient, Api.ApiOptions.NoOptions>() {
                @Override
                public IndexingClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new IndexingClient(looper);
                }

                @Override
                public IndexingClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                        com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks,
                        com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener) {
                    return new IndexingClient(looper);
                }
            }, CLIENT_KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return notConnected();
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return notConnected();
        }

        private PendingResult<Status> notConnected() {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    };

    private AppIndex() {
    }

    /** The client of the indexing service, which is not on this machine: it never connects. */
    static final class IndexingClient implements Api.Client {

        private final Handler handler;

        IndexingClient(Looper looper) {
            handler = new Handler(looper);
        }

        /** Reported on the client's own thread, as Play Services reports a binding. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void disconnect(String reason) {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public String getLastDisconnectMessage() {
            return null;
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }
    }
}
