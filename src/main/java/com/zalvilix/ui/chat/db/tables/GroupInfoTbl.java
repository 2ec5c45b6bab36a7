/*
 * Caches group records in the SQLite table weimi_group, keyed by group id. replaceGroup builds a
 * 23-column REPLACE statement from getReplaceGroupSqlStr and fills its placeholders from
 * getReplaceGroupExecArgs. getGroup and getGroupInfos run SELECTs and turn each row into a
 * GroupInfo through getGroupInfoFromCursor. The column list, the placeholder count, the argument
 * array and the cursor reader must keep the same order and length, so a new column has to be added
 * in all four places. Each query and write takes the database from WmDbHelper, catches exceptions
 * and logs them under TAG instead of passing them to the caller.
 */
package com.zalvilix.ui.chat.db.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvilix.ui.chat.bean.Geo;
import com.zalvilix.ui.chat.bean.GroupInfo;
import com.zalvilix.ui.chat.bean.Props;
import com.zalvilix.ui.chat.db.WmDbHelper;
import com.zalvilix.wchat.GroupIdConv;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoTbl {
    private static final String TAG = GroupInfoTbl.class.getSimpleName();
    public static final String TABLE_GROUP_NAME = "weimi_group";
    public static final String FIELD_GROUP_ID = "_id";
    public static final String FIELD_GROUP_NAME = "name";
    public static final String FIELD_GROUP_DESCRIPTION = "description";
    public static final String FIELD_GROUP_AVATAR = "avatar";
    public static final String FIELD_GROUP_BACKGROUND = "background";
    public static final String FIELD_GROUP_ADDRESS = "address";
    public static final String FIELD_GROUP_LON = "lon";
    public static final String FIELD_GROUP_LAT = "lat";
    public static final String FIELD_GROUP_MEMBERCOUNT = "member_count";
    public static final String FIELD_GROUP_MAXMEMBERCOUNT = "max_member_count";
    public static final String FIELD_GROUP_CAT1 = "cat1";
    public static final String FIELD_GROUP_CAPTAINID = "captain";
    public static final String FIELD_GROUP_LASTLYUIDS = "lastly_users";
    public static final String FIELD_GROUP_TEMPNAME = "temp_name";
    public static final String FIELD_GROUP_TEMP_AVATAR = "temp_avatar";
    public static final String FIELD_GROUP_REGION = "region";
    public static final String FIELD_GROUP_LEVEL = "level";
    public static final String FIELD_GROUP_CAT2 = "cat2";
    public static final String FIELD_GROUP_CREATE_TIME = "create_time";
    public static final String FIELD_GROUP_PARENT_ID = "parent_id";
    public static final String FIELD_GROUP_NEED_PAY = "need_pay";//是否需要付费
    public static final String FIELD_GROUP_SETTINGS = "groupSettings";//群配置设置
    public static final String FIELD_GROUP_PROPS = "props";


    /**
     * lon and lat are declared VARCHAR but are read back with getDouble. The defaults (-1 for
     * cat1, level and cat2; 0 for need_pay) apply only when an insert leaves a column out. The
     * REPLACE in this class names every column, so it never uses them.
     */
    public static final String SQL_CREATE = new StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_GROUP_NAME)
            .append(" (")
            .append(FIELD_GROUP_ID)
            .append(" VARCHAR PRIMARY KEY,")
            .append(FIELD_GROUP_NAME)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_DESCRIPTION)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_AVATAR)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_BACKGROUND)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_ADDRESS)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_LON)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_LAT)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_MEMBERCOUNT)
            .append(" INTEGER,")
            .append(FIELD_GROUP_MAXMEMBERCOUNT)
            .append(" INTEGER,")
            .append(FIELD_GROUP_CAT1)
            .append(" INTEGER DEFAULT -1,")
            .append(FIELD_GROUP_CAPTAINID)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_LASTLYUIDS)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_TEMPNAME)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_TEMP_AVATAR)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_REGION)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_LEVEL)
            .append(" INTEGER DEFAULT -1,")
            .append(FIELD_GROUP_CAT2)
            .append(" INTEGER DEFAULT -1,")
            .append(FIELD_GROUP_CREATE_TIME)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_PARENT_ID)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_SETTINGS)
            .append(" VARCHAR,")
            .append(FIELD_GROUP_NEED_PAY)
            .append(" INTEGER DEFAULT 0,")
            .append(FIELD_GROUP_PROPS)
            .append(" VARCHAR)").toString();
    private static GroupInfoTbl groupInfoTbl;

    private GroupInfoTbl() {
    }

    /**
     * Creates the single accessor lazily. The inner null check under the class lock keeps a thread
     * that waited from creating a second instance.
     */
    public static GroupInfoTbl getInstance() {
        if (groupInfoTbl == null) {
            synchronized (GroupInfoTbl.class) {
                if (groupInfoTbl == null) {
                    groupInfoTbl = new GroupInfoTbl();
                }
            }
        }
        return groupInfoTbl;
    }

    /**
     * Builds the 23 bind values in exactly the column order written by getReplaceGroupSqlStr.
     * background, captain, lastly_users, temp_name, temp_avatar and props are always bound as
     * null, so a replace clears whatever those columns held. address, lon, lat and region become
     * null when the group has no Geo, and parent_id becomes null when it has no Props.
     */
    private Object[] getReplaceGroupExecArgs(GroupInfo group) {
        Object[] executeArgs = new Object[] {
                group.getGid(),
                group.getName(),
                group.getIntra(),
                group.getAvatar(),
                null,
                (group.getGeo() != null ? group.getGeo().getAddress() : null),
                (group.getGeo() != null ? group.getGeo().getLongitude() : null),
                (group.getGeo() != null ? group.getGeo().getLatitude() : null),
                group.getMembers(),
                group.getMaxMembers(),
                group.getCat1(),
                null,
                null,
                null,
                null,
                (group.getGeo() != null ? group.getGeo().getRegion() : null),
                group.getLevel(),
                group.getCat2(),
                group.getCreadate(),
                (group.getProps() != null ? group.getProps().getParentId() : null),
                group.getSettings(),
                group.getNeedPay(),
                null

        };
        return executeArgs;
    }

    /**
     * 插入或者更新群组信息
     */
    public synchronized boolean replaceGroup(GroupInfo group) {
        boolean istransaction = false;
        String sql = getReplaceGroupSqlStr();
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            Object[] executeArgs = getReplaceGroupExecArgs(group);
            // REPLACE removes any existing row with the same _id and inserts the full new row in
            // its place.
            db.execSQL(sql, executeArgs);
            istransaction = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return istransaction;
    }

    /**
     * 通过群ID获取群组信息
     *
     * @return GroupInfo
     */
    public GroupInfo getGroup(String groupID) {
        GroupInfo group = null;
        String sql = "SELECT * FROM " + TABLE_GROUP_NAME + " WHERE " + FIELD_GROUP_ID + " = ?";
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            String uid = groupID;
            // Ids starting with "G" are converted with GroupIdConv.gidTouid before the query runs;
            // other ids are used as given. A null groupID throws here inside the try, so the error
            // is logged and the result is null.
            if (uid.startsWith("G")) {
                uid = GroupIdConv.gidTouid(groupID);
            }
            Cursor cursor = db.rawQuery(sql, new String[] {uid});
            if (cursor.moveToNext()) {
                group = getGroupInfoFromCursor(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return group;
    }

    /**
     * 获取群列表
     */
    public List<GroupInfo> getGroupInfos(List<String> gids) {
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        StringBuilder value = new StringBuilder("");
        // This sizing and the loop below run outside the try, so gids must be non-null.
        String[] selectArgs = new String[gids.size()];
        // Appends one "?" per id, separated by commas, and puts each id in the matching slot. For
        // example, three ids give "?,?,?" and selectArgs[0..2]. String.valueOf turns a null entry
        // into the text "null".
        for (int i = 0; i < gids.size(); i++) {
            if (i > 0) {
                value.append(",");
            }
            value.append("?");
            selectArgs[i] = String.valueOf(gids.get(i));
        }
        String sql = new StringBuilder().append("SELECT * FROM ").append(TABLE_GROUP_NAME).append(" WHERE ")
                .append(FIELD_GROUP_ID).append(" IN (").append(value).append(")").toString();
        try {
            SQLiteDatabase db = WmDbHelper.getInstance().getSqliteDatabase();
            Cursor cursor = db.rawQuery(sql, selectArgs);
            while (cursor.moveToNext()) {
                groups.add(getGroupInfoFromCursor(cursor));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return groups;
    }

    /**
     * The column order set here is the bind order that getReplaceGroupExecArgs must follow.
     */
    private String getReplaceGroupSqlStr() {
        StringBuilder columnString = new StringBuilder();
        StringBuilder valueString = new StringBuilder();
        columnString.append(FIELD_GROUP_ID);
        columnString.append(",").append(FIELD_GROUP_NAME);
        columnString.append(",").append(FIELD_GROUP_DESCRIPTION);
        columnString.append(",").append(FIELD_GROUP_AVATAR);
        columnString.append(",").append(FIELD_GROUP_BACKGROUND);
        columnString.append(",").append(FIELD_GROUP_ADDRESS);
        columnString.append(",").append(FIELD_GROUP_LON);
        columnString.append(",").append(FIELD_GROUP_LAT);
        columnString.append(",").append(FIELD_GROUP_MEMBERCOUNT);
        columnString.append(",").append(FIELD_GROUP_MAXMEMBERCOUNT);
        columnString.append(",").append(FIELD_GROUP_CAT1);
        columnString.append(",").append(FIELD_GROUP_CAPTAINID);
        columnString.append(",").append(FIELD_GROUP_LASTLYUIDS);
        columnString.append(",").append(FIELD_GROUP_TEMPNAME);
        columnString.append(",").append(FIELD_GROUP_TEMP_AVATAR);
        columnString.append(",").append(FIELD_GROUP_REGION);
        columnString.append(",").append(FIELD_GROUP_LEVEL);
        columnString.append(",").append(FIELD_GROUP_CAT2);
        columnString.append(",").append(FIELD_GROUP_CREATE_TIME);
        columnString.append(",").append(FIELD_GROUP_PARENT_ID);
        columnString.append(",").append(FIELD_GROUP_SETTINGS);
        columnString.append(",").append(FIELD_GROUP_NEED_PAY);
        columnString.append(",").append(FIELD_GROUP_PROPS);
        // 23 is the number of columns appended above. If the two differ, the statement's value
        // count no longer matches its column count and execSQL throws.
        for (int i = 0; i < 23; i++) {
            if (i > 0) {
                valueString.append(",");
            }
            valueString.append("?");
        }

        String sql = new StringBuilder("REPLACE").append(" INTO ").append(TABLE_GROUP_NAME).append("(")
                .append(columnString).append(") VALUES").append("(").append(valueString).append(")")
                .toString();
        return sql;
    }

    /**
     * Leaves background, captain, lastly_users, temp_name, temp_avatar and props unread. It always
     * attaches a new Geo and a new Props, even when address, coordinates, region and parent_id are
     * NULL. Cursor getters give null for NULL strings and 0 for NULL numbers: a NULL member_count
     * reads as 0 and a NULL lat as 0.0.
     */
    private GroupInfo getGroupInfoFromCursor(Cursor cursor) {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGid(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_ID)));
        groupInfo.setName(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_NAME)));
        groupInfo.setIntra(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_DESCRIPTION)));
        groupInfo.setAvatar(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_AVATAR)));
        Geo geo = new Geo();
        groupInfo.setGeo(geo);
        geo.setAddress(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_ADDRESS)));
        // lon and lat are stored as text; getDouble converts that text to a number when the row is
        // read.
        geo.setLongitude(cursor.getDouble(cursor.getColumnIndex(FIELD_GROUP_LON)));
        geo.setLatitude(cursor.getDouble(cursor.getColumnIndex(FIELD_GROUP_LAT)));
        geo.setRegion(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_REGION)));
        groupInfo.setMembers(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_MEMBERCOUNT)));
        groupInfo.setMaxMembers(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_MAXMEMBERCOUNT)));
        groupInfo.setCat1(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_CAT1)));
        groupInfo.setLevel(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_LEVEL)));
        groupInfo.setCat2(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_CAT2)));
        groupInfo.setCreadate(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_CREATE_TIME)));
        Props props = new Props();
        groupInfo.setProps(props);
        props.setParentId(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_PARENT_ID)));
        groupInfo.setNeedPay(cursor.getInt(cursor.getColumnIndex(FIELD_GROUP_NEED_PAY)));
        groupInfo.setSettings(cursor.getString(cursor.getColumnIndex(FIELD_GROUP_SETTINGS)));
        return groupInfo;
    }


}
