/*
 * Supplies new objects of type T on demand and passes reflection failures to the caller.
 */
package imagedecode;

import java.lang.reflect.InvocationTargetException;

public interface InstanceFactory<T> {
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
