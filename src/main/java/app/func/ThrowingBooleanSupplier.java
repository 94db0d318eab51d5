/*
 * Supplies a primitive boolean and may throw any Throwable, checked included.
 */
package app.func;

@FunctionalInterface public interface ThrowingBooleanSupplier {
    boolean getAsBoolean () throws Throwable;    
}
