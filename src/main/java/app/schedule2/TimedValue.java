/*
 * Pairs a non-null value with a time and its TimeUnit, immutably; equality and the hash cover all
 * three fields.
 */
package app.schedule2;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TimedValue<T> {

    final T value;

    /**
     * Raw count in unit, never converted.
     */
    final long time;

    final TimeUnit unit;

    public TimedValue(T value, long time, TimeUnit unit) {
        this.value = Objects.requireNonNull(value, "value is null");
        this.time = time;
        this.unit = Objects.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return time;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TimedValue) {
            TimedValue<?> t = (TimedValue<?>) obj;
            // The same instant in different units is unequal; for example, 1 SECONDS differs from
            // 1000 MILLISECONDS.
            return Objects.equals(value, t.value)
                    && time == t.time
                    && Objects.equals(unit, t.unit);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h = value.hashCode();
        long bits = time;
        // Folds the long into the int hash; for time 5 the shift gives 0, so 5 is added after
        // multiplying by 31.
        h = h * 31 + (int)(bits ^ (bits >>> 31));
        h = h * 31 + unit.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
