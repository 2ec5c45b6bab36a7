/*
 * Reads per-user settings inside a group (mark and show_mark) from the group_user_props table,
 * keyed by the pair of group id and user id. getInstance provides one shared accessor. One
 * getGroupUserProps overload lists a user's rows across all groups; the other fetches the single
 * row for one group and user, converting "G"-prefixed group ids first. Both read through the
 * database held by WmDbHelper.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvilix.ui.chat.bean.GroupUserProps;
import com.zalvilix.ui.chat.db.WmDbHelper;
import com.zalvilix.wchat.GroupIdConv;

import java.util.ArrayList;
import java.util.List;

public class GroupUserPropsTbl {

    public static final String TABLE_GROUP_USER_PROPS = "group_user_props";

    public static final String FIELD_GUP_GID = "gid";
    public static final String FIELD_GUP_UID = "uid";
    public static final String FIELD_GUP_MARK = "mark";
    public static final String FIELD_GUP_SHOW_MARK = "show_mark";
    /**
     * show_mark defaults to GroupUserProps.SHOW_MARK_UNKNOW, whose value is written into the
     * statement text when the class initializes. The composite key allows one row per (gid, uid).
     */
    public static final String SQL_CREATE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_GROUP_USER_PROPS)
            .append("(")
            .append(FIELD_GUP_GID)
            .append(" VARCHAR,")
            .append(FIELD_GUP_UID)
            .append(" VARCHAR,")
            .append(FIELD_GUP_MARK)
            .append(" VARCHAR,")
            .append(FIELD_GUP_SHOW_MARK)
            .append(" INTEGER DEFAULT ")
            .append(GroupUserProps.SHOW_MARK_UNKNOW).append(",")
            .append("CONSTRAINT pk_gup PRIMARY KEY (")
            .append(FIELD_GUP_GID)
            .append(",")
            .append(FIELD_GUP_UID)
            .append(")")
            .append(")")
            .toString();

    private static GroupUserPropsTbl groupUserPropsTbl;

    private GroupUserPropsTbl() {
    }

    /**
     * Creates the single accessor lazily. The second check under the class lock keeps a thread
     * that waited from creating another instance.
     */
    public static GroupUserPropsTbl getInstance() {
        if (groupUserPropsTbl == null) {
            synchronized (GroupUserPropsTbl.class) {
                if (groupUserPropsTbl == null) {
                    groupUserPropsTbl = new GroupUserPropsTbl();
                }
            }
        }
        return groupUserPropsTbl;
    }

    /**
     * Returns every row for the user, one per group, with the uid used as given. The list is empty
     * when nothing matches or the query fails, and holds the rows read so far if reading stops
     * partway.
     */
    public List<GroupUserProps> getGroupUserProps(String uid) {
        List<GroupUserProps> gps = new ArrayList<GroupUserProps>();
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            String sql = new StringBuilder()
                    .append("SELECT * FROM ")
                    .append(TABLE_GROUP_USER_PROPS)
                    .append(" WHERE ")
                    .append(FIELD_GUP_UID)
                    .append(" = ")
                    .append("? ").toString();
            Cursor cursor = db.rawQuery(sql, new String[] {uid});
            while (cursor.moveToNext()) {
                GroupUserProps gp = new GroupUserProps();
                gp.gid = cursor.getString(cursor.getColumnIndex(FIELD_GUP_GID));
                gp.uid = cursor.getString(cursor.getColumnIndex(FIELD_GUP_UID));
                gp.mark = cursor.getString(cursor.getColumnIndex(FIELD_GUP_MARK));
                gp.showMark = cursor.getInt(cursor.getColumnIndex(FIELD_GUP_SHOW_MARK));
                gps.add(gp);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gps;
    }

    /**
     * Returns null when there is no matching row or when the query throws.
     */
    public GroupUserProps getGroupUserProps(String gid, String uid) {
        //群ID
        String si = gid;
        // This check runs before the try, so a null gid throws NullPointerException to the caller
        // instead of yielding null. A "G"-prefixed id is converted with GroupIdConv.gidTouid
        // before the lookup.
        if (gid.startsWith("G")) {
            si = GroupIdConv.gidTouid(gid);
        }
        GroupUserProps gp = null;
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            String sql = new StringBuilder().append("SELECT * FROM ").append(TABLE_GROUP_USER_PROPS)
                    .append(" WHERE ").append(FIELD_GUP_GID).append(" = ").append("? ")
                    .append(" AND ").append(FIELD_GUP_UID).append(" = ?").toString();
            String[] selectArgs = new String[] {si, uid};
            Cursor cursor = db.rawQuery(sql, selectArgs);
            // The composite key means at most one row can match, so a single moveToNext is enough.
            if (cursor.moveToNext()) {
                gp = new GroupUserProps();
                gp.gid = cursor.getString(cursor.getColumnIndex(FIELD_GUP_GID));
                gp.uid = cursor.getString(cursor.getColumnIndex(FIELD_GUP_UID));
                gp.mark = cursor.getString(cursor.getColumnIndex(FIELD_GUP_MARK));
                gp.showMark = cursor.getInt(cursor.getColumnIndex(FIELD_GUP_SHOW_MARK));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gp;
    }


}
