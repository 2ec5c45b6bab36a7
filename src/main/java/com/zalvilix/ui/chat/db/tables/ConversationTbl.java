/*
 * Stores conversations in SQLite, one row per conversation and owner, and reads and changes only
 * the rows of the user held in LoginManager.loginUserInfo, whose id each statement binds as the
 * owner. Writes go through replaceConversation or the private update helper, both synchronized on
 * the singleton, while getConversation reads without that lock. Updates find a row either by
 * conversation id or by the id of its last message. The content refresh is handed on to
 * MsgInfoTbl.
 */
package com.zalvilix.ui.chat.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.db.WmDbHelper;

/**
 * The conversation list of each user: one row per (conversation id, owner).
 */
public class ConversationTbl {
    private static final String TAG = ConversationTbl.class.getSimpleName();

    public static final String TABLE_CONVERSATION = "conversation";

    public static final String FIELD_CONV_ID = "id";
    public static final String FIELD_CONV_OWNER = "owner";
    public static final String FIELD_CONV_PARENT = "parent";
    public static final String FIELD_CONV_CONTENT = "content";
    public static final String FIELD_CONV_MSG_ID = "msg_id";
    public static final String FIELD_CONV_MSG_TYPE = "msg_type";
    public static final String FIELD_CONV_MSG_STATUS = "msg_status";
    public static final String FIELD_CONV_FROM_ID = "from_id";
    public static final String FIELD_CONV_TIME = "time";
    public static final String FIELD_CONV_UNREAD_COUNT = "unread_count";

    /**
     * The composite primary key lets the same conversation id appear once for each owner, so
     * different users on one device keep separate lists. content defaults to an empty string and
     * unread_count to 0 when an insert leaves them out.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_CONVERSATION + " ("
            + FIELD_CONV_ID + " VARCHAR,"
            + FIELD_CONV_OWNER + " VARCHAR,"
            + FIELD_CONV_PARENT + " VARCHAR,"
            + FIELD_CONV_CONTENT + " VARCHAR DEFAULT '',"
            + FIELD_CONV_MSG_ID + " VARCHAR,"
            + FIELD_CONV_MSG_TYPE + " INTEGER,"
            + FIELD_CONV_MSG_STATUS + " INTEGER,"
            + FIELD_CONV_FROM_ID + " VARCHAR,"
            + FIELD_CONV_TIME + " INTEGER,"
            + FIELD_CONV_UNREAD_COUNT + " INTEGER DEFAULT 0,"
            + "CONSTRAINT pk_conv PRIMARY KEY (" + FIELD_CONV_ID + "," + FIELD_CONV_OWNER + ")"
            + ")";

    /**
     * Both filters bind two values, the key first and the owner second, which is the order update
     * passes them in.
     */
    private static final String WHERE_ID = FIELD_CONV_ID + " = ? AND " + FIELD_CONV_OWNER + " = ?";
    private static final String WHERE_MSG_ID = FIELD_CONV_MSG_ID + " = ? AND " + FIELD_CONV_OWNER + " = ?";

    private static ConversationTbl conversationTbl;

    private ConversationTbl() {
    }

    /**
     * Double-checked: the lock is taken only while the instance is still null.
     */
    public static ConversationTbl getInstance() {
        if (conversationTbl == null) {
            synchronized (ConversationTbl.class) {
                if (conversationTbl == null) {
                    conversationTbl = new ConversationTbl();
                }
            }
        }
        return conversationTbl;
    }

    /**
     * Fetches the database from WmDbHelper on each call rather than caching it here.
     */
    private SQLiteDatabase db() {
        return WmDbHelper.getInstance().getSqliteDatabase();
    }

