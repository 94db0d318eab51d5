/*
 * Concrete subclass of BootSite that adds nothing and keeps all of its inherited behaviour.
 */
package boot;

public class DefaultBootSite extends BootSite {
}
