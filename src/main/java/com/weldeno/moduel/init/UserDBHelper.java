/*
 * Stores recently logged-in accounts in a small SQLite table capped at ten rows. Each static
 * method builds a fresh UserDBHelper, runs one operation through the inner UserDB, and closes it,
 * so no connection is held between calls. UserDB creates the table, runs the queries and orders
 * rows by a login timestamp stored as millisecond text. DatabaseContext wraps the caller's context
 * so the database file's parent directory exists before SQLite opens it, and errors inside UserDB
 * are logged and turned into null results or no-ops.
 */
package com.weldeno.moduel.init;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.weldeno.internal.data.UserInfo;
import com.selririo.mwsdk.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDBHelper {

    /**
     * Each helper owns one UserDB, which close() shuts at the end of every static call.
     */
    private UserDB userDb;
    /**
     * This is both the row limit of getUserList and the row count at which insertUser removes the
     * oldest entry.
     */
    private static final int MAX_USER_COUNT = 10;
    private static final String DB_FILE_DIR = ".com.weldeno.db";
    /**
     * Passed to SQLiteOpenHelper as the database name; the wrapping DatabaseContext turns it into
     * a file path.
     */
    private static final String DB_FILE_NAME = "sea_us_db.dat";

    /**
     * Does nothing when a row with the same id already exists; updateUser changes a stored
     * account.
     */
    public static void addUser(Context context, UserInfo userInfo) {
        UserDBHelper userDBHelper = new UserDBHelper(context);
        userDBHelper.addUser(userInfo);
        userDBHelper.close();
    }

    /**
     * Returns null both when no row matches and when the read fails.
     */
    public static UserInfo getUser(Context context, String userId) {
        UserDBHelper userDBHelper = new UserDBHelper(context);
        UserInfo userInfo = userDBHelper.getUser(userId);
        userDBHelper.close();
        return userInfo;
    }

    /**
     * Returns up to ten accounts with the latest login first, or null when none are stored or the
     * read fails.
     */
    public static List<UserInfo> getUserList(Context context) {
        UserDBHelper userDBHelper = new UserDBHelper(context);
        List<UserInfo> result = userDBHelper.getUserList();
        userDBHelper.close();
        return result;
    }

    public static void deleteUser(Context context, String userId) {
        UserDBHelper userDBHelper = new UserDBHelper(context);
        userDBHelper.deleteUser(userId);
        userDBHelper.close();
    }

    public static void updateUser(Context context, UserInfo userInfo) {
        UserDBHelper userDBHelper = new UserDBHelper(context);
        userDBHelper.updateUser(userInfo);
        userDBHelper.close();
    }

    /**
     * SQLiteOpenHelper opens its file through the context it is given, so passing DatabaseContext
     * lets its path and open overrides decide how the file is created.
     */
    private UserDBHelper(Context ctx) {
        DatabaseContext dbContext = new DatabaseContext(ctx);
        userDb = new UserDB(dbContext);
    }

    private void updateUser(UserInfo userInfo) {
        userDb.updateUser(userInfo);
    }

    private void addUser(UserInfo userInfo) {
        userDb.insertUser(userInfo);
    }

    private UserInfo getUser(String userId) {
        return userDb.getUser(userId);
    }

    private List<UserInfo> getUserList() {
        return userDb.getUserList();
    }

    private void close() {
        userDb.close();
    }

    private void deleteUser(String userId) {
        userDb.deleteUser(userId);
    }

    class UserDB extends SQLiteOpenHelper {

        /**
         * onUpgrade is empty, so raising this version leaves an existing table as it is.
         */
        private static final int DB_VERSION = 1;

        private static final String USER_INFO_TABLE = "user_info";
        private static final String USER_ID = "id";
        private static final String USER_NAME = "name";
        private static final String USER_PWD = "pwd";
        private static final String USER_AUTO_TOKEN = "auto_token";
        /**
         * Holds System.currentTimeMillis() as text. Ordering by it is textual, which matches
         * numeric order while all values have the same number of digits, for example 13.
         */
        private static final String USER_LOGIN_DATE = "date";
        private static final String USER_TYPE = "type";
        private static final String USER_LOGIN_COUNT = "count";

        public UserDB(Context context) {
            super(context, DB_FILE_NAME, null, DB_VERSION);
        }

        /**
         * The id is the primary key, so at most one row matches, and only the first row is read.
         * The date column is not copied into UserInfo.
         */
        public UserInfo getUser(String userId) {
            UserInfo userInfo = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                if (db != null) {
                    String sql = "select * from " + USER_INFO_TABLE + " where "
                            + USER_ID + "=?";
                    Cursor cursor = db.rawQuery(sql, new String[]{userId});
                    while (cursor != null && cursor.moveToNext()) {
                        if (userInfo == null) {
                            userInfo = new UserInfo();
                            userInfo.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
                            userInfo.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
                            userInfo.passwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
                            userInfo.autoToken = cursor.getString(cursor.getColumnIndex(USER_AUTO_TOKEN));
                            userInfo.loginCount = cursor.getInt(cursor.getColumnIndex(USER_LOGIN_COUNT));
                            userInfo.loginType = cursor.getInt(cursor.getColumnIndex(USER_TYPE));
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Any exception returns null, the same result as no match, so callers cannot tell
                // the two apart.
                LogUtil.e("db getUser:" + e.getMessage());
                return null;
            }
            return userInfo;
        }

        /**
         * Rewrites every column except id and sets date to now, which moves the account to the
         * front of getUserList. Null or empty strings are stored as "". An unknown id matches no
         * row, so nothing is inserted.
         */
        public void updateUser(UserInfo user) {
            try {
                String sql = "update " + USER_INFO_TABLE + " set " +
                        USER_NAME + "=?," +
                        USER_AUTO_TOKEN + "=?," +
                        USER_LOGIN_DATE + "=?," +
                        USER_PWD + "=?," +
                        USER_TYPE + "=?," +
                        USER_LOGIN_COUNT + "=?" + " where " +
                        USER_ID + "=?";
                getWritableDatabase().execSQL(sql, new Object[]{
                        notNull(user.userName),
                        notNull(user.autoToken),
                        String.valueOf(System.currentTimeMillis()),
                        notNull(user.passwd),
                        String.valueOf(user.loginType),
                        String.valueOf(user.loginCount),
                        user.userId});
            } catch (Exception e) {
                LogUtil.e("db updateUser:" + e.getMessage());
            }
        }

        /**
         * Rows come newest date first, limited to MAX_USER_COUNT. The list is created only when
         * the first row is read, so an empty table gives null.
         */
        public List<UserInfo> getUserList() {
            List<UserInfo> userInfoList = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                if (db != null) {
                    String sql = "select * from " + USER_INFO_TABLE + " order by " + USER_LOGIN_DATE + " desc "
                            + "limit " + MAX_USER_COUNT;
                    Cursor cursor = db.rawQuery(sql, null);
                    while (cursor != null && cursor.moveToNext()) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
                        userInfo.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
                        userInfo.passwd = cursor.getString(cursor.getColumnIndex(USER_PWD));
                        userInfo.autoToken = cursor.getString(cursor.getColumnIndex(USER_AUTO_TOKEN));
                        userInfo.loginCount = cursor.getInt(cursor.getColumnIndex(USER_LOGIN_COUNT));
                        userInfo.loginType = cursor.getInt(cursor.getColumnIndex(USER_TYPE));
                        if (userInfoList == null) {
                            userInfoList = new ArrayList<>();
                        }
                        userInfoList.add(userInfo);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                LogUtil.e("db getUserList:" + e.getMessage());
                return null;
            }

            return userInfoList;
        }

        /**
         * Called by SQLiteOpenHelper the first time the file is opened without the table. The id
         * is the primary key, so the table itself rejects a second row with the same id.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.d("UserDB onCreate");
            String sql = "create table " + USER_INFO_TABLE + " ("
                    + USER_ID + " text primary key,"
                    + USER_NAME + " text,"
                    + USER_PWD + " text,"
                    + USER_LOGIN_DATE + " text,"
                    + USER_TYPE + " int,"
                    + USER_LOGIN_COUNT + " int,"
                    + USER_AUTO_TOKEN + " text)";
            db.execSQL(sql);
            LogUtil.d("UserDB onCreate over");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Synchronized on this UserDB instance only. Each static call builds its own helper, so
         * this orders calls made on one instance.
         */
        public synchronized void deleteUser(String userId) {
            try {
                this.getWritableDatabase().delete(USER_INFO_TABLE, USER_ID + "=" + "?",
                        new String[]{userId});
            } catch (Exception e) {
                LogUtil.e("db deleteUser:" + e.getMessage());
            }
        }

        public synchronized void insertUser(UserInfo userInfo) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                String userId = userInfo.userId;
                String selectSql = "select * from " + USER_INFO_TABLE + " where "
                        + USER_ID + " = ?";
                Cursor cursor = db.rawQuery(selectSql, new String[]{userId});
                // If the id is already stored, the method returns without changing anything,
                // including the date.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    cursor.close();
                    return;
                }
                if (cursor != null) {
                    cursor.close();
                }

                // 超过上限时删除最早登录的用户
                selectSql = "select * from " + USER_INFO_TABLE;
                Cursor cursor1 = db.rawQuery(selectSql, null);
                // Once ten or more rows exist, the row matching the oldest date is deleted before
                // the insert. Adding an eleventh account therefore removes the least recently
                // updated one.
                if (cursor1 != null && cursor1.moveToFirst() && cursor1.getCount() >= MAX_USER_COUNT) {
                    String sql1 = "delete from " + USER_INFO_TABLE + " where "
                            + USER_ID + " like (select " + USER_ID
                            + " from " + USER_INFO_TABLE + " order by " + USER_LOGIN_DATE + " asc " +
                            "limit 1)";
                    db.execSQL(sql1);
                }
                if (cursor1 != null) {
                    cursor1.close();
                }

                String sql = "insert into " + USER_INFO_TABLE
                        + "(" + USER_ID + "," + USER_NAME + ","
                        + USER_PWD + "," + USER_AUTO_TOKEN
                        + "," + USER_LOGIN_DATE + "," + USER_LOGIN_COUNT
                        + "," + USER_TYPE + ") values (?,?,?,?,?,?,?)";
                // Values are bound in the column order of the insert list, where count comes
                // before type, not in the table's definition order.
                db.execSQL(sql, new Object[]{
                        userId,
                        notNull(userInfo.userName),
                        notNull(userInfo.passwd),
                        notNull(userInfo.autoToken),
                        String.valueOf(System.currentTimeMillis()),
                        String.valueOf(userInfo.loginCount),
                        String.valueOf(userInfo.loginType)});
            } catch (Exception e) {
                LogUtil.e("db insertUser:" + e.getMessage());
            }
        }

        /**
         * Maps both null and "" to "", so the text fields written here never hold SQL NULL.
         */
        private String notNull(String text) {
            return TextUtils.isEmpty(text) ? "" : text;
        }

        @Override
        public void close() {
            try {
                SQLiteDatabase myDatabase = getWritableDatabase();
                if (myDatabase != null) {
                    if (myDatabase.isOpen()) {
                        myDatabase.close();
                    }
                }
            } catch (Exception e) {
                LogUtil.e("db close:" + e.getMessage());
            }
        }
    }

    /**
     * Wraps a Context so that getDatabasePath creates the parent directory when it is missing.
     * Both openOrCreateDatabase overloads open that resolved file directly, ignoring the mode,
     * factory and error handler.
     */
    class DatabaseContext extends ContextWrapper {
        private Object lockObj = new Object();

        public DatabaseContext(Context base) {
            super(base);
        }

        @Override
        public File getDatabasePath(String name) {
            // Synchronized on this wrapper's own lock object, so only lookups through the same
            // DatabaseContext are ordered.
            synchronized (lockObj) {
                File result = super.getDatabasePath(name);

                // The result of mkdirs is not checked; if the directory cannot be made, the error
                // surfaces when SQLite opens the file.
                if (!result.getParentFile().exists()) {
                    result.getParentFile().mkdirs();
                }

                LogUtil.d("getDatabasePath noPermission or sd cannot write:"
                        + result.getAbsolutePath());
                return result;
            }

        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory) {
            File file = getDatabasePath(name);
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                                   SQLiteDatabase.CursorFactory factory,
                                                   DatabaseErrorHandler errorHandler) {
            File file = getDatabasePath(name);
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }
    }
}
