/*
 * Serializable record of an ad position ID, which getPosId and setPosId read and write in the
 * posId field.
 */
package com.velrivex.common.ad;

import java.io.Serializable;

import app.plugin.AdViewWrapper;

public class AdItemInfo implements Serializable
{
    private static final long serialVersionUID = -4669361275030395102L;
    private String posId;
    private AdViewWrapper adViewWrapper;

    public AdViewWrapper getAdViewWrapper()
    {
        return null;
    }

    public String getPosId()
    {
        return posId;
    }

    public void setAdViewWrapper(AdViewWrapper adViewWrapper)
    {
    }

    public void setPosId(String posId)
    {
        this.posId = posId;

    }
}
