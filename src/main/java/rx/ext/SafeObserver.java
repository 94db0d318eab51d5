/*
 * An RxJava Observer that is also a Disposable, so one object receives events and can be disposed.
 */
package rx.ext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public interface SafeObserver<T> extends Observer<T>, Disposable {
}
