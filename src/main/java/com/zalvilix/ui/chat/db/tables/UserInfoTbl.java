/*
 * Caches user profiles in a SQLite table keyed by user id, using the shared WmDbHelper database.
 * replaceUser writes a whole row through REPLACE; two private helpers build the statement text and
 * its argument array, and both must list the twelve columns in the same order. getUser and
 * getUsers read rows back through getUserInfoFromCursor. Failures are caught inside each method
 * and show up only as null, a short list or false.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvilix.ui.chat.bean.UserInfo;
import com.zalvilix.ui.chat.db.WmDbHelper;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTbl {

    private static final String TAG = UserInfoTbl.class.getSimpleName();
    public static final String TABLE_USER = "weimi_user";

    /**
     * "_id" is the primary key, so a REPLACE for an existing id overwrites that user's full row.
     */
    public static final String FIELD_USER_ID = "_id";
    public static final String FIELD_USER_NICKNAME = "nickname";
    public static final String FIELD_USER_AVATAR = "avatar";
    public static final String FIELD_USER_BACKGROUND = "background";
    public static final String FIELD_USER_BIRTH = "birthdate";
    public static final String FIELD_USER_GENDER = "gender";
    public static final String FIELD_USER_DESCRIPTION = "description";
    public static final String FIELD_USER_SCHOOL = "school";
    public static final String FIELD_USER_COMPANY = "company";
    public static final String FIELD_USER_CAREER = "career";
    public static final String FIELD_USER_INTERESTS = "interests";
    public static final String FIELD_USER_LEVEL = "level";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_USER + " ("
            + FIELD_USER_ID + " VARCHAR PRIMARY KEY,"
            + FIELD_USER_NICKNAME + " VARCHAR,"
            + FIELD_USER_AVATAR + " VARCHAR,"
            + FIELD_USER_BACKGROUND + " VARCHAR,"
            + FIELD_USER_BIRTH + " VARCHAR,"
            + FIELD_USER_GENDER + " VARCHAR,"
            + FIELD_USER_DESCRIPTION + " VARCHAR,"
            + FIELD_USER_SCHOOL + " VARCHAR,"
            + FIELD_USER_COMPANY + " VARCHAR,"
            + FIELD_USER_CAREER + " VARCHAR,"
            + FIELD_USER_INTERESTS + " VARCHAR,"
            + FIELD_USER_LEVEL + " INTEGER)";

    private static UserInfoTbl userInfoTbl;

    private UserInfoTbl() {
    }

    public static UserInfoTbl getInstance() {
        if (userInfoTbl == null) {
            synchronized (UserInfoTbl.class) {
                if (userInfoTbl == null) {
                    userInfoTbl = new UserInfoTbl();
                }
            }
        }
        return userInfoTbl;
    }

    /**
     * 
     * @Description: 获取添加用户的sql字符串
     * @return
     */
    private String getReplaceUserSqlStr() {
        // Column names are written here as literals rather than the FIELD constants, so renaming a
        // constant does not change this statement. The twelve placeholders pair by position with
        // getReplaceUserExecArgs.
        String sql = "REPLACE INTO " + "weimi_user" + "("
                + "_id" + ","
                + "nickname" + ","
                + "avatar" + ","
                + "background" + ","
                + "birthdate" + ","
                + "gender" + ","
                + "description" + ","
                + "school" + ","
                + "company" + ","
                + "career" + ","
                + "interests" + ","
                + "level"
                + ") VALUES("
                + "?,?,?,?,?,"
                + "?,?,?,?,?,"
                + "?,?"
                + ")";
        return sql;
    }

    /**
     * 
     * @Description: 加载用户信息
     * @param uids
     * @return
     */
    public List<UserInfo> getUsers(List<String> uids) {
        // For example, three uids build the placeholder list "?,?,?", which gives "WHERE _id IN
        // (?,?,?)" with the uids bound in order.
        List<UserInfo> list = new ArrayList<UserInfo>();
        String uidsQuery = "";
        for (int i = 0; i < uids.size(); i++) {
            if(i > 0) {
                uidsQuery += ",";
            }
            uidsQuery += "?";
        }
        String sql = "SELECT * FROM " + "weimi_user" + " WHERE " + "_id"
                + " IN " + "(" + uidsQuery + ")";
        SQLiteDatabase db;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, uids.toArray(new String[0]));
            // Ids with no stored row are simply missing from the result. There is no ORDER BY, so
            // rows need not follow the order of uids and callers must match users by id. If an
            // exception occurs partway, the list holds whatever was read before it.
            while (cursor.moveToNext()) {
                UserInfo user = getUserInfoFromCursor(cursor);
                list.add(user);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 
     * @Description: 从cursor中获取UserInfo对象
     * @param cursor
     * @return
     */
    private UserInfo getUserInfoFromCursor(Cursor cursor) {
        // Reads every column except background by name. The cursor must come from a query that
        // selects these columns and must already be positioned on a row.
        UserInfo user = new UserInfo();
        user.setId(cursor.getString(cursor.getColumnIndex("_id")));
        user.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        user.setBirthday(cursor.getString(cursor.getColumnIndex("birthdate")));
        user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        user.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        user.setSchool(cursor.getString(cursor.getColumnIndex("school")));
        user.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        user.setCareer(cursor.getString(cursor.getColumnIndex("career")));
        user.setInterests(cursor.getString(cursor.getColumnIndex("interests")));
        user.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        return user;
    }

    /**
     * 
     * @Description: 根据uid，从数据库里查找该用户信息
     * @param uid
     * @return
     */
    public UserInfo getUser(String uid) {
        // Returns null if the user is not stored or the query fails. The error is logged under TAG
        // rather than printed.
        UserInfo userInfo = null;
        String sql = "SELECT * FROM " + TABLE_USER + " WHERE " + FIELD_USER_ID + " = ?";
        SQLiteDatabase db = null;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql , new String[] {uid});
            if (cursor.moveToNext()) {
                userInfo = getUserInfoFromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return userInfo;
    }

    /**
     * 
     * @Description: 将UserInfo对象添加到数据库中
     * @param userInfo
     * @return
     */
    public synchronized boolean replaceUser(UserInfo userInfo) {
        // True only when the statement ran without throwing.
        boolean ret = false;
        String sql = getReplaceUserSqlStr();
        SQLiteDatabase db;
        try {
            db = WmDbHelper.getInstance().getSqliteDatabase();
            db.execSQL(sql, getReplaceUserExecArgs(userInfo));
            ret = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    /**
     * 
     * @Description: 根据UserInfo获取sql语句的执行参数
     * @param userInfo
     * @return
     */
    private Object[] getReplaceUserExecArgs(UserInfo userInfo) {
        // The order must match the column list in getReplaceUserSqlStr. Because REPLACE writes the
        // whole row, the null in the background slot clears any background already stored for this
        // user.
        final Object[] args = {
                userInfo.getId(),
                userInfo.getNickname(),
                userInfo.getAvatar(),
                null,// background 不写入
                userInfo.getBirthday(),
                userInfo.getGender(),
                userInfo.getDescription(),
                userInfo.getSchool(),
                userInfo.getCompany(),
                userInfo.getCareer(),
                userInfo.getInterests(),
                userInfo.getLevel()
        };
        return args;
    }

}
