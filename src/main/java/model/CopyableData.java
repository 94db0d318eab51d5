package model;

/**
 * Data that hands out an independent copy of itself.
 */
public interface CopyableData
{
	CopyableData copy();
}
