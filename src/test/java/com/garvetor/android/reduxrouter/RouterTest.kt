package com.garvetor.android.reduxrouter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import me.tatarka.redux.Dispatcher
import me.tatarka.redux.Reducer
import me.tatarka.redux.SimpleStore
import me.tatarka.redux.android.lifecycle.StoreAndroidViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private val calls = ArrayList<String>()
    private lateinit var dispatcher: Dispatcher<Action, Action>

    /** Records each call under its depth, and hands the next segment to a routable one level down. */
    private inner class RecordingRoutable(private val depth: Int) : Routable {
        override fun pushRouteSegment(routeElementToPush: String, animated: Boolean): RoutableResult {
            calls.add("$depth push $routeElementToPush")
            return RoutableResult(RecordingRoutable(depth + 1), Observable.Transformer { it })
        }

        override fun changeRouteSegment(from: String, to: String, animated: Boolean): RoutableResult {
            calls.add("$depth change $from>$to")
            return RoutableResult(RecordingRoutable(depth + 1), Observable.Transformer { it })
        }

        override fun popRouteSegment(routeElementToPop: String, animated: Boolean): Observable.Transformer<Any, Any> {
            calls.add("$depth pop $routeElementToPop")
            return Observable.Transformer { it }
        }
    }

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun setUp() {
        val store = SimpleStore(NavigationState.initial())
        val reducer = Reducer<Action, NavigationState> { action, state ->
            if (action is SetRouteAction) NavigationState(action.route, action.animated) else state
        }
        dispatcher = Dispatcher.forStore(store, reducer)
        val viewModel = object : StoreAndroidViewModel<NavigationState, SimpleStore<NavigationState>>(
            RuntimeEnvironment.getApplication(), store) {}
        val owner = Owner()
        owner.registry.currentState = Lifecycle.State.RESUMED
        Router(viewModel, owner, RecordingRoutable(0)) { it }
    }

    private fun route(vararg segments: String): List<String> {
        calls.clear()
        dispatcher.dispatch(SetRouteAction(Route(*segments), false))
        ShadowLooper.idleMainLooper()
        return ArrayList(calls)
    }

    @Test
    fun setRouteActionPushesPopsAndChangesTheDifference() {
        assertEquals(listOf("0 push Home", "1 push PoiList"), route("Home", "PoiList"))
        assertEquals(listOf("1 change PoiList>Address", "2 push PoiDetail"), route("Home", "Address", "PoiDetail"))
        assertEquals(listOf("2 pop PoiDetail", "1 pop Address"), route("Home"))
        assertEquals(listOf("0 change Home>CGU"), route("CGU"))
        assertEquals(emptyList<String>(), route("CGU"))
    }
}
