/*
 * Adds no overrides, so every hook keeps the behaviour of BaseSite2.
 */
package app.navigation;

public class EmptySite extends BaseSite2
{
}
