/*
 * Adds setters for six filter values on top of IBeautyData, and extends Cloneable so implementers
 * such as BeautyData2 can call Object.clone.
 */
package cn.garmevio.camera3.beauty.data;

import com.elnenor.gl.filter.data.beauty.IBeautyData;

public interface IBeautyDataImpl extends Cloneable, IBeautyData
{
	void setClarityAlpha(float clarityAlpha);
	void setEyeBags(float eyeBags);
	void setEyeBright(float eyeBright);
	void setSkinWhitening(float skinWhitening);
	void setSmoothSkin(float smoothSkin);
	void setTeethWhitening(float teethWhitening);
}
