/*
 * Keeps a process-wide list of activities in push order, with the last entry treated as the top.
 * Callers push and remove entries themselves. The finish helpers call finish(), but only
 * finishUntilCommunityCenter also drops entries from the list. Returning to the main page posts an
 * OPEN_MAIN_PAGE event on the default EventBus instead of starting an activity here.
 */
package app.util2;

import android.app.Activity;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.framework.EventId;
import event.EventMessage;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈
 */
public class ActivityStack {
    public static List<Activity> activities = new ArrayList<Activity>();

    public static void push(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }


    /**
     * Walks from top to bottom and finishes every activity whose class is not exactly
     * CommunityMainActivity, skipping any already finishing. Each main-page entry it meets posts
     * the event with comeFrom. With no live main page, everything is finished and one event is
     * posted.
     */
    public static void returnToMainPage(int comeFrom) {
        if (ActivityStack.hasActivity(CommunityMainActivity.class)) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass() != CommunityMainActivity.class) {
                    if (!activities.get(i).isFinishing()) {
                        activities.get(i).finish();
                    }
                } else {
                    EventBus.getDefault().post(new EventMessage(EventId.OPEN_MAIN_PAGE, comeFrom));
                }
            }
        } else {
            ActivityStack.finishAll();
            EventBus.getDefault().post(new EventMessage(EventId.OPEN_MAIN_PAGE, comeFrom));
        }
    }

    /**
     * Finds the topmost CommunityCenterActivity entry at index i, then finishes and removes the i
     * entries below it, always taking index 0. Example: [A, B, Center, C] gives i = 2, finishes A
     * and B and leaves [Center, C]. Without a live center, nothing happens.
     */
    public static void finishUntilCommunityCenter() {
        if (ActivityStack.hasActivity(CommunityCenterActivity.class)) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass() == CommunityCenterActivity.class) {
                    int temp = i;
                    while (i > 0 && temp != 0) {
                        activities.get(0).finish();
                        activities.remove(0);
                        temp--;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Calls finish() on each activity not already finishing; this method does not remove entries
     * from the list.
     */
    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static Activity getTopActivity() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * Compares exact classes, so subclasses of activityClazz never match. Entries that are
     * finishing or destroyed are ignored.
     */
    public static boolean hasActivity(Class activityClazz) {
        for (Activity sub : activities) {
            if (sub.getClass() != activityClazz) {
                continue;
            } else {
                if (!sub.isFinishing() && !sub.isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }
}
