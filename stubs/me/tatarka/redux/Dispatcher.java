/*
 * Stand-in for redux-core's Dispatcher (me.tatarka.redux 0.11, not served by a registry):
 * forStore reduces each action into the store; chain wraps it in middlewares, each one around those
 * given before it, so the last one given sees an action first and the first one hands it to the reducer.
 */
package me.tatarka.redux;

import me.tatarka.redux.middleware.Middleware;

public abstract class Dispatcher<A, R> {

    public abstract R dispatch(A action);

    public static <A, S> Dispatcher<A, A> forStore(final SimpleStore<S> store, final Reducer<A, S> reducer) {
        return new Dispatcher<A, A>() {
            @Override
            public A dispatch(A action) {
                synchronized (store) {
                    store.setState(reducer.reduce(action, store.getState()));
                }
                return action;
            }
        };
    }

    @SafeVarargs
    public final Dispatcher<A, R> chain(Middleware<A, R>... middlewares) {
        Dispatcher<A, R> result = this;
        for (final Middleware<A, R> middleware : middlewares) {
            final Dispatcher<A, R> inner = result;
            result = new Dispatcher<A, R>() {
                @Override
                public R dispatch(A action) {
                    return middleware.dispatch(inner::dispatch, action);
                }
            };
        }
        return result;
    }
}
