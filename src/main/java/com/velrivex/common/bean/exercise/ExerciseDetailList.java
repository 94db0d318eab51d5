package com.velrivex.common.bean.exercise;

import com.velrivex.common.bean.BaseInfo;

public class ExerciseDetailList extends BaseInfo {
}
