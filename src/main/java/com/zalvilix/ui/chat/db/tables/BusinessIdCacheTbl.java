/*
 * Keeps, per owner, the conversation id and message id that a business id maps to, in the
 * business_id_cache table. A lazily built singleton writes entries with REPLACE and reads them
 * back by the (business id, owner) key, both on the shared WmDbHelper handle; WmDbHelper.onCreate
 * runs SQL_CREATE to make the table.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilix.ui.chat.bean.BusinessIdCache;
import com.zalvilix.ui.chat.db.WmDbHelper;

public class BusinessIdCacheTbl {
    public static final String TABLE_BUSINESS_ID_CACHE = "business_id_cache";
    public static final String FIELD_BIC_BID = "business_id";
    public static final String FIELD_BIC_OWNER = "owner";
    public static final String FIELD_BIC_CONVERSATION_ID = "cid";
    public static final String FIELD_BIC_MSG_ID = "mid";

    /**
     * The primary key (business_id, owner) allows one row per business id per owner, so one
     * business id can map to different conversations for different owners.
     */
    public static final String SQL_CREATE = "CREATE TABLE business_id_cache ("
            + FIELD_BIC_BID + " VARCHAR,"
            + FIELD_BIC_OWNER + " VARCHAR,"
            + FIELD_BIC_CONVERSATION_ID + " VARCHAR,"
            + FIELD_BIC_MSG_ID + " VARCHAR, CONSTRAINT pk_bic PRIMARY KEY("
            + FIELD_BIC_BID + ","
            + FIELD_BIC_OWNER + "));";
    private BusinessIdCacheTbl(){}

    private static BusinessIdCacheTbl businessIdCacheTbl;

    public static BusinessIdCacheTbl getInstance(){
        if (businessIdCacheTbl == null){
            synchronized (BusinessIdCacheTbl.class){
                if (businessIdCacheTbl == null){
                    businessIdCacheTbl = new BusinessIdCacheTbl();
                }
            }
        }
        return businessIdCacheTbl;
    }

    /**
     * REPLACE deletes any row with the same business id and owner before inserting, so a second
     * call for that pair overwrites its cid and mid. Returns true only when the statement ran
     * without throwing; a null argument or a database error gives false.
     */
    public synchronized boolean replaceBusinessIdCache(BusinessIdCache businessIdCache){
        boolean result = false;
        SQLiteDatabase db = null;
        try {

            String sql = "REPLACE INTO " + TABLE_BUSINESS_ID_CACHE + "("
                    + FIELD_BIC_BID + ","
                    + FIELD_BIC_OWNER + ","
                    + FIELD_BIC_CONVERSATION_ID + ","
                    + FIELD_BIC_MSG_ID + ") VALUES(?,?,?,?)";
            db = WmDbHelper.getInstance().getSqliteDatabase();

            db.execSQL(sql, new Object[]{businessIdCache.businessId, businessIdCache.owner,
                    businessIdCache.conversationId,
                    businessIdCache.msgId});
            result = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the matching row as a new BusinessIdCache, or null when no row matches or the query
     * throws; the primary key means at most one row can match.
     */
    public BusinessIdCache getBusinessIdCache(String businessId, String ownerId){
        BusinessIdCache result = null;
        try {
            String sql = "SELECT * FROM " + TABLE_BUSINESS_ID_CACHE + " WHERE " +
                    FIELD_BIC_BID + " = ? AND " +
                    FIELD_BIC_OWNER + " = ?";
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, new String[]{businessId, ownerId});
            if (cursor.moveToNext()){
                result = new BusinessIdCache();
                result.businessId = cursor.getString(cursor.getColumnIndex(FIELD_BIC_BID));
                result.owner = cursor.getString(cursor.getColumnIndex(FIELD_BIC_OWNER));
                result.conversationId = cursor.getString(cursor.getColumnIndex(FIELD_BIC_CONVERSATION_ID));
                result.msgId = cursor.getString(cursor.getColumnIndex(FIELD_BIC_MSG_ID));
            }
            cursor.close();
            return result;
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
