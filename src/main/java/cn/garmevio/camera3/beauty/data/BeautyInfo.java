/*
 * Serializable holder that pairs the inherited InfoBase fields with one BeautyData2, which is
 * created with the object, so a new instance already has data.
 */
package cn.garmevio.camera3.beauty.data;

import java.io.Serializable;

import jallatec.InfoBase;

public class BeautyInfo extends InfoBase implements Serializable
{
	private static final long serialVersionUID = -1007646415081594990L;

	public BeautyData2 data = new BeautyData2();

	public BeautyData2 getData()
	{
		return data;
	}

	public void setData(BeautyData2 data)
	{
		this.data = data;
	}
}
