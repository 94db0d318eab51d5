package cn.garmevio.recycleview;

/**
 * A group header cell of an expandable drag list (BaseExAdapter tells it apart from its items).
 */
public interface DragGroup extends DragItem
{
}
