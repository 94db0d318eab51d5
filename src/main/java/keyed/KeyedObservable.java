/*
 * A Flowable that carries a fixed key, which code in its package can read.
 */
package keyed;

import io.reactivex.Flowable;

public abstract class KeyedObservable<K, T> extends Flowable<T> {
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
