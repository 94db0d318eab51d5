/*
 * Publishes posts for tasks held in a shared list. publish() stores the listener and submits an
 * UploadTask to a three-thread pool, and that task and its upload callback report back through the
 * static package-level bridges below into the private post methods. postContent turns the task
 * text and the uploaded image urls into HTML, sends it with a blocking createPost call, and
 * reports either success (progress set to maxProgress) or the server status. Progress and results
 * reach the one stored Listener by being posted through the Handler. The task list is kept apart
 * from publishing: publish() neither adds nor removes tasks.
 */
package app.publish;

import android.content.Context;
import android.os.Handler;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.publish.ImageRect;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api2.ApiClient;
import app.api2.ApiRequests;

public class PublishManager {

    /**
     * Lazily created by getInstance; the Context from the first call is kept from then on.
     */
    private static PublishManager instance;
    private ArrayList<PublishTask> tasks;
    private Context context;
    private ExecutorService executor;
    private Handler handler;

    private int maxProgress = 100;

    public PublishManager(Context context) {
        this.context = context;
        if (handler == null) {
            // A no-argument Handler binds to the Looper of the thread that builds the manager, so
            // that thread must have one, and it runs every listener callback.
            handler = new Handler();
        }
        if (executor == null) {
            // Three publishes can run at once; further submissions wait in the pool's queue.
            executor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * These static helpers let UploadTask and PublishUploadCallback, in the same package, reach
     * private state and methods.
     */
    static Context getContext(PublishManager manager) {
        return manager.context;
    }

    static int getMaxProgress(PublishManager manager) {
        return manager.maxProgress;
    }

    static void publishWithMedia(PublishManager manager, Context context, PublishTask task, JSONArray htmlUrls, ArrayList rects, JSONArray urls) {
        manager.postContent(context, task, htmlUrls, rects, urls);
    }

    static void reportProgress(PublishManager manager, int progress, PublishTask task) {
        manager.postProgress(progress, task);
    }

    static void reportFailure(PublishManager manager, PublishTask task, int code, String message) {
        manager.postResult(task, code, message);
    }

    public static PublishManager getInstance(Context context) {
        // Not synchronized: the first context wins, and contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new PublishManager(context);
        }
        return instance;
    }

    private String content = null;

    /**
     * Blocks the calling thread on call.execute(); it is reached from UploadTask.run on a pool
     * thread or from PublishUploadCallback.onSuccess.
     */
    private void postContent(Context context, PublishTask task, JSONArray htmlUrls, ArrayList<ImageRect> rects, JSONArray urls) {

        String content = null;
        try {
            // If building the HTML fails, content stays null, and org.json's put with a null value
            // drops the content key, so the post is sent without it.
            content = CommonUtils.buildImagesHtml(task.content, htmlUrls, rects);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("quan_id", task.quanId);
            obj.put("thread_id", task.threadId);
            obj.put("content", content);
            obj.put("imgs", urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<BaseModel<Object>> call = ApiClient.getInstance().getApi().createPost(ApiRequests.buildMultipartParams(context, obj));
        Response<BaseModel<Object>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success needs HTTP 200 and a status code of 0 inside the body's data; any missing link
        // in that chain counts as failure.
        if (response != null && response.code() == 200 && response.body() != null && response.body().getData() != null && response.body().getData().getStatus() != null && response.body().getData().getStatus().getCode() == 0) {
            task.baseProgress = maxProgress;
            task.progress = task.baseProgress;
            postProgress(task.progress, task);
            postResult(task, 0, "发布成功");
        } else {
            // On failure the bar stays at the task's last progress before the result is sent.
            postProgress(task.progress, task);
            if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().getStatus() != null) {
                postResult(task, response.body().getData().getStatus().getCode(), response.body().getData().getStatus().getMsg());
            } else {
                // 101 is used when the request failed or returned no readable status.
                postResult(task, 101, "发布失败");
            }
        }
    }


    private void submitUpload(Context context, PublishTask task) {
        UploadTask uploadTask = new UploadTask(this, task, context);
        executor.submit(uploadTask);
    }

    /**
     * The listener is read when this is called; if none is set, the update is dropped. The max
     * sent is maxProgress, 100.
     */
    private void postProgress(int progress, PublishTask task) {
        if (null != listener) {
            handler.post(() -> listener.onProgress(getMaxProgress(this), progress, task));
        }
    }


    private void postResult(PublishTask task, int code, String message) {
        if (null != listener) {
            handler.post(() -> listener.onResult(task, code, message));
        }
    }

    private Listener listener;

    /**
     * Filters by threadId. Returns null, not an empty list, when no tasks have been added or the
     * list is empty, and an empty list when none match.
     */
    public ArrayList<PublishTask> getTasksByType(int publishType) {
        ArrayList<PublishTask> tasksByType = null;
        if (tasks != null && tasks.size() > 0) {
            tasksByType = new ArrayList<>();
            for (PublishTask task : tasks) {
                if (task.threadId == publishType) {
                    tasksByType.add(task);
                }
            }
        }
        return tasksByType;
    }

    public ArrayList<PublishTask> getTasks() {
        return tasks;
    }

    /**
     * Matches by taskId, not by object identity.
     */
    public boolean removeTask(PublishTask task) {

        boolean result = false;

        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                if (task.taskId == tasks.get(i).taskId) {
                    tasks.remove(i);
                }
                // true whenever the list held any task, matched or not
                result = true;
            }
        }

        if (tasks != null && tasks.size() <= 0) {
            tasks.clear();
        }
        return result;
    }

    public void addTask(PublishTask task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        // No duplicate check; adding the same task twice stores it twice.
        tasks.add(task);
    }

    public void publish(Context context, PublishTask task, Listener listener) {
        // One listener serves all tasks, so each call replaces it and tasks already in flight
        // report to the newest one.
        this.listener = listener;
        submitUpload(context, task);
    }

    public interface Listener {
        void onResult(PublishTask task, int code, String message);

        void onProgress(int max, int progress, PublishTask task);
    }

    public static class PublishTask {
        public boolean canceled = false;
        public boolean started = false;
        public boolean running = false;

        /**
         * Starts at 5, the same base that UploadTask sets before any file step.
         */
        public int progress = 5;
        public String statusText = "正在发送";
        public int state = 0;
        public String imageUrl;
        public AliyunUploadManager.MultiUploadData uploadData;

        public int quanId;
        /**
         * Sent as thread_id and also used as the type key in getTasksByType.
         */
        public int threadId;
        public long taskId;
        public String content;


        public boolean hasMedia = false;
        public int baseProgress = 0;
        public boolean failed = false;
        public int fileCount = 0;
        /**
         * Set by UploadTask to 100 / (fileCount + 2) with integer division; for 3 files it is 20.
         */
        public int stepProgress = 0;
        public int uploadedPercent = 0;
        public int lastStep = 0;
    }


}
