/*
 * Dagger factory returning the application context of the Application held in AppModule, rejecting
 * null through checkNotNullFromProvides.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
    public final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        return (Context) Preconditions.checkNotNullFromProvides(
                this.module.application.getApplicationContext());
    }
}