    /** Writes the conversation of the logged-in user, replacing its earlier row. */
    public synchronized void replaceConversation(Conversation conversation) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONV_ID, conversation.getId());
        // The owner is read outside the try below, so an exception from this lookup reaches the
        // caller instead of being logged.
        values.put(FIELD_CONV_OWNER, LoginManager.loginUserInfo.getId());
        values.put(FIELD_CONV_PARENT, conversation.getParent());
        values.put(FIELD_CONV_CONTENT, conversation.getContent());
        values.put(FIELD_CONV_MSG_ID, conversation.getMsgId());
        values.put(FIELD_CONV_MSG_TYPE, conversation.getMsgType());
        values.put(FIELD_CONV_MSG_STATUS, conversation.getMsgStatus());
        values.put(FIELD_CONV_FROM_ID, conversation.getFromId());
        values.put(FIELD_CONV_TIME, conversation.getTime());
        values.put(FIELD_CONV_UNREAD_COUNT, conversation.getUnreadCount());
        try {
            // SQLite REPLACE deletes any row with the same (id, owner) and inserts this one. Every
            // column, unread_count included, therefore takes the value from the given object
            // rather than keeping the stored one. Failures are logged and ignored.
            db().replace(TABLE_CONVERSATION, null, values);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /** The logged-in user's conversation with that id, or null when there is none. */
    public Conversation getConversation(String conversationId) {
        Conversation conversation = null;
        try {
            Cursor cursor = db().query(TABLE_CONVERSATION, null, WHERE_ID,
                    new String[]{conversationId, LoginManager.loginUserInfo.getId()}, null, null, null);
            // The key is unique per owner, so at most one row matches. The owner column is not
            // copied into the result, and a NULL msg_id, as left by clearConversationRecord, comes
            // back as null.
            if (cursor.moveToNext()) {
                conversation = new Conversation();
                conversation.setId(cursor.getString(cursor.getColumnIndex(FIELD_CONV_ID)));
                conversation.setParent(cursor.getString(cursor.getColumnIndex(FIELD_CONV_PARENT)));
                conversation.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONV_CONTENT)));
                conversation.setMsgId(cursor.getString(cursor.getColumnIndex(FIELD_CONV_MSG_ID)));
                conversation.setMsgType(cursor.getInt(cursor.getColumnIndex(FIELD_CONV_MSG_TYPE)));
                conversation.setMsgStatus(cursor.getInt(cursor.getColumnIndex(FIELD_CONV_MSG_STATUS)));
                conversation.setFromId(cursor.getString(cursor.getColumnIndex(FIELD_CONV_FROM_ID)));
                conversation.setTime(cursor.getLong(cursor.getColumnIndex(FIELD_CONV_TIME)));
                conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex(FIELD_CONV_UNREAD_COUNT)));
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure is logged and yields null, the same result as when no row matches.
            Log.e(TAG, e.toString());
        }
        return conversation;
    }

    /**
     * Returns the number of rows changed, or 0 when the statement throws, so callers cannot tell a
     * failure from a missing row.
     */
    private synchronized int update(ContentValues values, String where, String key) {
        try {
            return db().update(TABLE_CONVERSATION, values, where, new String[]{key, LoginManager.loginUserInfo.getId()});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return 0;
        }
    }

    /**
     * Empties the last message and the unread count of a conversation whose messages are gone;
     * true when there was such a conversation.
     */
    public boolean clearConversationRecord(String conversationId) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONV_CONTENT, "");
        // Afterwards msg_id is NULL, so the msg_id-based updates below no longer match this row
        // until a new last message is written. Time, type, status and sender keep their values.
        values.putNull(FIELD_CONV_MSG_ID);
        values.put(FIELD_CONV_UNREAD_COUNT, 0);
        return update(values, WHERE_ID, conversationId) > 0;
    }

    /**
     * Touches only the count; when no row matches, nothing changes and nothing is reported.
     */
    public void clearUnreadCount(String conversationId) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONV_UNREAD_COUNT, 0);
        update(values, WHERE_ID, conversationId);
    }

    /** Sets the send status shown for the conversation whose last message this is. */
    public void setConversationMsgStatus(String msgId, int status) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONV_MSG_STATUS, status);
        // Matches by last-message id: if the conversation has since moved on to a newer message,
        // no row matches and nothing changes.
        update(values, WHERE_MSG_ID, msgId);
    }

    /** Sets the server time of the conversation whose last message this is. */
    public void setConversationTime(String msgId, long time) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONV_TIME, time);
        // Same matching as setConversationMsgStatus; the number of rows changed is ignored.
        update(values, WHERE_MSG_ID, msgId);
    }

    public void setConversationParent(String conversationId, String parent) {
        ContentValues values = new ContentValues();
        values.put(FIELD_CONV_PARENT, parent);
        update(values, WHERE_ID, conversationId);
    }

    /** Shows the newest stored message of the conversation as its last message. */
    public void updateConversationContent(String conversationId) {
        MsgInfoTbl.getInstance().updateConversationContent(conversationId);
    }
}
