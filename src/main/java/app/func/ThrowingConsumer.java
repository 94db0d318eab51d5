/*
 * One-argument action with no result that may throw any Throwable.
 */
package app.func;

@FunctionalInterface public interface ThrowingConsumer<T> {
    void accept(T t) throws Throwable;
}
