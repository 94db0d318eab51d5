/*
 * Abstract presenter base tying BasePresenter to FormationDetailView, only passing context upward.
 */
package com.velrivex.common.formation;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class FormationDetailBasePresenter extends BasePresenter<FormationDetailView> {
    public FormationDetailBasePresenter(Context context) {
        super(context);
    }
}
