/*
 * Supplies a value of type R and may throw any Throwable.
 */
package app.func;

@FunctionalInterface public interface ThrowingSupplier<T> {
    T get() throws Throwable;
}
