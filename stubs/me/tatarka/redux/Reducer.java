/*
 * Stand-in for redux-core's Reducer (me.tatarka.redux 0.11, not served by a registry).
 */
package me.tatarka.redux;

public interface Reducer<A, S> {
    S reduce(A action, S state);
}
