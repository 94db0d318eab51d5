/*
 * Returns 0 whenever b is positive, otherwise 1 for positive a and -1 else.
 */
package app.util;

public class IntOrder {
    public static int sign(int a, int b) {
        if (b > 0)
            return 0;
        if (a > 0)
            return 1;
        return -1;
    }
}
