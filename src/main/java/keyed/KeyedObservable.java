package keyed;

import io.reactivex.e_2;

public abstract class KeyedObservable<K, T> extends e_2<T> {
    /**
     * The key is set once at construction and can be read anywhere in package keyed.
     */
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
