/*
 * Two-argument action with no result that may throw any Throwable.
 */
package app.func;

@FunctionalInterface public interface ThrowingBiAction<T1,T2> {
    void execute(T1 t1,T2 t2) throws Throwable;
}
