/*
 * Contract for argument objects that can hand out an independent copy; extending Cloneable lets
 * implementations call Object.clone.
 */
package cn.garmevio.camera3.beauty.base;

public interface IArgs extends Cloneable
{

	/**
	 * 实现深拷贝
	 */
	IArgs copy();
}
