/*
 * When onEnd runs, sets the TouchStateExt layout metrics: a scaled 146 by 187 main item, a 137
 * square sub-item, 17 spacing for both, the centre at half the screen width and a padding of 22 on
 * all sides. onStart is empty.
 */
package download.ui;

import app.util3.ScreenUtils;
import app.view.state.TouchStateExt;

public class LargeCardConfig extends TouchStateExt {

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        itemWidth = ScreenUtils.scale(146);
        itemHeight = ScreenUtils.scale(187);
        subItemWidth = ScreenUtils.scale(137);
        subItemHeight = ScreenUtils.scale(137);
        itemSpacing = ScreenUtils.scale(17);
        subItemSpacing = ScreenUtils.scale(17);
        centerX = ScreenUtils.screenWidth / 2;
        listPaddingLeft = ScreenUtils.scale(22);
        listPaddingRight = listPaddingLeft;
        listPaddingTop = ScreenUtils.scale(22);
        listPaddingBottom = listPaddingTop;
    }
}
