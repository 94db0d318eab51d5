package app.community;

import android.content.Context;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.PageNavigator;

public class CommunitySite extends BaseSite2 {

    @Override
    public void openMain(Context context) {
        // Inside the community activity, finishing it replaces the base class's back navigation.
        if (context instanceof BeautyCommunityActivity) {
            ((BeautyCommunityActivity) context).finish();
        } else {
            PageNavigator.back(context, null, 0);
        }
    }
}
