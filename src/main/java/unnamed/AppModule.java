/*
 * Dagger module holding the Application passed in by the caller, read by ContextFactory.
 */
package unnamed;

import android.app.Application;

@dagger.Module
public final class AppModule {
    public final Application application;

    public AppModule(Application application) {
        this.application = application;
    }
}
