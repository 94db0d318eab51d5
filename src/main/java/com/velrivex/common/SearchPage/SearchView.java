/*
 * Callback the presenter uses to deliver a page of found users, on top of LoadView.
 */
package com.velrivex.common.SearchPage;

import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.base.LoadView;

import java.util.ArrayList;

public interface SearchView extends LoadView {
    void onResponseSearchData(ArrayList<UserInfo> data);
}
