/*
 * List entry built on AdItemInfo that carries an id, int type fields, a BaseInfo payload and an
 * untyped info object.
 */
package com.velrivex.common.bean;

import com.velrivex.common.ad.AdItemInfo;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OpusListInfo extends AdItemInfo implements Serializable {
    public String id;
    public int rftype;
    public int time;
    public BaseInfo opusData;
    public int is_top;
    public int index;
    @Expose
    public Object info;
}
