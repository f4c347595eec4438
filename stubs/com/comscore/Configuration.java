/* Stand-in for the comScore analytics SDK (com.comscore): its configuration, which keeps the application's name. */
package com.comscore;

public final class Configuration {

    String applicationName;

    Configuration() {
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
}
