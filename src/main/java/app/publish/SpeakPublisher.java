/*
 * Starts publishing a post through the shared PublishManager and turns its callbacks into EventBus
 * messages. uploadSpeak resubmits an existing task with media. createAndUploadSpeak builds a new
 * task from the given thread, content and upload data. Both queue the task, publish it with a
 * listener that posts SPEAK_LOADING during progress, and then post REFRESH_CIRCLE_SPEAKING on
 * success (ret 0) or SPEAK_FINISH otherwise. Both share the static publishing flag.
 */
package app.publish;

import android.content.Context;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.framework.EventId;

import event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import app.util2.DialogUtils;

import java.util.ArrayList;

public class SpeakPublisher {
    /**
     * Both entry points return at once while this is true. onResult sets it back to false after
     * every result.
     */
    static boolean publishing; // 正在上传

    public static void uploadSpeak(final Context context, final PublishManager.PublishTask task) {
        if (publishing) return;

        // Clears the failure and cancel flags from any earlier attempt before the task is queued
        // again.
        task.hasMedia = true;
        task.canceled = false;
        task.failed = false;

        PublishManager publishManager = PublishManager.getInstance(context.getApplicationContext());
        publishManager.addTask(task);

        ArrayList<PublishManager.PublishTask> tasks = publishManager.getTasks();
        // Publishing only starts if the manager reports at least one queued task after the add.
        if (tasks != null && tasks.size() > 0) {
            final PublishManager.PublishTask publishTask = task;
            publishManager.publish(context.getApplicationContext(), task, new PublishManager.Listener() {
                @Override
                public void onProgress(int thread, int progress, PublishManager.PublishTask task) {
                    EventMessage message = new EventMessage(EventId.SPEAK_LOADING, progress, task);
                    EventBus.getDefault().post(message);
                }

                @Override
                public void onResult(PublishManager.PublishTask task, int ret, String msg) {
                    if (task != null) {
                        task.state = ret;
                        task.statusText = msg;
                        if (ret == 0) {
                            task.started = false;
                            EventMessage message = new EventMessage(EventId.REFRESH_CIRCLE_SPEAKING, task);
                            EventBus.getDefault().post(message);
                        } else {
                            task.failed = true;
                            // Only uploadSpeak shows a dialog. A ret of -1 gets a fixed
                            // network-problem tip, and any other failure shows the message from
                            // the manager.
                            String tips = ret == -1 ? "网络不给力，请稍后再试" : msg;
                            DialogUtils.showTipsWithType(context, tips, 0, 0);
                            EventMessage message = new EventMessage(EventId.SPEAK_FINISH, task);
                            EventBus.getDefault().post(message);
                        }
                    } else {
                        // When the callback gives no task, the task captured at submission is
                        // marked failed with state -1 and still posted, so listeners always get a
                        // SPEAK_FINISH.
                        publishTask.state = -1;
                        publishTask.statusText = "发布失败";
                        publishTask.failed = true;
                        EventMessage message = new EventMessage(EventId.SPEAK_FINISH, publishTask);
                        EventBus.getDefault().post(message);
                    }
                    publishing = false;
                }
            });
        }
    }

    public static void createAndUploadSpeak(final Context context, int threadId, int quan_id, String content
            , AliyunUploadManager.MultiUploadData uploadData) {
        if (publishing) return;

        PublishManager.PublishTask task = new PublishManager.PublishTask();
        // The current time in milliseconds serves as the new task's id.
        task.taskId = System.currentTimeMillis();
        task.threadId = threadId;
        task.quanId = quan_id;
        task.content = content;
        task.uploadData = uploadData;

        PublishManager publishManager = PublishManager.getInstance(context.getApplicationContext());
        publishManager.addTask(task);

        ArrayList<PublishManager.PublishTask> tasks = publishManager.getTasks();
        if (tasks != null && tasks.size() > 0) {
            final PublishManager.PublishTask publishTask = task;
            publishManager.publish(context.getApplicationContext(), task, new PublishManager.Listener() {
                @Override
                public void onProgress(int thread, int progress, PublishManager.PublishTask task) {
			EventMessage message = new EventMessage(EventId.SPEAK_LOADING, progress, task);
			EventBus.getDefault().post(message);
                }

                @Override
                public void onResult(PublishManager.PublishTask task, int ret, String msg) {
                    // Unlike uploadSpeak, a failure here shows no dialog and relies only on the
                    // SPEAK_FINISH event. State and status text are copied in both branches.
                    if (task != null) {
                        if (ret == 0) {
                            task.started = false;
                            task.state = ret;
                            task.statusText = msg;
                            EventMessage message = new EventMessage(EventId.REFRESH_CIRCLE_SPEAKING, task);
                            EventBus.getDefault().post(message);
                        } else {
                            task.failed = true;
                            task.state = ret;
                            task.statusText = msg;
                            EventMessage message = new EventMessage(EventId.SPEAK_FINISH, task);
                            EventBus.getDefault().post(message);
                        }
                    } else {
                        publishTask.state = -1;
                        publishTask.statusText = "发布失败";
                        publishTask.failed = true;
                        EventMessage message = new EventMessage(EventId.SPEAK_FINISH, publishTask);
                        EventBus.getDefault().post(message);
                    }
                    publishing = false;
                }
            });
        }
    }
}
