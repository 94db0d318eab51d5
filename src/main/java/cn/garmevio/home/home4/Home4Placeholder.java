/*
 * An empty final class with no fields, methods or constructors of its own.
 */
package cn.garmevio.home.home4;

public final class Home4Placeholder {
}
