/*
 * Action with no arguments or result that may throw any Throwable.
 */
package app.func;

@FunctionalInterface public interface NoOpAction {
    void execute() throws Throwable;
}
