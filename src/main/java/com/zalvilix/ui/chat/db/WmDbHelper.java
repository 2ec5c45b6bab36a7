/*
 * Opens the single SQLite database named by DB_NAME at schema version 2 and lays out its tables.
 * getInstance lazily builds one shared helper whose constructor opens the database at once, and
 * the table classes run their queries on the handle from getSqliteDatabase. On a fresh install
 * onCreate builds every table; on a database still at version 1, onUpgrade only adds
 * user_common_store.
 */
package com.zalvilix.ui.chat.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalvilix.ui.chat.core.login.LoginManager;
import com.zalvilix.ui.chat.db.tables.BusinessIdCacheTbl;
import com.zalvilix.ui.chat.db.tables.ConversationTbl;
import com.zalvilix.ui.chat.db.tables.TargetSettingTbl;

public class WmDbHelper extends SQLiteOpenHelper {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile WmDbHelper wmDbHelper;
    private SQLiteDatabase mSqLiteDatabase;

    public static WmDbHelper getInstance() {
        if (wmDbHelper == null) {
            synchronized (WmDbHelper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two helpers.
                if (wmDbHelper == null) {
                    wmDbHelper = new WmDbHelper();
                }
            }
        }
        return wmDbHelper;
    }

    private WmDbHelper() {
        // LoginManager.applicationContext is read on the first getInstance call, so it must
        // already hold a context by then.
        super(LoginManager.applicationContext, DB_NAME, null, DB_VERSION);
        // Opening here runs onCreate or onUpgrade right away when needed, and callers of
        // getSqliteDatabase share this one long-lived handle, which this class never closes.
        mSqLiteDatabase = getReadableDatabase();
    }

    public SQLiteDatabase getSqliteDatabase() {
        return mSqLiteDatabase;
    }

    private static final String DB_NAME = "db_wmoc";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the next
     * open, so each new step needs its own oldVersion branch there.
     */
    private static int DB_VERSION = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create conversation table
        db.execSQL(ConversationTbl.SQL_CREATE);
        // create target table
        db.execSQL(TargetSettingTbl.SQL_CREATE);
        // create drafts table
        String sql = "CREATE TABLE drafts ("
                + "target VARCHAR,"
                + "sender VARCHAR,"
                + "content VARCHAR DEFAULT ''"
                + ",CONSTRAINT pk_df PRIMARY KEY (target,sender)"
                + ")";
        // Drafts are keyed by the pair (target, sender), so there is at most one draft row per
        // pair.
        db.execSQL(sql);
        // create user table
        sql = "CREATE TABLE weimi_user ("
                + "_id VARCHAR PRIMARY KEY,"
                + "nickname VARCHAR,"
                + "avatar VARCHAR,"
                + "background VARCHAR,"
                + "birthdate VARCHAR,"
                + "gender VARCHAR,"
                + "description VARCHAR,"
                + "school VARCHAR,"
                + "company VARCHAR,"
                + "career VARCHAR,"
                + "interests VARCHAR,"
                + "level INTEGER)";
        db.execSQL(sql);
        // create group table
        sql = "CREATE TABLE weimi_group ("
                + "_id VARCHAR PRIMARY KEY,"
                + "name VARCHAR,"
                + "description VARCHAR,"
                + "avatar VARCHAR,"
                + "background VARCHAR,"
                + "address VARCHAR,"
                + "lon VARCHAR,"
                + "lat VARCHAR,"
                + "member_count INTEGER,"
                + "max_member_count INTEGER,"
                + "cat1 INTEGER DEFAULT -1,"
                + "captain VARCHAR,"
                + "lastly_users VARCHAR,"
                + "temp_name VARCHAR,"
                + "temp_avatar VARCHAR,"
                + "region VARCHAR,"
                + "level INTEGER DEFAULT -1,"
                + "cat2 INTEGER DEFAULT -1,"
                + "create_time VARCHAR,"
                + "parent_id VARCHAR,"
                + "groupSettings VARCHAR,"
                + "need_pay INTEGER DEFAULT 0,"
                + "props VARCHAR)";
        db.execSQL(sql);

        //create conversation flag table
        sql = "CREATE TABLE ccfg("
                + "conversation_id VARCHAR PRIMARY KEY,"
                + "owner VARCHAR,"
                + "flag INTEGER"
                + ")";
        // Same schema as ConversationCurrentFlagTbl.SQL_CREATE; keep both in step, since that
        // class reads and writes this table.
        db.execSQL(sql);

        //create suser table
        db.execSQL("CREATE TABLE table_suser (id VARCHAR,owner VARCHAR,desc VARCHAR,icon VARCHAR,CONSTRAINT pk_suser PRIMARY KEY (id,owner));");

        //create business_id cache table
        db.execSQL(BusinessIdCacheTbl.SQL_CREATE);

        // updateDbBeforeV2 also creates this table for databases upgraded from version 1, so a
        // change here must be made there as well.
        sql = "CREATE TABLE user_common_store ("
                + "key VARCHAR,"
                + "owner VARCHAR,"
                + "col1 VARCHAR"
                + ", CONSTRAINT pk_ucs PRIMARY KEY (key,owner)"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a version 1 file opened by this version 2 helper arrives with oldVersion 1 and
        // newVersion 2, passes both checks and gets user_common_store.
        if (oldVersion < newVersion) {
            if (oldVersion < 2) {
                try {
                    updateDbBeforeV2(db);
                } catch (Exception e) {
                    // A failing statement, such as the table already existing, is only logged, so
                    // onUpgrade returns normally, the stored version still moves to 2 and the step
                    // is not retried.
                    Log.w("", e.toString());
                }
            }
        }

    }

    private void updateDbBeforeV2(SQLiteDatabase db) {
        String sql = "CREATE TABLE user_common_store ("
                + "key VARCHAR,"
                + "owner VARCHAR,"
                + "col1 VARCHAR"
                + ", CONSTRAINT pk_ucs PRIMARY KEY (key,owner)"
                + ")";
        db.execSQL(sql);
    }
}
