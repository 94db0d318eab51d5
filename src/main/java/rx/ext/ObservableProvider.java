/*
 * Exposes an object's values as an RxJava Observable through asObservable.
 */
package rx.ext;

import io.reactivex.Observable;

public interface ObservableProvider<T> {
	Observable<T> asObservable();
}
