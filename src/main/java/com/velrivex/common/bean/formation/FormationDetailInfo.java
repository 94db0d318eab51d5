/*
 * Groups the data for one formation page: inherited BaseInfo content, one FormationDetail with
 * title, description, cover, body, button text and template parameter, and a list of
 * ArticleDetailInfo entries.
 */
package com.velrivex.common.bean.formation;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseInfo;

import java.util.List;

public class FormationDetailInfo extends BaseInfo {
    public FormationDetail detail;
    public List<ArticleDetailInfo> list;

    public class FormationDetail {
        public String title;
        public String desc;
        public String cover_img_url;
        public String content;
        public String button_text; //按钮文字
        public String template_uri; //文章模板参数

        public float unlock_img_scale;//一键解锁按钮图比例

    }
}
