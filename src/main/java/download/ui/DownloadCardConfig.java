/*
 * When onEnd runs, fills in a TouchState's layout metrics for download cards: a scaled 146 by 187
 * item, 17 spacing, the centre at half the screen width and a padding of 22 on every side. onStart
 * does nothing.
 */
package download.ui;

import app.util3.ScreenUtils;
import app.view.state.TouchState;

public class DownloadCardConfig extends TouchState {
    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        itemWidth = ScreenUtils.scale(146);
        itemHeight = ScreenUtils.scale(187);
        itemSpacing = ScreenUtils.scale(17);
        centerX = ScreenUtils.screenWidth / 2;
        listPaddingLeft = ScreenUtils.scale(22);
        listPaddingRight = listPaddingLeft;
        listPaddingTop = ScreenUtils.scale(22);
        listPaddingBottom = listPaddingTop;
    }
}
