/* Stand-in for Google's App Indexing API (play-services-appindexing 9.8.0 and earlier, not served; see AppIndex): a
 * user action (its schema.org type, object, status and URL). */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    private final String type;
    private final Thing object;
    private final String actionStatus;
    private final Uri url;

    Action(String type, Thing object, String actionStatus, Uri url) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
        this.url = url;
    }

    public static class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;
        private Uri url;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Action build() {
            return new Action(type, object, actionStatus, url);
        }
    }
}
