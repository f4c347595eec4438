/*
 * Adds LiveData operators that each wrap the source in a MediatorLiveData, which observes it and
 * re-emits only the values it chooses. Because a MediatorLiveData subscribes to its sources only
 * while it has active observers, these operators do nothing until the returned LiveData is
 * observed.
 */
package com.telsavel.android.viamichelinmobile.global

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.filter(predicate: (T) -> (Boolean)): LiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    mediatorLiveData.addSource(this, Observer<T> { value: T ->
        if (predicate.invoke(value)) {
            // postValue hands the value to the main thread, so several values posted before it
            // runs arrive as only the latest one.
            mediatorLiveData.postValue(value)
        }
    })
    return mediatorLiveData
}

fun <T> LiveData<T>.doOnNext(onNext: kotlin.Function1<T, kotlin.Unit>): LiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    mediatorLiveData.addSource(this, Observer<T> { value: T ->
        value?.let {
            onNext(it)
            mediatorLiveData.setValue(value)
        }
    })
    return mediatorLiveData
}

fun <T> LiveData<T>.distinctUntilChanged(selector: Function1<T, Any>): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this, object: Observer<T> {

        // Starts as a sentinel so the first value is always emitted
        private var lastKey: Any = this

        override fun onChanged(t: T) {
            selector(t).also { key ->
                if (key != lastKey) {
                    result.setValue(t)
                }
                lastKey = key
            }
        }
    })
    return result
}
