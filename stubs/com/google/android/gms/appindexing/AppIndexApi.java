/* Stand-in for Google's App Indexing API (play-services-appindexing 9.8.0 and earlier, not served; see AppIndex): the
 * start and end of a user action that the app reports for indexing. */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface AppIndexApi {

    PendingResult<Status> start(GoogleApiClient client, Action action);

    PendingResult<Status> end(GoogleApiClient client, Action action);
}
