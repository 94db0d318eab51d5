/*
 * Callbacks a provinces presenter makes on success: a loaded city list, or a completed info post.
 */
package com.velrivex.common.minepage.location;

import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.base.LoadView;

import java.util.ArrayList;

public interface ProvincesView extends LoadView
{
    void getCityListSuccess(ArrayList<CityInfo> cityList);
    void postInfoSuccess();
}
