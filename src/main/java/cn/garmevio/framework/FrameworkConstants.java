/*
 * Final holder class that declares no constants.
 */
package cn.garmevio.framework;

final public class FrameworkConstants
{
}
