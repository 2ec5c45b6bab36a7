/*
 * Stores records keyed by id together with owner in table_suser, each with a description and an
 * icon. getSuser reads one record back for an (id, owner) pair, and addSuser inserts or overwrites
 * one. Both use the database taken from WmDbHelper, and getInstance hands out one shared accessor.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilix.ui.chat.bean.Suser;
import com.zalvilix.ui.chat.db.WmDbHelper;

public class SuserTbl {
    /*********
     *******公众号信息*****
     *********/
    public static final String TABLE_SUSER = "table_suser";
    public static final String FIELD_SUSER_ID = "id";
    public static final String FIELD_SUSER_OWNER = "owner";
    public static final String FIELD_SUSER_DESC = "desc";
    public static final String FIELD_SUSER_ICON = "icon";
    /**
     * ID+所属人
     */

    public static final String SQL_CREATE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_SUSER)
            .append(" (")
            .append(FIELD_SUSER_ID)
            .append(" VARCHAR,")
            .append(FIELD_SUSER_OWNER)
            .append(" VARCHAR,")
            .append(FIELD_SUSER_DESC)
            .append(" VARCHAR,")
            .append(FIELD_SUSER_ICON)
            .append(" VARCHAR,")
            .append("CONSTRAINT pk_suser PRIMARY KEY (")
            .append(FIELD_SUSER_ID)
            .append(",")
            .append(FIELD_SUSER_OWNER)
            .append("));")
            .toString();

    private static SuserTbl suserTbl;

    private SuserTbl() {
    }

    /**
     * Creates the single accessor lazily. The repeated null check under the class lock keeps a
     * thread that waited from building a second instance.
     */
    public static SuserTbl getInstance() {
        if (suserTbl == null) {
            synchronized (SuserTbl.class) {
                if (suserTbl == null) {
                    suserTbl = new SuserTbl();
                }
            }
        }
        return suserTbl;
    }

    /**
     * Both id and owner are needed, since together they form the key. Returns null when no row
     * matches or when the query throws; a found row fills all four fields of the new Suser.
     */
    public Suser getSuser(String id, String owner) {
        Suser suser = null;
        String sql = new StringBuilder().append("SELECT * FROM ")
                .append(TABLE_SUSER).append(" WHERE ")
                .append(FIELD_SUSER_ID).append(" = ? AND ")
                .append(FIELD_SUSER_OWNER).append(" = ?").toString();
        SQLiteDatabase db = null;
        try {

            db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] {id, owner});
            if (cursor.moveToNext()) {
                suser = new Suser();
                suser.id = cursor.getString(cursor.getColumnIndex(FIELD_SUSER_ID));
                suser.owner = cursor.getString(cursor.getColumnIndex(FIELD_SUSER_OWNER));
                suser.desc = cursor.getString(cursor.getColumnIndex(FIELD_SUSER_DESC));
                suser.icon = cursor.getString(cursor.getColumnIndex(FIELD_SUSER_ICON));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suser;
    }

    /**
     * synchronized makes writes through this accessor run one at a time. A null scrip returns
     * false without touching the database; otherwise true means execSQL ran without throwing.
     */
    public synchronized boolean addSuser(Suser scrip) {
        boolean isSuc = false;
        if (scrip != null) {
            SQLiteDatabase db = null;
            try {
                // REPLACE deletes any row with the same (id, owner) pair before inserting. A
                // second call with a new desc or icon therefore leaves one updated record, not a
                // duplicate.
                String sql = new StringBuilder()
                        .append("REPLACE INTO ").append(TABLE_SUSER)
                        .append(" (")
                        .append(FIELD_SUSER_ID).append(",")
                        .append(FIELD_SUSER_OWNER).append(",")
                        .append(FIELD_SUSER_DESC).append(",")
                        .append(FIELD_SUSER_ICON)
                        .append(") VALUES(?,?,?,?);")
                        .toString();
                db = WmDbHelper.getInstance().getSqliteDatabase();

                // The bind values follow the column order named in the statement: id, owner, desc,
                // icon.
                Object[] executeArgs = new Object[] {scrip.id, scrip.owner,
                        scrip.desc, scrip.icon};
                db.execSQL(sql, executeArgs);
                isSuc = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isSuc;
    }
}
