/*
 * Stores one message draft per (target, sender) pair in the SQLite "drafts" table and reads it
 * back. SQL_CREATE defines the table with a composite primary key, getInstance hands out one
 * shared accessor, replaceDrafts writes a draft and getDrafts fetches it. Both methods take the
 * open database from WmDbHelper on each call, so the helper must already be able to supply one.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilix.ui.chat.bean.Drafts;
import com.zalvilix.ui.chat.db.WmDbHelper;

public class DraftTbl {
    public static final String TABLE_DF_NAME = "drafts";
    public static final String FIELD_DF_TARGET = "target";
    public static final String FIELD_DF_SENDER = "sender";
    public static final String FIELD_DF_CONTENT = "content";
    /**
     * The composite key on target and sender allows at most one row per pair. content falls back
     * to an empty string only when an insert leaves that column out.
     */
    public static final String SQL_CREATE = new StringBuilder("CREATE TABLE ")
            .append(TABLE_DF_NAME)
            .append(" (")
            .append(FIELD_DF_TARGET)
            .append(" VARCHAR,")
            .append(FIELD_DF_SENDER)
            .append(" VARCHAR,")
            .append(FIELD_DF_CONTENT)
            .append(" VARCHAR DEFAULT '',CONSTRAINT pk_df PRIMARY KEY (")
            .append(FIELD_DF_TARGET)
            .append(",")
            .append(FIELD_DF_SENDER)
            .append("))")
            .toString();
    private static DraftTbl draftTbl;

    private DraftTbl() {
    }

    /**
     * Creates the single accessor lazily. The second null check runs under the class lock, so a
     * thread that waited on the lock does not build another instance.
     */
    public static DraftTbl getInstance() {
        if (draftTbl == null) {
            synchronized (DraftTbl.class) {
                if (draftTbl == null) {
                    draftTbl = new DraftTbl();
                }
            }
        }
        return draftTbl;
    }


    /**
     * 插入或者更新
     */
    public synchronized boolean replaceDrafts(Drafts drafts) {
        boolean isSuc = false;
        // REPLACE deletes any row with the same (target, sender) key and then inserts the new one,
        // so saving twice for the same pair keeps only the latest content.
        String sql = new StringBuilder("REPLACE INTO ").append(TABLE_DF_NAME).append("(").append(FIELD_DF_TARGET)
                .append(",").append(FIELD_DF_SENDER).append(",").append(FIELD_DF_CONTENT).append(") VALUES")
                .append("(?,?,?)").toString();
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            Object[] executeArgs = new Object[] {drafts.getTarget(), drafts.getSender(), drafts.getContent()};
            db.execSQL(sql, executeArgs);
            // Reached only if execSQL did not throw. Any exception, including a null drafts
            // failing on its getters, leaves the result false.
            isSuc = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    public Drafts getDrafts(String target, String sender) {
        Drafts drafts = null;
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            String sql = new StringBuilder().append("SELECT ").append("*").append(" FROM ").append(TABLE_DF_NAME).append(" WHERE ")
                    .append(FIELD_DF_TARGET).append(" = ").append("? ").append(" AND ").append(FIELD_DF_SENDER).append(" = ")
                    .append("? ").toString();
            Cursor cursor = db.rawQuery(sql, new String[] {target, sender});
            // The key is unique, so at most one row comes back. With no row the method returns
            // null, the same as on an error.
            if (cursor.moveToNext()) {
                drafts = new Drafts();
                drafts.setTarget(cursor.getString(cursor.getColumnIndex(FIELD_DF_TARGET)));
                drafts.setSender(cursor.getString(cursor.getColumnIndex(FIELD_DF_SENDER)));
                drafts.setContent(cursor.getString(cursor.getColumnIndex(FIELD_DF_CONTENT)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drafts;
    }


}
