/*
 * SQLite helper that creates the permission_info and group_chat tables, then adds any expected
 * column an existing table lacks. For each table, onCreate runs CREATE TABLE IF NOT EXISTS. It
 * reads the column names from an unfiltered query and joins them into one comma-separated string.
 * It then issues ALTER TABLE ADD for each expected name not found in that string. The table and
 * column names are protected static so PermissionManager can match cursor columns by name.
 */
package account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 权限数据库 Helper
 *
 * 创建权限表和群聊表，并补齐缺少的列。
 */
public class PermissionDbHelper extends SQLiteOpenHelper {
    //权限表名
    protected static String permissionTable = "permission_info";
    //权限表字段
    protected static String pidColumn = "p_id";
    protected static String allowColumn = "allow";
    protected static String deauthTextColumn = "deauth_text";
    //群聊表名
    protected static String groupChatTable = "group_chat";
    //群聊表字段
    protected static String groupChatIdColumn = "group_chat_id";
    protected static String circleIdColumn = "circle_id";
    protected static String groupChatCodeColumn = "group_chat_code";

    /**
     * The name argument is the database file name; PermissionManager passes "user_info" with
     * version 1.
     */
    public PermissionDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + permissionTable + "("
                + pidColumn + " varchar PRIMARY KEY ,"
                + allowColumn + " integer ,"
                + deauthTextColumn + " varchar )";
        db.execSQL(sql);

        // Null columns select every column; only getColumnNames is used, and the cursor is closed
        // before any ALTER runs.
        Cursor dbCursor = db.query(permissionTable, null, null, null, null, null, null, null);
        String[] columnNames = dbCursor.getColumnNames();
        dbCursor.close();

        // For a fresh table this builds "p_id,allow,deauth_text,"; each check below is a substring
        // test on this string, not an exact name match.
        String columnStr = "";
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                columnStr += columnNames[i] + ",";
            }
        }
        if (!columnStr.contains(pidColumn))
            db.execSQL("ALTER TABLE " + permissionTable + " ADD " + pidColumn + " varchar");

        if (!columnStr.contains(allowColumn))
            db.execSQL("ALTER TABLE " + permissionTable + " ADD " + allowColumn + " integer");

        if (!columnStr.contains(deauthTextColumn))
            db.execSQL("ALTER TABLE " + permissionTable + " ADD " + deauthTextColumn + " varchar");

        // The same create-then-add-missing-columns sequence is repeated for the group chat table.
        sql = "CREATE TABLE IF NOT EXISTS " + groupChatTable + "("
                + groupChatIdColumn + " varchar PRIMARY KEY ,"
                + circleIdColumn + " varchar ,"
                + groupChatCodeColumn + " varchar )";
        db.execSQL(sql);

        dbCursor = db.query(groupChatTable, null, null, null, null, null, null, null);
        columnNames = dbCursor.getColumnNames();
        dbCursor.close();

        columnStr = "";
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                columnStr += columnNames[i] + ",";
            }
        }
        if (!columnStr.contains(groupChatIdColumn))
            db.execSQL("ALTER TABLE " + groupChatTable + " ADD " + groupChatIdColumn + " varchar");

        if (!columnStr.contains(circleIdColumn))
            db.execSQL("ALTER TABLE " + groupChatTable + " ADD " + circleIdColumn + " integer");

        if (!columnStr.contains(groupChatCodeColumn))
            db.execSQL("ALTER TABLE " + groupChatTable + " ADD " + groupChatCodeColumn + " varchar");
    }

    /**
     * A version change runs no migration here; columns are added only by the checks in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
