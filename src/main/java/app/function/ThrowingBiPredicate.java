/*
 * Two-argument boolean test whose implementations may throw checked exceptions to the caller.
 */
package app.function;

/**
 * 可以抛错的函数
 */
public interface ThrowingBiPredicate<T1, T2> {
	boolean test(T1 t1, T2 t2) throws Exception;
}
