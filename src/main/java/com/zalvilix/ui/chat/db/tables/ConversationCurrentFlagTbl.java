/*
 * Stores an integer flag per conversation for the logged-in user in the ccfg table. Every method
 * reads the owner from LoginManager.loginUserInfo at call time and runs its statement on the
 * shared WmDbHelper handle. Any exception, including one from a missing login, is logged and the
 * method falls back to an empty map, a flag of 0 or no write.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.db.WmDbHelper;

import java.util.HashMap;

public class ConversationCurrentFlagTbl {
    private final static String TAG = ConversationCurrentFlagTbl.class.getSimpleName();
    public static final String TABLE_CONVERSATION_CURRENT_FLAG = "ccfg";
    public static final String FIELD_CCFG_CONVERSATION_ID = "conversation_id";
    public static final String FIELD_CCFG_OWNER = "owner";
    public static final String FIELD_CCFG_FLAG = "flag";
    /**
     * conversation_id alone is the primary key, so a REPLACE for an id already stored under
     * another owner replaces that row, while reads still filter by owner.
     */
    public static final String SQL_CREATE = "CREATE TABLE ccfg("
            + "conversation_id VARCHAR PRIMARY KEY,"
            + "owner VARCHAR,"
            + "flag INTEGER"
            + ")";

    private ConversationCurrentFlagTbl() {
    }

    private static ConversationCurrentFlagTbl conversationCurrentFlagTbl;

    public static ConversationCurrentFlagTbl getInstance() {
        if (conversationCurrentFlagTbl == null) {
            synchronized (ConversationCurrentFlagTbl.class) {
                if (conversationCurrentFlagTbl == null) {
                    conversationCurrentFlagTbl = new ConversationCurrentFlagTbl();
                }
            }
        }
        return conversationCurrentFlagTbl;
    }

    /**
     * Maps each of the current user's conversation ids to its flag; the primary key rules out
     * duplicate ids, so no entry is overwritten while filling the map.
     */
    public HashMap<String, Integer> getAllConversationCurrentFlag() {
        HashMap<String, Integer> result = new HashMap<>();
        String sql = "SELECT * FROM " +
                TABLE_CONVERSATION_CURRENT_FLAG + " WHERE " +
                FIELD_CCFG_OWNER + " = ?;";
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{LoginManager.loginUserInfo.getId()});
            while (cursor.moveToNext()) {
                String conversationId = cursor.getString(cursor.getColumnIndex(FIELD_CCFG_CONVERSATION_ID));
                int flag = cursor.getInt(cursor.getColumnIndex(FIELD_CCFG_FLAG));
                result.put(conversationId, flag);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Returns 0 when no row exists, so an unset flag reads the same as a stored 0. Example: after
     * setConversationCurrentFlag("c1", 3) by the same user this returns 3, while another logged-in
     * user gets 0.
     */
    public int getConversationCurrentFlagByConversationId(String cid) {
        int result = 0;
        String sql = "SELECT * FROM " +
                TABLE_CONVERSATION_CURRENT_FLAG + " WHERE " +
                FIELD_CCFG_CONVERSATION_ID + " = ? " +
                " AND " + FIELD_CCFG_OWNER + " = ? ";
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{cid, LoginManager.loginUserInfo.getId()});
            if (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndex(FIELD_CCFG_FLAG));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Inserts or overwrites the row for the conversation, stamping it with the current user's id
     * as owner.
     */
    public void setConversationCurrentFlag(String conversationId, int flag) {
        String sql = "REPLACE INTO " + TABLE_CONVERSATION_CURRENT_FLAG +
                "(" + FIELD_CCFG_CONVERSATION_ID + "," + FIELD_CCFG_OWNER + "," +
                FIELD_CCFG_FLAG + ")" +
                "VALUES(?,?,?)";
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            db.execSQL(sql, new Object[]{conversationId, LoginManager.loginUserInfo.getId(), flag});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
