/*
 * An RxJava error mapper, for example for onErrorResumeNext, that re-emits any throwable as the
 * ApiException built by CustomException.handleException.
 */
package torlaren.com.httpbase.exception

import io.reactivex.Observable
import io.reactivex.functions.Function

class HttpResponseFunc<T> : Function<Throwable, Observable<T>> {
    override fun apply(throwable: Throwable): Observable<T> {
        return Observable.error(CustomException.handleException(throwable))
    }
}
