/*
 * Immutable pairing of a value with a timestamp and its TimeUnit. The value may be null but the
 * unit may not; equals compares all three fields, and hashCode mixes the same three with factor
 * 31, so equal instances hash alike.
 */
package app.schedule3;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

/**
 * 时间
 * Holds an object along with timing information: timestamp and time unit.
 *
 *
 * @param <T> the value type
 */
public final class Timed<T> {
    final T value;
    final TimeUnit unit;
    final long time;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return time;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Timed) {
            Timed<?> t = (Timed<?>) o;
            // ObjectHelper.equals treats two null values as equal.
            return ObjectHelper.equals(value, t.value)
                    && time == t.time
                    && ObjectHelper.equals(unit, t.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = value != null ? value.hashCode() : 0;
        long v = time;
        // Folds the long time into an int with a shift and xor before mixing it in.
        hash = hash * 31 + (int)(v ^ (v >>> 31));
        hash = hash * 31 + unit.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
