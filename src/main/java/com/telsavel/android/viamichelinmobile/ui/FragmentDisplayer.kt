package com.telsavel.android.viamichelinmobile.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import rx.Emitter
import rx.Observable

/**
 * Shows one fragment per tag and emits it once resumed; an existing fragment with the tag is
 * reused, never duplicated.
 */
class FragmentDisplayer<out T>(
    private val fragmentConstructor: () -> T,//fun the fragment that we want to display, must be a managed one
    private val attachMethod: FragmentAttachMethod,//add or replace the fragment into container
    private val containerViewId: Int,//container into which will displayer the fragment
    val tag: String //the tag of the fragment, used to find it from the container
) where T : RoutingFragment {

    /**
     * add the current fragment into the container and emit it into returned Observable
     *
     * @param activity to attach to the current fragment into container
     */
    fun add(activity: FragmentActivity): Observable.Transformer<Any, Any> = Observable.Transformer { observable ->
        val emitter: Observable<T> = Observable.create ({ emitter ->
            val fragment: T  = findOrCreate(activity)
            // Clears itself after the first resume, so later resumes of the same fragment never
            // emit into the completed emitter.
            fragment.setOnResumeListener(object: OnResumeListener {
                override fun onResume() {
                    emitter.onNext(fragment)
                    emitter.onCompleted()
                    fragment.setOnResumeListener(null)
                }
            })

            when (attachMethod) {
                // The cast works only when T is also a Fragment; otherwise it throws
                // ClassCastException.
                FragmentAttachMethod.Add -> if (!(fragment as Fragment).isAdded) {
                    activity.supportFragmentManager.beginTransaction()
                            .add(containerViewId, fragment, tag)
                            .commit()
                } else {
                    // If it is added but not yet resumed, nothing emits here; the listener above
                    // emits on its next resume.
                    if (fragment.isResumed) {
                        emitter.onNext(fragment)
                        emitter.onCompleted()
                    }
                }
                FragmentAttachMethod.Replace -> if (!(fragment as Fragment).isAdded) {
                    activity.supportFragmentManager.beginTransaction()
                            .replace(containerViewId, fragment, tag)
                            .commit()
                } else {
                    if (fragment.isResumed) {
                        emitter.onNext(fragment)
                        emitter.onCompleted()
                    }
                }
            }

        }, Emitter.BackpressureMode.BUFFER)

        // Each upstream item resubscribes, so find-or-create and attach run again per item, and
        // the fragment replaces the item downstream.
        observable.flatMap({ emitter })
    }


    /**
     * remove the current fragment from the container
     *
     * @param activity from which the current fragment is removed
     */
    fun remove(activity: FragmentActivity): Observable.Transformer<Any, Any>{
        return  Observable.Transformer { observable ->
            val emitter =  Observable.create<Any> ({ emitter ->
                val fragment: T? = find(activity)
                if (fragment != null) {
                    // The fragment is told before the removal transaction is committed.
                    fragment.onRemove()
                    activity.supportFragmentManager.beginTransaction().remove(fragment as Fragment).commit()
                }

                // Null is emitted even when no fragment had the tag, so the chain continues either
                // way.
                emitter.onNext(null)
                emitter.onCompleted()
            }, Emitter.BackpressureMode.BUFFER)

            observable.flatMap({ emitter })
        }
    }


    private fun findOrCreate(activity: FragmentActivity): T {
       val fragment = find(activity)
        fragment?.let {
            return fragment
        }
        // A new instance is made only when the tag finds no RoutingFragment.
        return fragmentConstructor()
    }

    fun find(activity: FragmentActivity): T? {
        val fragmentManager = activity.supportFragmentManager
        val supportFragment = fragmentManager.findFragmentByTag(tag)
        // Null when nothing has this tag or it is not a RoutingFragment.
        return if (supportFragment is RoutingFragment) {
            supportFragment as T
        } else null
    }

}
