package com.garvetor.android.reduxrouter;

/*
 * Action
 *
 * An action should send information about an event
 * to the store. Even if you are okay with 'components'
 * directly invoking methods to change the state in
 * a store, an action is still useful to create when
 * you are writing unit tests for Models, Controllers,
 * and Views.
 */
public interface Action
{
}
