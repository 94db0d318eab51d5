/*
 * Declares an empty nested Listener interface with no methods.
 */
package callback2;

public class Listeners {

    public interface Listener {
    }
}
