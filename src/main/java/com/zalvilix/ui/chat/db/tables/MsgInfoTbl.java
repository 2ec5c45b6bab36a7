/*
 * Stores chat messages in SQLite with one table per logged-in user and conversation, named from a
 * fixed prefix, the user id and the conversation id. One shared instance handles inserts, updates,
 * deletes and paged reads. Methods that take a conversation id build their table name from
 * LoginManager.loginUserInfo, so a user must be logged in before they are called.
 * getMyMsgTableNames finds all of that user's tables, so updates keyed only by a message id can
 * sweep every one. cursorToMessage maps rows to MsgInfo, and its column names must stay in step
 * with createMsgTable and addMsg. Database errors are caught and logged or printed, then turned
 * into false, null or an empty list instead of being thrown.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvilix.ui.chat.bean.ChatPicInfo;
import com.zalvilix.ui.chat.bean.MsgInfo;
import com.zalvilix.ui.chat.core.chat.util.ChatUtil;
import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.core.observer.ObserverManager;
import com.zalvilix.ui.chat.db.WmDbHelper;

import java.util.ArrayList;
import java.util.List;

public class MsgInfoTbl {
    /**
     * Log tag used by the existence checks and by createMsgTable.
     */
    private static String TAG = MsgInfoTbl.class.getSimpleName();

    /**
     * Lazily created single instance, assigned only inside getInstance while holding the class
     * lock.
     */
    private static MsgInfoTbl msgInfoTbl;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private MsgInfoTbl() {
    }

    /**
     * Prefix of every message table name; getMsgTableName appends "_", the user id, "_" and the
     * conversation id to it.
     */
    public static final String TABLE_MSG_PRE = "message_t";

    /**
     * Column names shared by createMsgTable, the REPLACE in addMsg, every query and
     * cursorToMessage, so a rename has to be made consistently in all of them.
     */
    public static final String FIELD_MSG_ID = "msg_id";
    public static final String FIELD_MSG_FROMID = "msg_fromid";
    public static final String FIELD_MSG_TOID = "msg_toid";
    public static final String FIELD_MSG_TYPE = "msg_type";
    public static final String FIELD_MSG_CONTENT = "content";
    public static final String FIELD_MSG_EXTRA = "extra";
    public static final String FIELD_MSG_TIMESTAMP = "timestamp";
    public static final String FIELD_MSG_SEND_STATUS = "send_status";
    public static final String FIELD_MSG_OWNER = "owner";
    public static final String FIELD_MSG_PROCESSED = "processed";
    public static final String FIELD_MSG_THUMBNAIL = "pic_thumbnail";
    public static final String FIELD_MSG_AUDIO_READTIME = "audio_readtime";
    public static final String FIELD_MSG_EXTEND_MSG = "extend_msg";
    public static final String FIELD_MSG_PIC_PRAISED = "pic_praised";
    /**
     * createMsgTable gives this column the default '0'. The read-marking updates and the
     * read-state filters treat '0' as unread and anything above it as read.
     */
    public static final String FIELD_MSG_READTIME = "readtime";
    public static final String FIELD_MSG_SUBTYPE = "sub_type";
    public static final String FIELD_MSG_MESSAGE_IDEN = "message_iden";
    public static final String FIELD_MSG_FLAG = "flag";
    public static final String FIELD_MSG_SERVER_MSGID = "server_msgid";
    public static final String FIELD_MSG_ORDER_NUM = "order_num";

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static MsgInfoTbl getInstance() {
        if (msgInfoTbl == null) {
            synchronized (MsgInfoTbl.class) {
                if (msgInfoTbl == null) {
                    msgInfoTbl = new MsgInfoTbl();
                }
            }
        }
        return msgInfoTbl;
    }

    public void dropAll() {
        // Only tables whose names start with the current user's prefix are dropped, so other
        // users' message tables stay in place.
        List<String> tNames = getMyMsgTableNames();
        for (String tName : tNames) {
            dropTable(tName);
        }
    }

    /**
     * 更新消息内容
     *
     * @param msgId
     * @param msg
     * @param conversationId
     * @return
     */
    public synchronized boolean updateMsg(String msgId, String msg, String conversationId) {
        // Resolves the conversation's table and delegates to updateMsg2 without an existence
        // check. A missing table makes the UPDATE throw inside updateMsg2, which then returns
        // false.
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), conversationId);

        return updateMsg2(msgId, msg, msgTableName);
    }

    public List<MsgInfo> getMsgInfosByMsgIds(List<String> msgIds, String conversationId) {
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(),conversationId);

        // Builds one "?" placeholder per id, separated by commas, so the ids are passed as bound
        // arguments. For three ids this yields "?,?,?", and idArgs holds the three ids in the same
        // order.
        String ids = "";
        String[] idArgs = new String[msgIds.size()];
        for (int i = 0; i < msgIds.size(); i++) {
            if (i > 0) {
                ids += ",";
            }
            ids += "?";
            idArgs[i] = msgIds.get(i);
        }

        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        // Results come back oldest first, and msg_id breaks ties between equal timestamps.
        String sql = "SELECT * FROM " + msgTableName + " WHERE "
                + FIELD_MSG_ID + " IN (" + ids + ") " 
                + "ORDER BY " + FIELD_MSG_TIMESTAMP+" ASC, "+FIELD_MSG_ID +" ASC";
        SQLiteDatabase database = null;
        try {
            // There is no table check here. A missing table makes rawQuery throw, the catch prints
            // the error, and the empty list is returned.
            database = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = database.rawQuery(sql, idArgs);
            while (cursor.moveToNext()) {
                MsgInfo info = cursorToMessage(cursor);
                msgInfos.add(info);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return msgInfos;
    }

    /**
     * 将该会话中afterTime之后的消息设置为指定的flag
     * @param conversationId
     * @param flag
     * @param afterTime
     */
    public void setMsgForNewFlag(String conversationId,int flag, long afterTime) {
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(), conversationId);
        // Returns silently when the conversation has no table yet, so this method never creates
        // one.
        if(!ifExistTableName(msgTableName)){
            return;
        }
        // The flag != ? condition skips rows that already hold the target flag, so only rows that
        // change are written. flag is bound twice, once for SET and once for the comparison.
        // afterTime is written into the SQL as a quoted literal.
        String sql = "UPDATE " + msgTableName+
                " SET "+FIELD_MSG_FLAG+" = ? "+ 
                " WHERE "+FIELD_MSG_FLAG+" != ? "+
                " AND "+FIELD_MSG_TIMESTAMP+" >= '"+afterTime+"'" ;
        try {
            SQLiteDatabase database = WmDbHelper.getInstance().getSqliteDatabase();
            database.execSQL(sql,new Object[]{flag,flag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * 消息已读
     *
     * @param msgId
     * @return
     */
    public synchronized boolean setMsgRead(String conversationId, String msgId, long time) {
        boolean flag = false;
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), conversationId);
        // A conversation without a table reports false rather than letting the UPDATE fail.
        if (!ifExistTableName(msgTableName)) {
            return flag;
        }
        // Only rows whose readtime is still '0' are touched, so a message already marked read
        // keeps its first read time. The method returns true once the statement runs, even if no
        // row matched.
        String sql = "UPDATE " + msgTableName + " SET " + FIELD_MSG_READTIME + " = ? WHERE "
                + FIELD_MSG_READTIME + " == '0' AND " + FIELD_MSG_ID + " = ?";

        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            database.execSQL(sql, new Object[]{time, msgId});
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 将该会话中所有消息设置为已读
     *
     * @param conversationId
     * @param time
     * @return
     */
    public synchronized boolean setMsgRead(String conversationId, long time) {
        boolean flag = false;
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), conversationId);
        if (!ifExistTableName(msgTableName)) {
            return flag;
        }

        // Stamps every still-unread row of the conversation with the same time; rows already read
        // keep their earlier time.
        String sql = "UPDATE " + msgTableName + " SET " + FIELD_MSG_READTIME + " = ? WHERE "
                + FIELD_MSG_READTIME + " == '0'";

        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            database.execSQL(sql, new Object[]{time});
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 更新语音消息已读时间
     *
     * @param msgId
     * @param time
     * @return
     */
    public synchronized boolean updateAudioReadTime(String msgId, String time, String conversationId) {
        boolean flag = false;
        SQLiteDatabase database = null;
        // Unlike the read-marking methods, there is no table check and no guard on the old value.
        // The audio read time is overwritten on every call, and a missing table ends in the catch
        // with false.
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), conversationId);
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            String sql = "UPDATE " + msgTableName + " SET "
                    + FIELD_MSG_AUDIO_READTIME + " = ?" + " WHERE "
                    + FIELD_MSG_ID + " = ?;";
            database.execSQL(sql, new Object[]{time, msgId});
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除与某个联系人的会话记录
     *
     * @param id 与之聊天的联系人id
     * @return
     */
    public synchronized boolean deleteChatRecord(String id) {
        // Removes the whole conversation table rather than its rows, so the next addMsg for this
        // conversation recreates the table through createMsgTable.
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), id);
        return dropTable(msgTableName);
    }

    /**
     * 删除表
     *
     * @param tableName
     * @return
     */
    public synchronized boolean dropTable(String tableName) {
        boolean flag = false;
        // IF EXISTS makes dropping a missing table succeed, so true is returned in that case too.
        // The name is inserted into the SQL exactly as given.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        try {
            SQLiteDatabase database = WmDbHelper.getInstance().getSqliteDatabase();
            database.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询一条消息记录 messageIden代表唯一消息标识
     *
     * @param messageIden
     * @return 该消息存在 返回true 不存在返回false
     */
    public synchronized boolean isMsgExist2(String conversationId, String messageIden) {
        boolean flag = false;
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(),conversationId);
        // Checks the table first, so a conversation without one reports false instead of printing
        // a query error.
        if (!ifExistTableName(msgTableName)) {
            return flag;
        }
        SQLiteDatabase database = null;

        // Matches on message_iden rather than on the msg_id primary key. SELECT 1 only asks
        // whether a matching row exists, and one row is enough.
        String sql = "SELECT 1 FROM " + msgTableName + " WHERE "
                + FIELD_MSG_MESSAGE_IDEN + " = ?;";
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{messageIden});
            if (cursor.moveToNext()) {
                flag = true;
                Log.e(TAG, "数据库存在消息:messageIden:" + messageIden + " conversationId:" + conversationId);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 查询一条消息记录 msgId代表唯一消息标识
     *
     * @param msgId
     * @return 该消息存在 返回true 不存在返回false
     */
    public synchronized boolean isMsgExist(String conversationId, String msgId) {
        boolean flag = false;
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(),conversationId);
        if (!ifExistTableName(msgTableName)) {
            return flag;
        }
        SQLiteDatabase database = null;

        // Same existence test as isMsgExist2, but keyed by the msg_id primary key.
        String sql = "SELECT 1 FROM " + msgTableName + " WHERE "
                + FIELD_MSG_ID + " = ?;";
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{msgId});
            if (cursor.moveToNext()) {
                flag = true;
                Log.e(TAG, "数据库存在消息:msgId:" + msgId + " conversationId:" + conversationId);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 是否存在是未读取的extra信息
     *
     * @param conversationId
     * @param extra
     * @return
     */
    public boolean ifExistUnreadMsgByExtra(String conversationId, String extra, String exceptMsgId) {
        boolean flag = false;
        // There is no table check here. A missing table makes the query throw, which is caught and
        // reported as false.
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), conversationId);

        // Asks whether any other unread message carries the same extra value. exceptMsgId leaves
        // out the message the caller is handling, so a lone unread message with that extra yields
        // false.
        String sql = "SELECT 1 FROM " + msgTableName + " WHERE "
                + FIELD_MSG_EXTRA + " = ? " + " AND "
                + FIELD_MSG_READTIME + " = 0 " + " AND "
                + FIELD_MSG_ID + " != ?";

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            cursor = database.rawQuery(sql, new String[]{extra, exceptMsgId});
            if (cursor.moveToNext()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the cursor in finally releases it even when moveToNext throws.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return flag;
    }

    public synchronized void setMsgServerInfo(String id, long sendTime, String serverMsgId, long orderNum) {
        // The caller supplies only a message id, so the update runs against each of the user's
        // message tables. Tables without that id match no row and are left unchanged.
        List<String> tNames = getMyMsgTableNames();
        for (String tName : tNames) {
            setMsgSendTime(id, sendTime, tName, serverMsgId, orderNum);
        }
    }

    public synchronized boolean setMsgSendTime(String id, long sendTime, String msgTableName, String serverMsgId, long orderNum) {
        boolean flag = false;
        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            // Writes the server-assigned send time, server message id and order number together
            // for the row with this msg_id. The result only says whether the statement ran on this
            // table, not whether a row matched.
            String sql = "UPDATE " + msgTableName + " SET " + FIELD_MSG_TIMESTAMP + " = ?,"
                    + FIELD_MSG_SERVER_MSGID + " = ?, " + FIELD_MSG_ORDER_NUM +" = ? "
                    + " WHERE " + FIELD_MSG_ID + " = ?";
            database.execSQL(sql, new Object[]{sendTime, serverMsgId, orderNum, id});
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    public synchronized boolean setMsgStatus(String id, int send_status, String msgTableName) {
        boolean flag = false;
        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            // Returns true whenever the UPDATE executed, whether or not a row had this id.
            String sql = "UPDATE " + msgTableName + " SET " + FIELD_MSG_SEND_STATUS + " = ? "
                    + " WHERE " + FIELD_MSG_ID + " = ?";
            database.execSQL(sql, new Object[]{send_status, id});
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 根据消息id 设置 消息发送状态
     *
     * @param id
     * @param send_status
     */
    public synchronized void setMsgStatus(String id, int send_status) {
        // Sweeps all of the user's tables the same way setMsgServerInfo does, and ignores each
        // per-table result.
        List<String> tNames = getMyMsgTableNames();
        for (String tName : tNames) {
            setMsgStatus(id, send_status, tName);
        }
    }

    public synchronized String setPicMsgFileId(String msgId, String fileId) {
        String ret = null;
        List<String> tNames = getMyMsgTableNames();
        for (String tName : tNames) {
            // Takes the first table whose row for msgId yields non-null content. Tables that lack
            // the message return null from getContent and are skipped.
            String content = getContent(msgId, tName);
            if (content == null) {
                continue;
            }
            // ChatPicInfo.getInfo parses the stored content. When it yields an object, its fileId
            // is replaced and the content is rewritten as the new JSON, which is also returned.
            ChatPicInfo chatPicInfo = ChatPicInfo.getInfo(content);
            if (chatPicInfo != null) {
                chatPicInfo.fileId = fileId;
                ret = ChatPicInfo.getJsonStr(chatPicInfo);
                updateMsg2(msgId, ret, tName);
            }
            // Stops after the first table holding the message even if its content did not parse;
            // in that case ret stays null.
            break;
        }
        return ret;
    }


    public synchronized boolean updateMsg2(String msgId, String msg, String msgTableName) {
        boolean flag = false;
        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            // Replaces only the content column of the row with this msg_id. Both updateMsg and
            // setPicMsgFileId write through here.
            String sql = "UPDATE " + msgTableName + " SET " + FIELD_MSG_CONTENT + " = ?"
                    + " WHERE " + FIELD_MSG_ID + " = ?;";
            database.execSQL(sql, new Object[]{msg, msgId});
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取消息内容
     *
     * @param msgId
     * @param msgTableName
     * @return
     */
    synchronized String getContent(String msgId, String msgTableName) {
        // Stays null when the row is absent or the query fails; setPicMsgFileId relies on that
        // null to skip tables.
        String ret = null;
        String sql = "SELECT " + FIELD_MSG_CONTENT + " FROM "
                + msgTableName + " WHERE " + FIELD_MSG_ID + " = ?";
        try {
            SQLiteDatabase database = WmDbHelper.getInstance()
                    .getSqliteDatabase();
            Cursor cursor = database.rawQuery(sql, new String[]{msgId});
            if (cursor.moveToNext()) {
                ret = cursor.getString(cursor
                        .getColumnIndex(FIELD_MSG_CONTENT));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public List<String> getMyMsgTableNames() {
        // The trailing "_" keeps user "42" from matching user "420": the prefix "message_t_42_"
        // matches "message_t_42_1001" but not "message_t_420_1001".
        return selectTableNames(TABLE_MSG_PRE + "_" + LoginManager.loginUserInfo
                .getId() + "_");
    }

    public List<String> selectTableNames(String tNamePre) {
        List<String> tNames = new ArrayList<String>();
        try {
            // GLOB, since LIKE takes "_" in the prefix for any character.
            String sql = "SELECT name FROM sqlite_master WHERE name GLOB ?";
            SQLiteDatabase database = WmDbHelper.getInstance()
                    .getSqliteDatabase();
            // The bound pattern is the prefix followed by "*". Every name in sqlite_master that
            // starts with the prefix is collected, in whatever order SQLite returns them.
            Cursor cursor = database.rawQuery(sql, new String[]{tNamePre + "*"});
            while (cursor.moveToNext()) {
                tNames.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tNames;
    }

    /**
     * 添加一条消息记录
     *
     * @param msgInfo
     * @param conversationId
     */
    public synchronized void addMsg(MsgInfo msgInfo, String conversationId) {
        String msgTableName = getMsgTableName(LoginManager.loginUserInfo.getId(), conversationId);
        // Tables are created lazily when a conversation's first message is stored.
        if (!ifExistTableName(msgTableName)) {
            createMsgTable(msgTableName);
        }
        SQLiteDatabase database = null;
        try {
            // The owner column is filled from the logged-in user's id rather than from msgInfo;
            // getMsgInfosByGroupId later filters on that value.
            database = WmDbHelper.getInstance().getSqliteDatabase();

            // REPLACE INTO deletes any row with the same msg_id before inserting, so saving a
            // message again overwrites all its columns instead of failing on the primary key. The
            // twenty column names, the twenty placeholders and the argument array must stay in the
            // same order.
            database.execSQL("REPLACE INTO " + msgTableName + "("
                    + FIELD_MSG_ID + ","
                    + FIELD_MSG_FROMID + ","
                    + FIELD_MSG_TOID + ","
                    + FIELD_MSG_TYPE + ","
                    + FIELD_MSG_CONTENT + ","
                    + FIELD_MSG_EXTRA + ","
                    + FIELD_MSG_TIMESTAMP + ","
                    + FIELD_MSG_SEND_STATUS + ","
                    + FIELD_MSG_OWNER + ","
                    + FIELD_MSG_PROCESSED + ","
                    + FIELD_MSG_THUMBNAIL + ","
                    + FIELD_MSG_AUDIO_READTIME + ","
                    + FIELD_MSG_EXTEND_MSG + ","
                    + FIELD_MSG_PIC_PRAISED + ","
                    + FIELD_MSG_READTIME + ","
                    + FIELD_MSG_SUBTYPE + ","
                    + FIELD_MSG_MESSAGE_IDEN + ","
                    + FIELD_MSG_FLAG + ","
                    + FIELD_MSG_SERVER_MSGID + ","
                    + FIELD_MSG_ORDER_NUM

                    + ")  "
                    + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            msgInfo.getMsg_id(),
                            msgInfo.getFrom_id(),
                            msgInfo.getTo_id(),
                            msgInfo.getMsg_type(),
                            msgInfo.getMsg(),
                            msgInfo.getExtra(),
                            msgInfo.getTimestamp(),
                            msgInfo.getSend_status(),
                            LoginManager.loginUserInfo.getId(),
                            msgInfo.getProcessed(),
                            msgInfo.getThumbnailPath(),
                            msgInfo.getAudio_readtime(),
                            msgInfo.getExtendMsg(),
                            msgInfo.getPicPraised(),
                            msgInfo.getReadTime(),
                            msgInfo.getSubType(),
                            msgInfo.getMessageIden(),
                            msgInfo.getFlag(),
                            msgInfo.getServerMsgId(),
                            msgInfo.getOrderNum()
                    });
        } catch (Exception e) {
            // Failures are logged with an empty tag and swallowed, so the caller cannot tell
            // whether the message was stored.
            Log.e("", e.toString());
        }

    }

    /**
     * @param resultAsc 结果是否升序
     */
    public List<MsgInfo> getMsgInfos(String conversationId, int pagesize, String preMsgId, String preMsgTime,
                                     long preMsgOrderNum, boolean resultAsc) {
        // Each shorter overload fills its missing arguments with defaults and forwards to the next
        // longer one. This one ignores read state.
        return getMsgInfos(conversationId, pagesize, preMsgId, preMsgTime, preMsgOrderNum, resultAsc, MsgInfo.MSG_READ_STAT_IGNORE);
    }

    public List<MsgInfo> getMsgInfos(String conversationId, int pagesize, String preMsgId, String preMsgTime,
                                     long preMsgOrderNum, boolean resultAsc, String extra) {
        // Ignores read state and keeps only messages whose extra equals the given value.
        return getMsgInfos(conversationId, pagesize, preMsgId, preMsgTime, preMsgOrderNum, resultAsc, MsgInfo.MSG_READ_STAT_IGNORE, extra);
    }

    /**
     * @param conversationId
     * @param pagesize
     * @param preMsgId       上一页中得第一条数据的msgid(即数据库中得前一条记录)
     * @param preMsgTime     上一页中得第一条数据的timestamp
     * @param resultAsc      结果是否升序
     * @param readStat       当前页是否已读 MsgInfo.MSG_READ_STAT_IGNORE(表示忽略)
     *                       MsgInfo.MSG_READ_STAT_READED(表示查询已读)
     *                       MsgInfo.MSG_READ_STAT_UNREAD(表示查询未读)
     * @return
     */
    public List<MsgInfo> getMsgInfos(String conversationId, int pagesize, String preMsgId, String preMsgTime,
                                     long preMsgOrderNum, boolean resultAsc, int readStat) {
        // No extra filter is applied.
        return getMsgInfos(conversationId, pagesize, preMsgId, preMsgTime, preMsgOrderNum, resultAsc, readStat, null);
    }

    /**
     * @param conversationId
     * @param pagesize
     * @param preMsgId       上一页中得第一条数据的msgid(即数据库中得前一条记录)
     * @param preMsgTime     上一页中得第一条数据的timestamp
     * @param resultAsc      结果是否升序
     * @param readStat       当前页是否已读 MsgInfo.MSG_READ_STAT_IGNORE(表示忽略)
     *                       MsgInfo.MSG_READ_STAT_READED(表示查询已读)
     *                       MsgInfo.MSG_READ_STAT_UNREAD(表示查询未读)
     * @param extra          消息类型
     * @return
     */
    public List<MsgInfo> getMsgInfos(String conversationId, int pagesize, String preMsgId, String preMsgTime,
                                     long preMsgOrderNum, boolean resultAsc, int readStat, String extra) {
        // No grouping, and neither the user's own messages nor any extra value is excluded.
        return getMsgInfos(conversationId, pagesize, preMsgId, preMsgTime,
                preMsgOrderNum, resultAsc, readStat, extra, false,
                false, null);
    }

    /**
     * @param conversationId
     * @param pagesize
     * @param preMsgId       上一页中得第一条数据的msgid(即数据库中得前一条记录)
     * @param preMsgTime     上一页中得第一条数据的timestamp
     * @param resultAsc      结果是否升序
     * @param readStat       当前页是否已读 MsgInfo.MSG_READ_STAT_IGNORE(表示忽略)
     *                       MsgInfo.MSG_READ_STAT_READED(表示查询已读)
     *                       MsgInfo.MSG_READ_STAT_UNREAD(表示查询未读)
     * @param groupByExtra   是否分组查询
     * @return
     */
    public List<MsgInfo> getMsgInfos(String conversationId, int pagesize, String preMsgId, String preMsgTime,
                                     long preMsgOrderNum, boolean resultAsc, int readStat, String extra, boolean groupByExtra,
                                     boolean exceptMySelf, String exceptExtra) {

        // Chat search is off.
        return getMsgInfos(conversationId, pagesize, preMsgId, preMsgTime,
                preMsgOrderNum, resultAsc, readStat,
                extra, groupByExtra,
                exceptMySelf, exceptExtra, false, null);
    }

    /**
     * 根据消息内容获取消息(目前只提供文本类消息)
     *
     * @param conversationId
     * @param pagesize
     * @param preMsgId       上一页中得第一条数据的msgid(即数据库中得前一条记录)
     * @param preMsgTime     上一页中得第一条数据的timestamp
     * @param resultAsc      结果是否升序
     * @param readStat       当前页是否已读 MsgInfo.MSG_READ_STAT_IGNORE(表示忽略)
     *                       MsgInfo.MSG_READ_STAT_READED(表示查询已读)
     *                       MsgInfo.MSG_READ_STAT_UNREAD(表示查询未读)
     * @param extra          消息类型
     * @param groupByExtra   是否分组查询
     * @param forChatSearch  是否用于查询聊天记录
     * @param chatSearchContent 聊天记录查询关键字
     * @return
     */
    public List<MsgInfo> getMsgInfos(String conversationId, int pagesize, String preMsgId, String preMsgTime,
                                     long preMsgOrderNum, boolean resultAsc, int readStat,
                                     String extra, boolean groupByExtra,
                                     boolean exceptMySelf, String exceptExtra, boolean forChatSearch, String chatSearchContent) {

        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(),
                conversationId);

        // A conversation without a table returns an empty list without querying.
        if (!ifExistTableName(msgTableName)) {
            return msgInfos;
        }

        // whereFlag records whether WHERE has been written yet. Each optional filter is prefixed
        // with WHERE the first time and with AND after that, and selectionArgs receives its bound
        // values in the same order the placeholders appear.
        boolean whereFlag = false;
        StringBuilder sqlBuilder = new StringBuilder("SELECT * FROM ").append(msgTableName);
        List<String> selectionArgs = new ArrayList<String>();

            /*
             * 全文搜索聊天记录
             */
        if(forChatSearch && chatSearchContent != null) {

            if(whereFlag){
                sqlBuilder.append(" AND ");
            }else {
                sqlBuilder.append(" WHERE ");
                whereFlag = true;
            }

            // Search limits results to msg_type '1' and a substring match on content. The keyword
            // is wrapped in % and bound, so "hi" becomes "%hi%".
            sqlBuilder.append(FIELD_MSG_TYPE).append(" = '").append("1").append("' ")
                    .append(" AND ")
                    .append(FIELD_MSG_CONTENT).append(" LIKE ? ");
            selectionArgs.add("%" + chatSearchContent + "%");

        }

        // Keyset paging applies only when both preMsgId and preMsgTime are non-null, although
        // preMsgId itself does not appear in the condition.
        if (preMsgId != null && preMsgTime != null) {

            if (whereFlag) {
                sqlBuilder.append(" AND ");
            } else {
                sqlBuilder.append(" WHERE ");
                whereFlag = true;
            }

            // A row qualifies if its timestamp compares below preMsgTime, or equals preMsgTime
            // with an order_num below preMsgOrderNum. preMsgTime is bound twice, once for each
            // comparison, which matches the DESC ordering used below.
            sqlBuilder.append(" (").append(FIELD_MSG_TIMESTAMP).append(" < ? ").
                    append(" OR (").append(FIELD_MSG_TIMESTAMP).append(" = ? ")
                    .append(" AND ").append(FIELD_MSG_ORDER_NUM).append(" < ' ").append(preMsgOrderNum).append(" ')) ");
            selectionArgs.add(preMsgTime);
            selectionArgs.add(preMsgTime);
        }
        //目标页是否已读
        if (readStat == MsgInfo.MSG_READ_STAT_READED
                || readStat == MsgInfo.MSG_READ_STAT_UNREAD) {

            if (whereFlag) {
                sqlBuilder.append(" AND ");
            } else {
                sqlBuilder.append(" WHERE ");
                whereFlag = true;
            }
            if (readStat == MsgInfo.MSG_READ_STAT_READED) {
                sqlBuilder.append(FIELD_MSG_READTIME).append(" > '").append("0").append("' ");
            } else if (readStat == MsgInfo.MSG_READ_STAT_UNREAD) {
                sqlBuilder.append(FIELD_MSG_READTIME).append(" = '").append("0").append("' ");
            }
        }
        //排除指定extra的消息
        if (exceptExtra != null) {

            // Rows whose extra equals exceptExtra are left out. Rows with a NULL extra also drop
            // out, because != against NULL is not true in SQL.
            if (whereFlag) {
                sqlBuilder.append(" AND ");
            } else {
                sqlBuilder.append(" WHERE ");
                whereFlag = true;
            }

            sqlBuilder.append(FIELD_MSG_EXTRA).
                    append(" != ?");
            selectionArgs.add(exceptExtra);
        }
        //指定extra的消息
        if (extra != null) {

            if (whereFlag) {
                sqlBuilder.append(" AND ");
            } else {
                sqlBuilder.append(" WHERE ");
                whereFlag = true;
            }

            sqlBuilder.append(FIELD_MSG_EXTRA).
                    append(" = ? ");
            selectionArgs.add(extra);
        }
        //不统计我发的消息
        if (exceptMySelf) {

            // Leaves out rows sent by the logged-in user.
            if (whereFlag) {
                sqlBuilder.append(" AND ");
            } else {
                sqlBuilder.append(" WHERE ");
                whereFlag = true;
            }

            sqlBuilder.append(FIELD_MSG_FROMID).
                    append(" != ?");
            selectionArgs.add(LoginManager.loginUserInfo.getId());
        }
        //根据extra分组
        if (groupByExtra) {
            // Grouping on extra collapses the rows to one per distinct extra value before the
            // ordering and the limit apply.
            sqlBuilder.append(" GROUP BY ").append(FIELD_MSG_EXTRA);
        }

        // Orders newest first, with order_num and then msg_id breaking ties, so LIMIT keeps the
        // newest pagesize rows. Passing the first row of the previous page as the anchor then
        // walks backward page by page.
        sqlBuilder.append(" ORDER BY ").append(FIELD_MSG_TIMESTAMP).append(" DESC,")
                .append(FIELD_MSG_ORDER_NUM).append(" DESC,")
                .append(FIELD_MSG_ID).append(" DESC ");

        // Takes rows from offset 0. A pagesize of 1 yields just the newest matching message, which
        // is how deleteMsg and updateConversationContent use it.
        sqlBuilder.append(" LIMIT 0,")
                .append(pagesize);

        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = database.rawQuery(sqlBuilder.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]));
            while (cursor.moveToNext()) {
                MsgInfo info = cursorToMessage(cursor);
                msgInfos.add(info);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // resultAsc reverses the page so callers get it oldest first, while the query still picks
        // the newest rows.
        if (resultAsc) {
            return getInvertMsgInfos(msgInfos);
        }

        return msgInfos;
    }


    public boolean ifExistTableName(String tableName) {
        boolean flag = false;
        try {
            SQLiteDatabase database = WmDbHelper.getInstance()
                    .getSqliteDatabase();
            // Looks the exact name up in sqlite_master. Any object with that name counts, and a
            // query error reads as false.
            String sql = "SELECT 1 FROM sqlite_master WHERE name = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 对消息list 进行翻转
     *
     * @param msgInfos
     * @return
     */
    private List<MsgInfo> getInvertMsgInfos(List<MsgInfo> msgInfos) {
        // Builds a new list in reverse order and leaves the input list unchanged.
        List<MsgInfo> invertMsgInfos = new ArrayList<MsgInfo>();
        int l = msgInfos.size();
        for (int i = l - 1; i >= 0; i--) {
            invertMsgInfos.add(msgInfos.get(i));
        }
        return invertMsgInfos;
    }

    /**
     * @param msgId
     * @param conversationId
     */
    public synchronized void deleteMsg(String msgId, String conversationId) {
        // Fetches the newest message before deleting, because after the DELETE the row can no
        // longer be compared. The preMsgOrderNum of 1 has no effect since no anchor is given.
        List<MsgInfo> msgInfos = getMsgInfos(conversationId, 1, null, null, 1, true);
        boolean isLastMsg = false;
        // isLastMsg holds only when the message being deleted is the conversation's newest.
        if (msgInfos.size() > 0 && msgInfos.get(0).getMsg_id().equals(msgId)) {
            isLastMsg = true;
        }

        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(),conversationId);

        if (!ifExistTableName(msgTableName)) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            String sql = "DELETE FROM " + msgTableName + " WHERE "
                    + FIELD_MSG_ID + " = ?;";
            database.execSQL(sql, new Object[]{msgId});
            // Only deleting the newest message changes which message the conversation shows as its
            // latest, so only then is the conversation refreshed.
            if (isLastMsg) {
                updateConversationContent(conversationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateConversationContent(String conversationId) {
        // With pagesize 1 and no anchor, this is the newest remaining message. The list is empty
        // once the table is empty or missing.
        List<MsgInfo> msgInfos = getMsgInfos(conversationId, 1, null, null, 1, true);
        // If a message remains, ChatUtil.checkAndUpdateCommonConversation receives it as the new
        // latest message. Otherwise the conversation record is cleared, and observers are notified
        // with empty content only when clearing reports success.
        if (msgInfos != null && msgInfos.size() > 0) {
            //设置最后一条文本内容
            ChatUtil.checkAndUpdateCommonConversation(conversationId,
                    msgInfos.get(0), false, false);
        } else {
            if (ConversationTbl.getInstance().clearConversationRecord(conversationId)) {
                ObserverManager.getInstance().notifyConversationMsgChangeObservers(conversationId, "");
            }
        }

    }

    /**
     * 根据uid 和消息类型 获取消息
     *
     * @param uid
     * @param types
     * @return
     */
    public List<MsgInfo> getMsgInfosByUid(String uid, int... types) {
        // The uid serves as the conversation id when building the table name.
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(), uid);
        String t = "";
        // Each type is quoted into the IN list, so types 1 and 3 give "msg_type IN('1','3')". With
        // no types the query has no WHERE and returns every row, in no specified order.
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                t += ",";
            }
            t += "'" + types[i] + "'";
        }
        String x = "";
        if (!t.equals("")) {
            x = FIELD_MSG_TYPE + " IN(" + t + ")";
        }
        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        String sql = "SELECT * FROM " + msgTableName + (x.equals("") ? "" : " WHERE " + x);
        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            // No arguments are bound because the types are written into the SQL text.
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                MsgInfo info = cursorToMessage(cursor);
                msgInfos.add(info);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return msgInfos;
    }


    /**
     * 根据群id和消息类型 获取消息
     */
    public List<MsgInfo> getMsgInfosByGroupId(String gid, int... types) {
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(), gid);
        String t = "";
        // Builds the same quoted type list as getMsgInfosByUid.
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                t += ",";
            }
            t += "'" + types[i] + "'";
        }
        String x = "";
        if (!t.equals("")) {
            x = " AND msg_type IN(" + t + ")";
        }
        List<MsgInfo> msgInfos = new ArrayList<MsgInfo>();
        // Keeps rows sent from or to gid that are owned by the logged-in user and whose msg_type
        // is in the list.
        String sql = "SELECT * FROM " + msgTableName + " WHERE (("
                + FIELD_MSG_FROMID + " = ?) OR (" + FIELD_MSG_TOID
                + " = ?))" + " AND " + FIELD_MSG_OWNER + " =?" + " AND "
                + FIELD_MSG_TYPE + " IN(" + t + ") " + x;

        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            // gid is bound twice, once for the sender test and once for the recipient test,
            // followed by the logged-in user's id for the owner test.
            Cursor cursor = database.rawQuery(sql, new String[]{gid, gid,
                    LoginManager.loginUserInfo.getId()});
            while (cursor.moveToNext()) {
                MsgInfo info = cursorToMessage(cursor);
                msgInfos.add(info);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return msgInfos;
    }

    /**
     * 根据消息id、获取该消息
     *
     * @param msgId
     * @param conversationId
     * @return
     */
    public MsgInfo getMsgInfo(String msgId, String conversationId) {
        String msgTableName = getMsgTableName(
                LoginManager.loginUserInfo.getId(), conversationId);
        // Stays null when the row is missing, the table is missing, or the query fails.
        MsgInfo msgInfo = null;
        SQLiteDatabase database = null;
        try {
            database = WmDbHelper.getInstance().getSqliteDatabase();
            String sql = "SELECT * FROM " + msgTableName + " WHERE "
                    + FIELD_MSG_ID + " = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{msgId});
            if (cursor.moveToNext()) {
                msgInfo = cursorToMessage(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgInfo;
    }

    public MsgInfo cursorToMessage(Cursor cursor) {
        // Reads the cursor's current row without moving it; callers position the cursor and close
        // it. Columns are looked up by name, so the query must select all of them, as SELECT *
        // does. timestamp is read as a string, while readtime and order_num are read as longs.
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.setMsg_id(cursor.getString(cursor.getColumnIndex(FIELD_MSG_ID)));
        msgInfo.setFrom_id(cursor.getString(cursor.getColumnIndex(FIELD_MSG_FROMID)));
        msgInfo.setTo_id(cursor.getString(cursor.getColumnIndex(FIELD_MSG_TOID)));
        msgInfo.setMsg_type(cursor.getInt(cursor.getColumnIndex(FIELD_MSG_TYPE)));
        msgInfo.setMsg(cursor.getString(cursor.getColumnIndex(FIELD_MSG_CONTENT)));
        msgInfo.setExtra(cursor.getString(cursor.getColumnIndex(FIELD_MSG_EXTRA)));
        msgInfo.setTimestamp(cursor.getString(cursor.getColumnIndex(FIELD_MSG_TIMESTAMP)));
        msgInfo.setSend_status(cursor
                .getInt(cursor.getColumnIndex(FIELD_MSG_SEND_STATUS)));
        msgInfo.setOwner(cursor.getString(cursor.getColumnIndex(FIELD_MSG_OWNER)));
        msgInfo.setProcessed(cursor.getInt(cursor
                .getColumnIndex(FIELD_MSG_PROCESSED)));
        msgInfo.setThumbnailPath(cursor.getString(cursor
                .getColumnIndex(FIELD_MSG_THUMBNAIL)));
        msgInfo.setAudio_readtime(cursor.getString(cursor
                .getColumnIndex(FIELD_MSG_AUDIO_READTIME)));
        msgInfo.setExtendMsg(cursor.getString(cursor
                .getColumnIndex(FIELD_MSG_EXTEND_MSG)));

        msgInfo.setPicPraised(cursor.getInt(cursor.getColumnIndex(FIELD_MSG_PIC_PRAISED)));
        msgInfo.setReadTime(cursor.getLong(cursor.getColumnIndex(FIELD_MSG_READTIME)));
        msgInfo.setSubType(cursor.getString(cursor
                .getColumnIndex(FIELD_MSG_SUBTYPE)));
        msgInfo.setMessageIden(cursor.getString(cursor.getColumnIndex(
                FIELD_MSG_MESSAGE_IDEN
        )));
        msgInfo.setFlag(cursor.getInt(cursor.getColumnIndex(
                FIELD_MSG_FLAG)));

        msgInfo.setServerMsgId(cursor.getString(cursor.getColumnIndex(
                FIELD_MSG_SERVER_MSGID
        )));

        msgInfo.setOrderNum(cursor.getLong(cursor.getColumnIndex(
                FIELD_MSG_ORDER_NUM
        )));

        return msgInfo;
    }

    public String getMsgTableName(String myUid, String suffix) {
        // For user "42" and conversation "1001" this gives "message_t_42_1001". The result is
        // concatenated into SQL unquoted throughout this class.
        String tableName = TABLE_MSG_PRE + "_" + myUid + "_" + suffix;
        return tableName;
    }

    /**
     * 创建消息表
     *
     * @param tableName
     * @return
     */
    public synchronized boolean createMsgTable(String tableName) {

        // The column defaults give processed 1, pic_praised MsgInfo.PIC_PRAISED_DEFAULT, readtime
        // '0', flag 0 and order_num 0 whenever an insert leaves those columns out.
        boolean flag = false;
        // Plain CREATE TABLE without IF NOT EXISTS, so calling it for an existing table fails, is
        // logged and returns false; addMsg checks for the table first. msg_id is the primary key
        // that the REPLACE in addMsg relies on.
        String sql = "CREATE TABLE " + tableName + " ("
                + FIELD_MSG_ID + " VARCHAR PRIMARY KEY, "
                + FIELD_MSG_FROMID + " VARCHAR, "
                + FIELD_MSG_TOID + " VARCHAR, "
                + FIELD_MSG_TYPE + " VARCHAR, "
                + FIELD_MSG_CONTENT + " VARCHAR, "
                + FIELD_MSG_EXTRA + " VARCHAR, "
                + FIELD_MSG_TIMESTAMP + " VARCHAR,"
                + FIELD_MSG_SEND_STATUS + " INTEGER,"
                + FIELD_MSG_OWNER + " VARCHAR,"
                + FIELD_MSG_PROCESSED + " INTEGER DEFAULT 1,"
                + FIELD_MSG_THUMBNAIL + " VARCHAR,"
                + FIELD_MSG_AUDIO_READTIME + " VARCHAR,"
                + FIELD_MSG_EXTEND_MSG + " VARCHAR,"
                + FIELD_MSG_PIC_PRAISED + " INTEGER DEFAULT " + MsgInfo.PIC_PRAISED_DEFAULT + ","
                + FIELD_MSG_READTIME + " VARCHAR DEFAULT '0' ,"
                + FIELD_MSG_SUBTYPE + " VARCHAR ,"
                + FIELD_MSG_MESSAGE_IDEN + " VARCHAR,"
                + FIELD_MSG_FLAG + " INTEGER DEFAULT 0,"
                + FIELD_MSG_SERVER_MSGID + " VARCHAR,"
                + FIELD_MSG_ORDER_NUM + " INTEGER DEFAULT 0"

                + ")";
        try {
            SQLiteDatabase database = WmDbHelper
                    .getInstance().getSqliteDatabase();
            database.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            // Creation errors are only logged, and the false result is the caller's sole signal
            // that the table is missing.
            Log.e(TAG, e.toString());
        }
        return flag;
    }
}
