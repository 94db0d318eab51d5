/*
 * Holds one permission request as a list of PermissionEntry records, each a name marked required
 * or optional, with its last grant result and two rationale flags. The constructor adds the
 * required names first and then the optional names, dropping nulls and duplicates, and takes a
 * code from a static counter that starts at 888. refreshPermissionState reads live state before
 * asking, and onRequestPermissionsResult stores the system's answer only when the code matches.
 * The query methods filter entries into name arrays.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 单次权限请求对象。
 * 负责保存一次请求的结果，区分必须授予与可跳过的权限，并提供权限查询工具。
 */
public class PermissionRequest {
    // 自动生成的唯一请求码
    public final int requestCode;
    public Activity activity;
    // 权限结果回调
    public CameraSetupCallback listener;
    // 是否尚未收到系统回调(收到结果后置为 false)
    public boolean initialRequest;
    // 是否弹出说明对话框
    public boolean showDialog;
    // 是否允许仅部分授予
    public boolean allowSkip;
    /**
     * 权限请求条目集合，存储权限名称及授权结果。
     */
    public ArrayList<PermissionEntry> entries;

    /**
     * 构造请求实例并初始化权限条目，为 null 或重复的权限会被忽略。
     *
     * @param activity      权限请求所在的 Activity
     * @param showDialog    是否在拒绝权限时展示提示
     * @param allowSkip     是否允许用户跳过可选权限
     * @param requiredPerms 必须授予的权限列表
     * @param optionalPerms 可跳过的权限列表
     * @param listener      权限结果回调
     */
    public PermissionRequest(
            @NonNull Activity activity,
            boolean showDialog,
            boolean allowSkip,
            String[] requiredPerms,
            String[] optionalPerms,
            @NonNull CameraSetupCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.showDialog = showDialog;
        this.allowSkip = allowSkip;
        this.initialRequest = true;
        this.entries = new ArrayList<>();
        // Taken from the shared static counter, so the first request gets 888, the next 889, and
        // so on.
        this.requestCode = nextRequestCode();

        // 填充必须权限
        if (requiredPerms != null) {
            // Required names go in first, so a name also listed as optional keeps required set to
            // true.
            for (String p : requiredPerms) {
                if (p == null) {
                    continue;
                }
                if (!contains(this.entries, p)) {
                    this.entries.add(new PermissionEntry(p, true));
                }
            }
        }
        // 填充可跳过权限
        if (optionalPerms != null) {
            for (String p : optionalPerms) {
                if (p == null) {
                    continue;
                }
                if (!contains(this.entries, p)) {
                    this.entries.add(new PermissionEntry(p, false));
                }
            }
        }
    }

    /**
     * 判断列表中是否已包含指定权限。
     *
     * @param list       待检测列表
     * @param permission 权限名称
     * @return true 表示列表中存在该权限
     */
    public static boolean contains(ArrayList<PermissionEntry> list, String permission) {
        return findEntry(list, permission) != null;
    }

    /**
     * 将权限条目列表转换为字符串数组。
     *
     * @param permissions 权限条目列表，可为 null
     * @return 权限名称数组，列表为 null 时返回 null
     */
    public static String[] toPermissionArray(ArrayList<PermissionEntry> permissions) {
        // Returns null only for a null list; an empty list gives an empty array, so callers of the
        // filtering methods can safely test length.
        String[] result = null;
        if (permissions != null) {
            result = new String[permissions.size()];
            int i = 0;
            for (PermissionEntry entry : permissions) {
                result[i] = entry.name;
                ++i;
            }
        }
        return result;
    }

