/*
 * Persists per-conversation settings (stick time, remind mode and whether to show group nicknames)
 * in a SQLite table keyed by target id and owner uid, using the shared WmDbHelper database. Reads
 * go through getTargetSetting or getRemind. Writes all end in addTargetSetting, which rewrites the
 * whole row and, for ids starting with "G", also moves the matching conversation under a parent
 * chosen by the remind value. setRemind(id, owner, remind) reads the existing row first so that
 * the rewrite does not reset the other columns.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilix.ui.chat.bean.Conversation;
import com.zalvilix.ui.chat.bean.GroupInfo;
import com.zalvilix.ui.chat.bean.TargetSetting;
import com.zalvilix.ui.chat.core.CacheManager;
import com.zalvilix.ui.chat.db.WmDbHelper;
import com.zalvilix.wchat.GroupIdConv;

/**
 * 
 * @ClassName: TargetSettingTbl.java
 * @Description: 目前支持设置免打扰
 * 
 */
public class TargetSettingTbl {
    public static final String TABLE_TS_NAME = "target_setting";

    public static final String FIELD_TS_ID = "id";// 目标id：群id以G开头，单聊id：对方的uid
    public static final String FIELD_TS_OWNER = "owner";// 设置者：自己的uid
    public static final String FIELD_TS_STICKTIME = "sticktime";// 置顶时间
    public static final String FIELD_TS_REMIND = "remind";// 消息免打扰
    public static final String FIELD_TS_SHOW_GNICK = "show_gnick";// 是否显示群昵称

