/*
 * Stand-in for redux-core's Middleware (me.tatarka.redux 0.11, not served by a registry).
 */
package me.tatarka.redux.middleware;

public interface Middleware<A, R> {

    R dispatch(Next<A, R> next, A action);

    interface Next<A, R> {
        R next(A action);
    }
}
