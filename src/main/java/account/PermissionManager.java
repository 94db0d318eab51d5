/*
 * Keeps in-memory permission lists and decides which features a logged-out user may reach.
 * initPermissions starts a thread that creates the SQLite helper and loads any rows from
 * permission_info into permissionList. On the calling thread it fills permissionList with defaults
 * and loginPermissionList with the ids that need a login. canUse and checkPermission return true
 * for a logged-in user and otherwise return false when the id appears in loginPermissionList; the
 * check variants also show the login dialog. loginPermissionList must be built by initPermissions
 * before any check runs for a logged-out user, because the loops read it directly.
 */
package account;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import app.util2.DialogUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;

import java.util.ArrayList;

/**
 * 权限/登录管理器
 *
 * 管理用户权限字典缓存，
 * 并提供权限检查和登录引导。
 */
public class PermissionManager {
    /**
     * Guards the helper reference so it is not replaced while the cached-permission query runs.
     */
    private static final Object lock = new Object();
    /**
     * Used as the database file name passed to PermissionDbHelper, not as a table name.
     */
    protected static String userInfoTable = "user_info";
    //数据库表操作辅助对象
    protected static PermissionDbHelper dbHelper;
    //缓存权限信息
    private static ArrayList<PermissionItem> permissionList;
    /**
     * Ids that require a login; null until initPermissions assigns it, and left null if an
     * exception is caught before that assignment.
     */
    private static ArrayList<PermissionItem> loginPermissionList;

    /**
     * 打开数据库
     */
    static void openDb(Context context) {
        // Only builds the helper; no database file is opened until loadCachedPermissions calls
        // getReadableDatabase.
        createDbHelper(context);
    }

    /**
     * 查询是否有权限缓存
     */
    static boolean hasCachedPermissions() {
        // True only when at least one stored row was read and installed as permissionList.
        return loadCachedPermissions();

    }

