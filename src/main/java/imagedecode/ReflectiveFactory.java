/*
 * Creates fresh instances of a given class by reflection. It uses the no-argument constructor, or
 * a constructor taking one Bitmap.Config when a config was supplied.
 */
package imagedecode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveFactory<T> implements InstanceFactory<T> {

    private Class<? extends T> clazz;
    private Bitmap.Config config;

    public ReflectiveFactory(@NonNull Class<? extends T> app_options_clazz) {
        this(app_options_clazz, null);
    }

    public ReflectiveFactory(@NonNull Class<? extends T> clazz, Bitmap.Config config) {
        this.clazz = clazz;
        this.config = config;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null config, which the one-argument constructor gives, selects the no-argument path.
        // Otherwise the class needs a public (Bitmap.Config) constructor, or getConstructor throws
        // NoSuchMethodException.
        if (config == null) {
            return clazz.newInstance();
        } else {
            return clazz.getConstructor(Bitmap.Config.class).newInstance(config);
        }
    }
}
