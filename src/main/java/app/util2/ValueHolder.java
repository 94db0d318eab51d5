/*
 * Holds one mutable value; getInstance lazily creates a single shared, raw-typed instance on the
 * first call.
 */
package app.util2;

public class ValueHolder<T> {
    private T value;
    private static ValueHolder instance;


    public static ValueHolder getInstance() {
        if (instance == null) {
            instance = new ValueHolder();
        }
        return instance;
    }

    public void clear() {
        this.value = null;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
