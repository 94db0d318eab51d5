/*
 * Callback for a cancel step whose body may throw any Throwable.
 */
package app.func;

@FunctionalInterface public interface Cancellable {
    void cancel () throws Throwable;    
}
