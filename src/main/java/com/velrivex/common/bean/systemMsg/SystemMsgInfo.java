package com.velrivex.common.bean.systemMsg;

import com.velrivex.common.bean.BaseInfo;

public class SystemMsgInfo extends BaseInfo {
    public String notice_id;
    public String title;
    public String add_time;
    public String is_read;
    public ExtraData extra_data;
    /** Local list state: 1 when the row is checked in edit mode. */
    public int isSelect;
    /** Local list state: 1 when the row shows its checkbox. */
    public int visicheck;

    public static class ExtraData extends BaseInfo {
        public String comment;
        public Main main;
    }

    public static class Main extends BaseInfo {
        public String content;
        public String img;
    }
}
