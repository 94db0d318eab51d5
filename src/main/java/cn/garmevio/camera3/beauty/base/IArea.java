/*
 * Empty marker type for ranges; AbsArgs.isValid accepts any IArea.
 */
package cn.garmevio.camera3.beauty.base;

interface IArea
{
}
