/*
 * Public-field data holder for one styled card: text fields, URLs and a list of bitmap entries,
 * with no behavior of its own.
 */
package app.community.bean;

import com.velrivex.common.share.bean.CardStyleBitmapInfo;

import java.util.ArrayList;
import java.util.List;

public class CardStyleBundle {
    public String imageUrl;
    public String titleText;
    public String subtitleText;
    public String linkUrl;
    public String tagText;
    public String extraText;
    /**
     * Starts as an empty list rather than null.
     */
    public List<CardStyleBitmapInfo> bitmapInfos = new ArrayList<CardStyleBitmapInfo>();
}
