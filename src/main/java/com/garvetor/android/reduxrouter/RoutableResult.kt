/*
 * Pairs the next-level routable with the Rx transformer for its transition, and destructures as
 * (routable, transformer).
 */
package com.garvetor.android.reduxrouter

import rx.Observable

open class RoutableResult(open var routable: Routable, open var transformer: Observable.Transformer<Any, Any>) {
    operator fun component1(): Routable = routable
    operator fun component2(): Observable.Transformer<Any, Any> = transformer
}
