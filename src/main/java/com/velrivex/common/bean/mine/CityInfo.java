package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class CityInfo extends BaseInfo {
    public String location_id;
    public String location_name;
    public ArrayList<CityInfo> child;
}
