/*
 * Presenter contract for the search page: bound to a SearchView, it requests one page of matches
 * for a keyword.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class SearchPresenter extends BasePresenter<SearchView> {
    public SearchPresenter(Context context) {
        super(context);
    }

    abstract void search(String key, int page);
}