    /**
     * The composite primary key (id, owner) gives each user one row per target, and a clash on it
     * is what makes the REPLACE statement overwrite a row rather than add one. Columns left out of
     * an insert take the defaults given here.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_TS_NAME + " ("
            + FIELD_TS_ID + " VARCHAR,"
            + FIELD_TS_OWNER + " VARCHAR,"
            + FIELD_TS_STICKTIME + " VARCHAR DEFAULT '0',"
            + FIELD_TS_REMIND + " INTEGER DEFAULT " + TargetSetting.REMIND_DEFALUT + ","
            + FIELD_TS_SHOW_GNICK + " INTEGER DEFAULT 1,"
            + "CONSTRAINT pk_t2 PRIMARY KEY (" + FIELD_TS_ID + "," + FIELD_TS_OWNER + ")" + ")";
    private static TargetSettingTbl targetSettingTbl;

    private TargetSettingTbl() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static TargetSettingTbl getInstance() {
        if (targetSettingTbl == null) {
            synchronized (TargetSettingTbl.class) {
                if (targetSettingTbl == null) {
                    targetSettingTbl = new TargetSettingTbl();
                }
            }
        }
        return targetSettingTbl;
    }

    /**
     * Returns the stored row for this target and owner, or null when there is none or the query
     * throws. Only the first row is read, since the primary key allows at most one.
     */
    public TargetSetting getTargetSetting(String targetId, String owner) {
        TargetSetting targetSetting = null;
        String sql = "SELECT * FROM " + TABLE_TS_NAME
                + " WHERE " + FIELD_TS_ID + " = ?"
                + " AND " + FIELD_TS_OWNER + " = ?"
                + " ;";
        SQLiteDatabase db = null;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { targetId, owner });
            if (cursor.moveToNext()) {
                targetSetting = cursorToTargetSetting(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSetting;

    }

    /**
     * 
     * @Description: 设置消息免打扰：根据指定id，查找和指定用户是否有相应数据，如果有仅仅设置其中一个免打扰；如果没有，按默认设置信息一起插入。
     * @param id
     * @param owner
     * @param remind
     * @return
     */
    public synchronized boolean setRemind(String id,
            String owner , int remind) {
        // Reading first matters because REPLACE rewrites all five columns. Building a fresh
        // default object while a row exists would reset its stick time and group-nick flag.
        TargetSetting targetSetting = getTargetSetting(id, owner);
        if (targetSetting == null) {
            // The default object carries no id or owner, so both are set here before saving.
            targetSetting = createTargetSettingObjByDefault(id);
            targetSetting.setId(id);
            targetSetting.setOwner(owner);
        }
        return setRemind(targetSetting , remind);
    }

    /**
     * 
     * @Description: 设置消息免打扰，并保存该设置
     * @param targetSetting
     * @param remind
     * @return
     */
    public synchronized boolean setRemind(TargetSetting targetSetting , int remind) {
        targetSetting.setRemind(remind);
        return addTargetSetting(targetSetting);
    }

    /**
     * Returns true only if the REPLACE and any conversation-parent update both finish without
     * throwing. If the parent update throws after the row was written, the row stays but false is
     * returned.
     */
    public synchronized boolean addTargetSetting(TargetSetting targetSetting) {
        boolean ret = false;
        String sql = getAddTargetSettingSqlStr();
        SQLiteDatabase db = null;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            db.execSQL(sql, getAddTargetSettingExecArgs(targetSetting));
            // 如果是群，需要按是否免打扰设置其会话的上级
            if (targetSetting.getId().startsWith("G")) {
                // REMIND_CLOSE puts the group conversation under parent "B1". Every other remind
                // value puts it under Conversation.PARENT_TOP.
                if(targetSetting.getRemind() == TargetSetting.REMIND_CLOSE) {
                    ConversationTbl.getInstance().setConversationParent(targetSetting.getId(), "B1");
                } else {
                    ConversationTbl.getInstance().setConversationParent(targetSetting.getId(), Conversation.PARENT_TOP);
                }
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private Object[] getAddTargetSettingExecArgs(
            TargetSetting targetSetting) {
        // The order must match the column list in getAddTargetSettingSqlStr: id, owner, sticktime,
        // remind, show_gnick.
        return new Object[] {
                targetSetting.getId(),
                targetSetting.getOwner(),
                targetSetting.getSticktime(),
                targetSetting.getRemind(),
                targetSetting.getShowGnick()
        };
    }

    /**
     * Uses the default stick time and group-nick flag, and picks the remind default by prefix: ids
     * starting with "G" get REMIND_UNDIS, all others get REMIND_OPEN. Id and owner are left unset
     * for the caller to fill in.
     */
    public synchronized TargetSetting createTargetSettingObjByDefault(
            String targetId) {
        TargetSetting ts = new TargetSetting();
        ts.setSticktime(TargetSetting.STICKTIME_DEFAULT);
        ts.setShowGnick(TargetSetting.SHOW_GNICK_DEFAULT);
        int remind = TargetSetting.REMIND_UNKNOW;
        if (targetId.startsWith("G")) {
            remind = TargetSetting.REMIND_UNDIS;
        } else {
            remind = TargetSetting.REMIND_OPEN;
        }

        ts.setRemind(remind);
        return ts;
    }

    /**
     * 
     * @Description: 获取消息提醒设置，未设置时按群类型给出默认值
     * @param targetId
     * @param owner
     * @return
     */
    public int getRemind(String targetId, String owner) {
        // Starts at REMIND_DEFALUT, which stays the result when no row matches or the query
        // throws.
        int ret = TargetSetting.REMIND_DEFALUT;
        String sql = "SELECT " + FIELD_TS_REMIND + " FROM " + TABLE_TS_NAME
                + " WHERE " + FIELD_TS_ID + " = ?"
                + " AND " + FIELD_TS_OWNER + " = ?;";
        SQLiteDatabase db = null;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { targetId, owner });
            if (cursor.moveToNext()) {
                ret = cursor.getInt(cursor.getColumnIndex(FIELD_TS_REMIND));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unset value is resolved without writing anything back. A non-group target gets
        // REMIND_OPEN. A group id is converted by GroupIdConv.gidTouid and looked up in
        // CacheManager.groupCache, and only a cached group whose getCat1() is 2 gets REMIND_UNDIS,
        // so a group missing from the cache gets REMIND_OPEN. This differs from
        // createTargetSettingObjByDefault, which gives every "G" id REMIND_UNDIS.
        if (ret == TargetSetting.REMIND_UNKNOW) {
            if (targetId.startsWith("G")) {
                // TODO 这种方式，在没有设置时，只能使用静态数据；怎么处理比较合适呢？
                String groupId = targetId;
                if (targetId.startsWith("G")) {
                    groupId = GroupIdConv.gidTouid(targetId);
                }
                GroupInfo groupInfo = CacheManager.groupCache.get(groupId);
                if (groupInfo != null && groupInfo.getCat1() == 2) {
                    ret = TargetSetting.REMIND_UNDIS;
                } else {
                    ret = TargetSetting.REMIND_OPEN;
                }
            } else {
                ret = TargetSetting.REMIND_OPEN;
            }
        }
        return ret;
    }

    /**
     * SQLite's REPLACE deletes any row that clashes on (id, owner) and inserts the new one, so one
     * statement serves both the first save and later updates.
     */
    private String getAddTargetSettingSqlStr() {
        return "REPLACE INTO "
                + TABLE_TS_NAME
                + " (" + FIELD_TS_ID
                + "," + FIELD_TS_OWNER
                + "," + FIELD_TS_STICKTIME
                + "," + FIELD_TS_REMIND
                + "," + FIELD_TS_SHOW_GNICK
                + ")" + " VALUES "
                + "(?,?,?,?,?)";
    }

    /**
     * Each column is looked up by name, so this works with SELECT * whatever the column order. It
     * needs all five columns in the cursor and the cursor already positioned on a row.
     */
    public TargetSetting cursorToTargetSetting(Cursor cursor) {
        TargetSetting targetSetting = new TargetSetting();
        String id = cursor.getString(cursor.getColumnIndex(FIELD_TS_ID));
        targetSetting.setId(id);
        String owner = cursor.getString(cursor.getColumnIndex(FIELD_TS_OWNER));
        targetSetting.setOwner(owner);
        String sticktime = cursor.getString(cursor
                .getColumnIndex(FIELD_TS_STICKTIME));
        targetSetting.setSticktime(sticktime);
        int remind = cursor.getInt(cursor.getColumnIndex(FIELD_TS_REMIND));
        targetSetting.setRemind(remind);
        int show_gnick = cursor.getInt(cursor
                .getColumnIndex(FIELD_TS_SHOW_GNICK));
        targetSetting.setShowGnick(show_gnick);
        return targetSetting;
    }
}
