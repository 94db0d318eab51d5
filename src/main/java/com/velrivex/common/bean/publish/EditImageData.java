package com.velrivex.common.bean.publish;

import com.velrivex.common.bean.BaseInfo;

public class EditImageData extends BaseInfo {
}
