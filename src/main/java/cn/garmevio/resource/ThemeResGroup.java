/*
 * Pairs one ThemeRes with a list of BaseRes entries, both exposed as public fields.
 */
package cn.garmevio.resource;

import java.util.ArrayList;

public class ThemeResGroup
{
	public ThemeRes theme;
	public ArrayList<BaseRes> resList;
}