    /**
     * Logged in gives true for every id; logged out gives false only when id equals some
     * loginPermissionList id, with no dialog, and true otherwise.
     */
    public static boolean canUse(Context context, String id) {
        boolean isLogin = UserStore.isLoggedIn(context);
        if (isLogin) {
            return true;
        } else {
            for (PermissionItem permissionItem : loginPermissionList) {
                if (permissionItem.permissionId.equals(id)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Null prompt, hint and action make the dialog text fall back to the matching item's
     * deauthText.
     */
    public static boolean checkPermission(Context context, int resId) {
        return checkPermissionWithPrompt(context, resId, null, null, null);
    }

    /**
     * 检测未登录时该功能是否可用，不可用时弹出登录提示
     *
     * @return true可用，false不可用
     */
    public static boolean checkPermissionWithPrompt(Context context, int stringId, String prompt, String hint, String action) {
        // The resource's text, not its numeric id, is what gets compared with each item's
        // permissionId.
        String permissionId = context.getString(stringId);
        boolean isLogin = UserStore.isLoggedIn(context);
        if (isLogin) {
            return true;
        } else {
            for (PermissionItem permissionItem : loginPermissionList) {
                if (permissionItem.permissionId.equals(permissionId)) {
                    // An empty or null prompt selects the item's deauthText; hint and action are
                    // passed through unchanged.
                    showLoginDialog(context, TextUtils.isEmpty(prompt) ? permissionItem.deauthText : prompt, hint, action);
                    // The loop stops at the first match, so an id listed twice still shows one
                    // dialog and returns false once.
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 创建数据库操作辅助对象
     */
    private static void createDbHelper(Context context) {
        synchronized (lock) {
            // Each call builds a new helper and drops the previous reference under the same lock
            // used by loadCachedPermissions.
            dbHelper = new PermissionDbHelper(context, userInfoTable, null, 1);
        }
    }

    /**
     * 从游标读取权限数据
     */
    private static ArrayList<PermissionItem> readPermissions(Cursor cursor) {
        // Walks the cursor from the first row until it is past the last, making one item per row.
        // On an empty cursor moveToFirst fails, isAfterLast is already true, and an empty list is
        // returned.
        ArrayList<PermissionItem> permissionList = new ArrayList<>();
        cursor.moveToFirst();
        int columnCount = cursor.getColumnCount();
        while (!cursor.isAfterLast()) {
            PermissionItem permissionItem = new PermissionItem();
            // Columns are matched by name, so their order does not matter and unknown columns are
            // skipped.
            for (int i = 0; i < columnCount; i++) {
                String clumnName = cursor.getColumnName(i);
                // A column absent from the row leaves the item's default: empty strings and allow
                // 0.
                if (clumnName.equals(PermissionDbHelper.pidColumn)) {
                    permissionItem.permissionId = cursor.getString(i);
                }
                if (clumnName.equals(PermissionDbHelper.allowColumn)) {
                    permissionItem.allow = cursor.getInt(i);
                }
                if (clumnName.equals(PermissionDbHelper.deauthTextColumn)) {
                    permissionItem.deauthText = cursor.getString(i);
                }
            }
            permissionList.add(permissionItem);
            cursor.moveToNext();
        }
        return permissionList;
    }

    /**
     * 权限项
     */
    public static class PermissionItem {
        /**
         * Every built-in item uses 0; items read from the database take the stored integer.
         */
        public int allow;
        //权限id
        public String permissionId = "";
        //提示文本
        public String deauthText = "";

        public PermissionItem() {
        }

        /**
         * Sets all three fields; a null text here replaces the empty-string default.
         */
        public PermissionItem(String permissionId, int allow, String text) {
            this.permissionId = permissionId;
            this.allow = allow;
            this.deauthText = text;
        }
    }

    /**
     * 加载缓存权限信息
     */
    private static boolean loadCachedPermissions() {
        // Returns false without querying when openDb has not run yet.
        if (dbHelper != null) {
            synchronized (lock) {
                try {
                    // Any failure in opening or querying the database is caught below and turns
                    // into a false result.
                    Cursor dbCursor = dbHelper.getReadableDatabase().query(PermissionDbHelper.permissionTable, null, null, null, null, null, null, null);
                    ArrayList<PermissionItem> cachedPermissions = null;
                    if (dbCursor != null) {
                        cachedPermissions = readPermissions(dbCursor);
                        dbCursor.close();
                    }

                    // An empty table keeps whatever permissionList already holds.
                    if (cachedPermissions != null && cachedPermissions.size() > 0) {
                        permissionList = cachedPermissions;
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static void initPermissions(final Context context) {
        // A null context leaves both lists unbuilt, so later checks for logged-out users have no
        // loginPermissionList to read.
        if (context == null) {
            return;
        }
        // Database work runs on a new thread; the lists below are built without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The application context is handed to the helper rather than the caller's
                // context.
                openDb(context.getApplicationContext());
                hasCachedPermissions();
            }
        }).start();
        // Both this line and the background load assign permissionList, so whichever runs last
        // determines the list that is kept.
        permissionList = new ArrayList<>();
        try {
            // Every default item uses allow 0 and the same improve-personal-info text.
            permissionList.add(new PermissionItem(context.getString(R.string.语音群聊), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.丘比特滑动), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.打招呼), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.去Ta空间), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.用户秀评论), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.圈子点赞), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.圈子评论), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.圈子发帖), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.圈子回帖), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.加入圈子), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.搜索), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.添加tag), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.创建圈子), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.用户秀_点赞), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.更多), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.发布用户秀), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            permissionList.add(new PermissionItem(context.getString(R.string.我的编辑), 0, context.getString(R.string.improve_personal_info_can_see_and_operate_more)));
            // Assigned only inside this try block; an earlier failed getString leaves it null.
            loginPermissionList = new ArrayList<>();
            loginPermissionList.add(new PermissionItem(context.getString(R.string.去Ta空间), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.用户秀_点赞), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.用户秀评论), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.发布用户秀), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.遇见_点头像), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.秀_点击活动标签), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.秀_点击评论用户昵称), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.遇见_用户秀_更多), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.用户秀_举报), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.话题页_点击参与), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.秀详情_点赞), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.秀详情_发布者头像), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.秀详情_点击评论), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.活动详情页_点击立即参与), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.活动详情_头像), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.圈子主页_点击列表上的头像), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.圈子评论), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.帖子详情_帖子收藏), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.帖子详情_点击添加图片), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.帖子详情_点击表情按钮), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.帖子详情_点击评论输入框), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.圈子回帖), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.圈子点赞), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.帖子详情_回帖_点更多), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.活动详情_活动作品_点赞), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.圈子首页_圈子主页_帖子主页_点击右上角___), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.活动详情_点击进入圈子), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.帖子详情_点击进入圈子), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.秀详情_点击评论用户昵称), 0, context.getString(R.string.login_can_see_and_operate_more)));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.被别人访问的主页_关注), 0, context.getString(R.string.login_can_see_and_operate_more)));
            // From here the prompt is a literal string rather than a resource, and several ids
            // repeat entries already in the list.
            loginPermissionList.add(new PermissionItem(context.getString(R.string.遇见_搜索), 0, "登录后\n才能查看和操作更多哦！"));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.查看大图保存图片), 0, "登录后\n才能查看和操作更多哦！"));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.被别人访问的主页_关注), 0, "登录后\n才能查看和操作更多哦！"));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.遇见_搜索), 0, "登录后\n才能查看和操作更多哦！"));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.查看大图保存图片), 0, "登录后\n才能查看和操作更多哦！"));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.我的主页), 0, "登录后\n才能查看和操作更多哦！"));
            loginPermissionList.add(new PermissionItem(context.getString(R.string.我的粉丝), 0, "登录后\n才能查看和操作更多哦！"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a DialogUtils dialog with fixed text and two buttons labelled for login and
     * registration. The first listener dispatches ON_LOGIN, the second OPEN_REGISTER, and the
     * third finishes the context when it is a CommunityCenterActivity.
     */
    public static void showLoginDialog(final Context context, String text, String left, String right) {

        DialogUtils.showCustomDialog(context, "登录后\n才能查看和操作更多哦！", true, "登录", "立即注册", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured context travels with the event, so it must still be usable when the
                // user taps.
                CommunityManager.getInstance().dispatchEvent(new CommunityEvent("ON_LOGIN", context));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityManager.getInstance().dispatchEvent(new CommunityEvent("OPEN_REGISTER", context));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any other context this callback does nothing.
                if (context instanceof CommunityCenterActivity) {
                    ((CommunityCenterActivity) context).finish();
                }
            }
        });
    }
}
