/*
 * Stores string values per (key, owner) in a small key-value table, where owner is always the id
 * of the user logged in through LoginManager at the time of the call. Push info is the one key
 * used here: it is serialized to JSON with the shared Gson on write, then read back through
 * getCol1 and parsed by PushInfo.getPushInfo. A single lazily created instance is shared.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilix.ui.chat.bean.PushInfo;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.db.WmDbHelper;
import com.zalvilix.ui.chat.util.JsonUtil;

public class UserCommonStoreTbl {
    private static final String TAG = UserCommonStoreTbl.class.getSimpleName();
    
    /**
     * This is the key under which the push-info JSON is stored. Values under other keys can be
     * read through getCol1.
     */
    private final String KEY_PUSH_INFO = "1001";

    public static final String TABLE_USER_COMMON_STORE = "user_common_store";
    public static final String FIELD_KEY = "key";// key
    public static final String FIELD_OWNER = "owner";// 数据所属
    public static final String FIELD_COL1 = "col1";// 存储的值

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_USER_COMMON_STORE + " ("
            + FIELD_KEY + " VARCHAR,"
            + FIELD_OWNER + " VARCHAR,"
            + FIELD_COL1 + " VARCHAR, "
            + "CONSTRAINT pk_ucs PRIMARY KEY (" + FIELD_KEY + "," + FIELD_OWNER + ")"
            + ")";
    private static UserCommonStoreTbl userCommonStore;
    
    private UserCommonStoreTbl(){}
    
    public static UserCommonStoreTbl getInstance() {
        if (userCommonStore == null) {
            synchronized (UserCommonStoreTbl.class) {
                if (userCommonStore == null) {
                    userCommonStore = new UserCommonStoreTbl();
                }
            }
        }
        return userCommonStore;
    }
    
    public void replacePushInfo(final PushInfo pushInfo) {
        String pushInfoJsonStr = JsonUtil.getGson().toJson(pushInfo);
        replacePushInfo(pushInfoJsonStr);
    }

    /**
     * REPLACE on the (key, owner) primary key keeps one push-info row per user and overwrites the
     * previous JSON. Any failure, including a null LoginManager.loginUserInfo, is caught and
     * printed, and the caller gets no signal.
     */
    public void replacePushInfo(String pushInfoJsonStr) {
        String sql = "REPLACE INTO " + TABLE_USER_COMMON_STORE + "(" 
                + FIELD_KEY + "," 
                + FIELD_OWNER + "," 
                + FIELD_COL1 + ") "
                + "VALUES(?,?,?);";
        SQLiteDatabase db;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            db.execSQL(sql , new Object[] {KEY_PUSH_INFO , LoginManager.loginUserInfo.getId() , pushInfoJsonStr});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when the current user has no stored push info or the read failed.
     */
    public PushInfo getPushInfo() {
        PushInfo pushInfo = null;
        String pushInfoJson = getCol1(KEY_PUSH_INFO);
        if (pushInfoJson != null) {
            pushInfo = PushInfo.getPushInfo(pushInfoJson);
        }
        return pushInfo;
    }
    
    /** 
     * @Description: 读取当前登录用户在指定key下存储的值
     * @param key
     * @return
     */
    public String getCol1(String key) {
        // Stays null both when no row matches and when the query throws, so callers cannot tell a
        // missing value from an error.
        String col1 = null;
        String sql = "SELECT " + FIELD_COL1 + " FROM "+ TABLE_USER_COMMON_STORE 
                + " WHERE " + FIELD_KEY + " = ? "
                + "AND " + FIELD_OWNER + " = ?";
        SQLiteDatabase db;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql , new String[] { key ,  LoginManager.loginUserInfo.getId()});
            if (cursor.moveToNext()) {
                col1 = cursor.getString(cursor.getColumnIndex(FIELD_COL1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return col1;
    }
}