    /**
     * 查找指定权限对应的条目。
     *
     * @param list       待检测列表
     * @param permission 权限名称
     * @return 找到则返回条目，否则 null
     */
    public static PermissionEntry findEntry(ArrayList<PermissionEntry> list, String permission) {
        // A null name finds nothing, but the list itself must not be null. Matching uses exact
        // string equality, and the first match wins.
        PermissionEntry result = null;
        if (permission != null) {
            for (PermissionEntry entry : list) {
                if (entry.name.equals(permission)) {
                    result = entry;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 生成唯一请求码。
     */
    public static synchronized int nextRequestCode() {
        // Synchronized so the read and increment of the shared static happen together and no code
        // is handed out twice.
        return requestCodeSeed++;
    }

    /**
     * 判断必须列表是否全部授权。
     *
     * @return true 表示所有必须权限均被允许
     */
    public boolean isAllRequiredGranted() {
        // With no required entries this returns true, as for requests made only with optional
        // permissions.
        for (PermissionEntry entry : entries) {
            if (entry.required && entry.grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断所有权限是否全部授权。
     *
     * @return true 表示所有权限均被允许
     */
    public boolean isAllGranted() {
        for (PermissionEntry entry : entries) {
            if (entry.grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 更新每个权限的授权状态与是否需要展示解释。
     */
    public void refreshPermissionState() {
        for (PermissionEntry entry : entries) {
            // Both values are read live from the Activity. showRationale is the state before
            // asking, while rationaleAfterDenial is set from the system's answer.
            entry.grantResult = ContextCompat.checkSelfPermission(this.activity, entry.name);
            entry.showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, entry.name);
        }
    }

    /**
     * 根据筛选条件返回待请求的权限集合。
     *
     * @param requiredOnly            true 仅请求必须权限
     * @param includeRationalePending true 时跳过请求前需要展示解释的权限
     * @return 权限名称数组
     */
    public String[] getPermissionsToRequest(boolean requiredOnly, boolean includeRationalePending) {
        ArrayList<PermissionEntry> result = new ArrayList<>(10);
        for (PermissionEntry entry : entries) {
            // Example: CAMERA is required and denied with showRationale set, and STORAGE is
            // optional and denied with no flags. Calling (true, false) gives [CAMERA], and (false,
            // true) gives [STORAGE].
            if (requiredOnly && !entry.required) continue;
            if (entry.grantResult == PackageManager.PERMISSION_GRANTED) continue;
            if (includeRationalePending && entry.showRationale) continue;
            // 跳过拒绝后系统仍建议展示解释的权限
            if (entry.rationaleAfterDenial) continue;
            result.add(entry);
        }
        return toPermissionArray(result);
    }

    /**
     * 获取完整的权限列表。
     *
     * @return 权限名称数组
     */
    public String[] getAllPermissions() {
        return toPermissionArray(this.entries);
    }

    /**
     * 返回尚未授权的权限列表。
     *
     * @return 权限名称数组
     */
    public String[] getNotGrantedPermissions() {
        // Unlike getPermissionsToRequest, this ignores the rationale flags and the required mark.
        ArrayList<PermissionEntry> deniedEntries = new ArrayList<>(10);
        for (PermissionEntry entry : entries) {
            if (entry.grantResult != PackageManager.PERMISSION_GRANTED) {
                deniedEntries.add(entry);
            }
        }
        return toPermissionArray(deniedEntries);
    }

    /**
     * 返回授权结果数组，保持与权限列表一致。
     *
     * @return 授权结果数组
     */
    public int[] getGrantResults() {
        // Iterates entries in the same order as getAllPermissions, so index i of both arrays
        // refers to the same permission.
        int[] result = new int[entries.size()];
        int i = 0;
        for (PermissionEntry entry : entries) {
            result[i] = entry.grantResult;
            ++i;
        }
        return result;
    }

    /**
     * 处理系统返回的权限结果，更新授权状态。
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     * @return true 表示该结果属于当前请求
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A code mismatch changes nothing and returns false, so the helper can try each queued
        // request in turn.
        if (requestCode != this.requestCode) {
            return false;
        }
        this.initialRequest = false;
        // grantResults must be at least as long as permissions, since it is indexed in step.
        // Returned names not in entries are skipped, and entries missing from the answer keep
        // their earlier grantResult.
        for (int i = 0; i < permissions.length; ++i) {
            PermissionEntry entry = findEntry(this.entries, permissions[i]);
            if (entry != null) {
                entry.grantResult = grantResults[i];
                // Read right after the answer; getPermissionsToRequest then leaves out any entry
                // with this flag set.
                entry.rationaleAfterDenial = ActivityCompat.shouldShowRequestPermissionRationale(this.activity, entry.name);
            }
        }
        return true;
    }

    /**
     * Initialised when the class loads, before any constructor runs, even though it is declared at
     * the end.
     */
    private static int requestCodeSeed = 888;

    /**
     * 单个权限条目，记录授权状态与权限属性。
     */
    public static class PermissionEntry {
        public String name;
        public boolean required;
        /**
         * Starts at -1, which is PackageManager.PERMISSION_DENIED, so an entry that has never been
         * refreshed counts as not granted.
         */
        public int grantResult = -1;
        public boolean showRationale;
        public boolean rationaleAfterDenial;

        public PermissionEntry() {
        }

        public PermissionEntry(String n, boolean req) {
            this.name = n;
            this.required = req;
        }
    }
}
