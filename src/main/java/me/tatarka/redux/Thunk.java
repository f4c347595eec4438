/*
 * A callback that receives a Dispatcher when run, to dispatch actions through it.
 */
package me.tatarka.redux;

public interface Thunk<A, R> {

  void run(Dispatcher<A, R> dispatcher);
}
