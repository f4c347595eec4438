/* Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers, on Fabric's repository, which no registry
 * reached here serves): only the members that the app calls. Events are kept in memory; nothing is sent. */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<ContentViewEvent> contentViews = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        contentViews.add(event);
    }
}
