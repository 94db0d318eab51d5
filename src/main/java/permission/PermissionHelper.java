/*
 * Queues permission requests and drives each one through the system permission flow.
 * enqueueRequest builds a PermissionRequest and calls processNextRequest. That method refreshes
 * the request's grant state, then either posts the result to the listener on the main thread or
 * puts the request back in pendingRequests and asks the system, directly or after a
 * PermissionDialog. System answers come back through onRequestPermissionsResult, which matches the
 * request by code and removes it. It then reports the result or asks again for the still-missing
 * permissions through requestMissing.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.garmevio.permissions.PermissionDialog;

import java.util.ArrayList;

/**
 * 权限申请助手：封装系统权限检查与申请逻辑。
 * <p>
 * 权限请求按队列依次处理。
 */
public class PermissionHelper {
    // 等待处理或等待系统回调的权限请求
    protected ArrayList<PermissionRequest> pendingRequests = new ArrayList<>();
    // 主线程 Handler，用于投递结果
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 快速检查指定权限集合是否全部已授予。
     *
     * @param context     上下文
     * @param permissions 待检测权限列表
     * @return true 表示所有权限均被允许
     */
    public static boolean hasAllPermissions(@NonNull Context context, @NonNull String[] permissions) {
        // A null or empty array counts as all granted; the loop stops at the first permission that
        // is not granted.
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 处理等待队列中的下一个权限请求。
     *
     * @param forceRequest true 表示直接调起系统权限申请
     */
    private synchronized void processNextRequest(boolean forceRequest) {
        // Only the newest request in the queue is handled per call. An empty queue does nothing.
        if (pendingRequests.size() > 0) {
            final PermissionRequest request = pendingRequests.remove(pendingRequests.size() - 1);
            // Grant state is read again from the system, since it may have changed after the
            // request was built.
            request.refreshPermissionState();
            if (request.isAllGranted()) {
                // 无需再次弹出系统权限框
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.listener.onPermissionsResult(request.getAllPermissions(), request.getGrantResults());
                    }
                });
            } else {
                // Reporting at once needs all three: showDialog set, allowSkip off, and every
                // required permission granted. For example, requestWithRationale with allowSkip
                // false, a granted required permission and a denied optional one reports right
                // away with the optional one still denied. With allowSkip true, the system prompt
                // is used instead.
                boolean showDialog = request.showDialog && !request.allowSkip && request.isAllRequiredGranted();
                if (showDialog) {
                    // 必须权限均已授予时直接投递结果
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.listener.onPermissionsResult(request.getAllPermissions(), request.getGrantResults());
                        }
                    });
                } else {
                    // 将请求重新放回队列，等待系统回调
                    pendingRequests.add(request);
                    // Asks only for entries still not granted after the refresh, required or
                    // optional alike.
                    String[] permissions = request.getNotGrantedPermissions();
                    if (!forceRequest) {
                        // 非直接申请时先以对话框说明所需权限，点击后再调起系统申请
                        explainAndRequest(request, permissions);
                        return;
                    }
                    ActivityCompat.requestPermissions(request.activity, permissions, request.requestCode);
                }
            }
        }
    }

    /**
     * 创建权限请求并加入队列。
     *
     * @param activity           权限请求所在的 Activity
     * @param showDialog         拒绝权限后是否展示提示
     * @param allowSkip          是否允许用户跳过可选权限
     * @param requiredPerms      必须授予的权限列表
     * @param optionalPerms      可跳过的权限列表
     * @param forceRequest       true 表示直接调起系统权限申请
     * @param callback           权限结果回调
     */
    protected synchronized void enqueueRequest(
            @NonNull Activity activity,
            boolean showDialog,
            boolean allowSkip,
            String[] requiredPerms,
            String[] optionalPerms,
            boolean forceRequest,
            @NonNull CameraSetupCallback callback) {
        PermissionRequest request = new PermissionRequest(activity, showDialog, allowSkip, requiredPerms, optionalPerms, callback);
        // Null and duplicate names were dropped while the request was built; if none are left, the
        // request is never queued and its listener is never called.
        if (request.entries.size() > 0) {
            this.pendingRequests.add(request);
            processNextRequest(forceRequest);
        }
    }

    /**
     * 申请权限，无弹窗，调用者自行管理拒绝提示。
     */
    public void requestPermissions(@NonNull Activity activity, String[] permissions, @NonNull CameraSetupCallback listener) {
        // The permissions go in as optional with showDialog false, so any not granted are
        // explained in a PermissionDialog before the system prompt.
        this.enqueueRequest(activity, false, false, null, permissions, false, listener);
    }

    /**
     * 申请权限，无弹窗，直接调起系统权限申请。
     */
    public void requestPermissionsNow(@NonNull Activity activity, String[] permissions, @NonNull CameraSetupCallback listener) {
        // forceRequest true skips the PermissionDialog and opens the system prompt at once.
        this.enqueueRequest(activity, false, false, null, permissions, true, listener);
    }

    /**
     * 继续请求剩余权限。
     */
    protected void requestMissing(final PermissionRequest request, String[] permissions) {
        // Re-adds the request that onRequestPermissionsResult has just removed, so the next system
        // answer can be matched by the same requestCode.
        pendingRequests.add(request);
        explainAndRequest(request, permissions);
    }

    /**
     * 以对话框说明所需权限，点击按钮后调起系统权限申请，结果经 onRequestPermissionsResult 返回。
     */
    protected void explainAndRequest(final PermissionRequest request, final String[] permissions) {
        // The system prompt runs only from this Runnable, so until the dialog calls it no result
        // arrives and the request stays queued.
        new PermissionDialog(request.activity, permissions, new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(request.activity, permissions, request.requestCode);
            }
        });
    }

    /**
     * 申请权限并在授权失败时展示提示。
     */
    public void requestWithRationale(
            @NonNull Activity activity,
            boolean allowSkip,
            String[] requiredPerms,
            String[] optionalPerms,
            @NonNull CameraSetupCallback listener) {
        // forceRequest is false, so missing permissions are first explained in a PermissionDialog.
        this.enqueueRequest(activity, true, allowSkip, requiredPerms, optionalPerms, false, listener);
    }

    public synchronized void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 系统回调后找到对应的 PermissionRequest
        for (int i = 0, s = this.pendingRequests.size(); i < s; ++i) {
            PermissionRequest request = this.pendingRequests.get(i);
            if (request.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                // 先将请求移出队列
                this.pendingRequests.remove(i);
                if (request.showDialog) {
                    if (request.isAllRequiredGranted()) {
                        if (!request.allowSkip) {
                            request.listener.onPermissionsResult(request.getAllPermissions(), request.getGrantResults());
                        } else {
                            // 跳过模式：仍需确保所有可选权限都已处理
                            String[] val = request.getPermissionsToRequest(false, true);
                            if (val.length > 0) {
                                this.requestMissing(request, val);
                            } else {
                                request.listener.onPermissionsResult(request.getAllPermissions(), request.getGrantResults());
                            }
                        }
                    } else {
                        // 有必须权限未授予，补充请求必须权限
                        String[] val = request.getPermissionsToRequest(true, false);
                        if (val.length > 0) {
                            this.requestMissing(request, val);
                        } else {
                            request.listener.onPermissionsResult(request.getAllPermissions(), request.getGrantResults());
                        }
                    }
                } else {
                    // 不需要弹窗时，如有未授权的权限再补发请求
                    String[] val = request.getPermissionsToRequest(false, true);
                    if (val.length > 0) {
                        this.requestMissing(request, val);
                    } else {
                        request.listener.onPermissionsResult(request.getAllPermissions(), request.getGrantResults());
                    }
                }
                break;
            }
        }
    }
}
