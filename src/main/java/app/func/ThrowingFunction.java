/*
 * One-argument function returning R that may throw any Throwable.
 */
package app.func;

@FunctionalInterface public interface ThrowingFunction<T,R> {
    R apply(T t) throws Throwable;
}
