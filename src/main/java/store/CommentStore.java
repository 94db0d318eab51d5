package store;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.NoticeCountData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import retrofit2.Response;

/**
 * The community's unread notice counts (likes, replies, fans, system; the server's
 * notice/unreadCount) and the chat's unread count, with the screens that show them as listeners.
 */
public class CommentStore {
    public interface NoticeCountListener {
        void onNoticeCountChanged(NoticeCountData data, int totalCount, int warningCount, int unreadCount);
    }

    private static CommentStore instance;

    public int chatUnreadCount;
    private NoticeCountData noticeCountData;
    private Context context;
    private final List<NoticeCountListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CommentStore getInstance() {
        if (instance == null) {
            instance = new CommentStore();
        }
        return instance;
    }

    public NoticeCountData getNoticeCountData() {
        return noticeCountData;
    }

    /** Asks the server for the counts (on the caller's thread) and tells the listeners. */
    public NoticeCountData getNoticeCount(Context context, boolean notify) throws Exception {
        this.context = context.getApplicationContext();
        String req = ApiRequests.encodeRequest(context, new JSONObject());
        Response<BaseModel<NoticeCountData>> response = ApiClient.getInstance().getApi().getUnreadCount(req).execute();
        BaseModel<NoticeCountData> model = response.body();
        NoticeCountData data = model == null || model.getData() == null ? null : model.getData().getResult();
        if (data != null) {
            noticeCountData = data;
            if (notify) {
                notifyListeners();
            }
        }
        return data;
    }

    /** Loads the counts in the background, as after a login. */
    public void load(final Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public void attach(Activity activity) {
        if (context == null) {
            context = activity.getApplicationContext();
        }
    }

    public void refresh(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public void refresh() {
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getNoticeCount(ctx, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void onLikesShown() {
        if (noticeCountData != null) {
            noticeCountData.unread -= noticeCountData.like_unread;
            noticeCountData.like_unread = 0;
            notifyListeners();
        }
    }

    public void onFansShown() {
        if (noticeCountData != null) {
            noticeCountData.unread -= noticeCountData.new_fans_unread;
            noticeCountData.new_fans_unread = 0;
            notifyListeners();
        }
    }

    /** Counts back to none (the friends' feed was seen). */
    public void reset() {
        noticeCountData = null;
        chatUnreadCount = 0;
        notifyListeners();
    }

    /** On logout: no counts and no context to ask with. */
    public void clear() {
        reset();
        context = null;
    }

    public void addListener(NoticeCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NoticeCountListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NoticeCountData data = noticeCountData;
                int total = (data == null ? 0 : data.unread) + chatUnreadCount;
                for (NoticeCountListener l : new ArrayList<>(listeners)) {
                    l.onNoticeCountChanged(data, total, 0, chatUnreadCount);
                }
            }
        });
    }
}
