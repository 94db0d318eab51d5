/*
 * Stand-in for IBeautyData of the maker's GL filter library, which can't be had: the data the camera's
 * filters read, as the project's own classes implement it.
 */
package com.elnenor.gl.filter.data.beauty;

import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;

public interface IBeautyData {
    float getSmoothSkin();

    float getSkinWhitening();

    float getTeethWhitening();

    float getClarityAlpha();

    float getEyeBags();

    float getEyeBright();

    float getNasolabial();

    IMakeUpBlusher getBlusherData();

    IMakeUpShadow getDefaultShowData();

    IMakeUpEyeBrow getEyeBrowData();

    IMakeUpShadow getFaceShowData();

    IMakeUpLip getLipData();

    IMakeUpShadow getNoseShowData();
}
