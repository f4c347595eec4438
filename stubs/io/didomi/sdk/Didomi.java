/* Stand-in for the Didomi consent SDK (io.didomi.sdk), which no registry serves: only the members that the app calls.
 * It shows no consent notice; the user has given no consent, so every consent asked for is refused. */
package io.didomi.sdk;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Didomi {
    private static Didomi instance;

    private boolean ready;
    private final List<DidomiCallable> readyCallbacks = new ArrayList<>();
    private final UserStatus userStatus = new UserStatus();

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    public void initialize(Application application, DidomiInitializeParameters parameters) {
        ready = true;
        for (DidomiCallable callable : new ArrayList<>(readyCallbacks)) {
            callable.call();
        }
        readyCallbacks.clear();
    }

    public boolean isReady() {
        return ready;
    }

    /** Runs the callable once the SDK is initialised (at once if it is). */
    public void onReady(DidomiCallable callable) {
        if (ready) {
            callable.call();
        } else {
            readyCallbacks.add(callable);
        }
    }

    /** The notice is not shown by this stand-in. */
    public void setupUI(FragmentActivity activity) {
    }

    /** The preferences screen is not shown by this stand-in. */
    public void showPreferences(FragmentActivity activity) {
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public interface DidomiCallable {
        void call();
    }

    public static class UserStatus {
        private final Vendors vendors = new Vendors();
        private final Purposes purposes = new Purposes();

        public Vendors getVendors() {
            return vendors;
        }

        public Purposes getPurposes() {
            return purposes;
        }

        public static class Vendors {
            private final Ids globalConsent = new Ids();

            public Ids getGlobalConsent() {
                return globalConsent;
            }
        }

        public static class Purposes {
            private final Ids consent = new Ids();

            public Ids getConsent() {
                return consent;
            }
        }

        public static class Ids {
            private final Set<String> enabled = new HashSet<>();

            public Set<String> getEnabled() {
                return enabled;
            }
        }
    }
}
