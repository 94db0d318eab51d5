/*
 * Forwards a string-resource permission id to PermissionManager.checkPermission, which may show
 * the login dialog.
 */
package account;

import android.content.Context;

/**
 * 权限检查入口
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context, int permissionId) {
        return PermissionManager.checkPermission(context, permissionId);
    }
}
