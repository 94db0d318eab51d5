/*
 * Subclasses BaseSite2 without overriding anything, so inherited behavior applies unchanged.
 */
package app.navigation;

public class EmptySite2 extends BaseSite2
{
}
