/*
 * Process-wide event bus: post pushes any object into a serialized PublishSubject, and observe
 * filters it by class, so subscribers see only later events.
 */
package com.renlelio.imagerestore.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

object RxBus {

    private val mBus: Subject<Any> by lazy { PublishSubject.create<Any>().toSerialized() }

    fun post(obj: Any) {
        mBus.onNext(obj)
    }


    fun <T> observe(tClass: Class<T>): Observable<T> = mBus.ofType(tClass)

}
