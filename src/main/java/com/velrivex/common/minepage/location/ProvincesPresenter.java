/*
 * Abstract presenter base tied to ProvincesView; it adds nothing beyond the base constructor.
 */
package com.velrivex.common.minepage.location;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class ProvincesPresenter extends BasePresenter<ProvincesView>
{
    public ProvincesPresenter(Context context)
    {
        super(context);
    }
}
