/*
 * Maps sticker expression names and types to Android resources, and builds the server path for
 * user-defined emoji.
 */
package com.zalvilix.ui.chat.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilix.ui.chat.lib.ResArray;
import com.zalvilix.ui.chat.util.MathUtil;

public class PasterExpressionInfo {

    public static int TYPE_PASTER = 1;
    public static int TYPE_IKKYU = 2;
    public static int TYPE_CAT = 3;
    public static int TYPE_UNCLE_MAO = 4;
    public static int TYPE_COS = 5;
    public static int TYPE_YOYO = 6;
    public static int TYPE_ERRENZHUAN = 7;
    public static int TYPE_YAOJI_WM = 8;
    public static int TYPE_QUNZU = 9;

    public String emoji_url;
    public String desc;
    public String emoji_name;

    /**
     * Only TYPE_ERRENZHUAN has a string array resource here; every other type returns null.
     */
    public static String[] getPasterExpressions(Context context, int type) {
        String[] resources = null;
        if (type == TYPE_ERRENZHUAN) {
            resources = context.getResources().getStringArray(
                    ResArray.getArray_exps_errenzhuan());
        }
        return resources;
    }

    /**
     * Drops the text after the last dot, adds a "p" prefix when what remains is numeric, then
     * looks the name up as a drawable in this package. Example: "12.gif" becomes "p12" and
     * "smile.png" becomes "smile". Returns 0 for a null or empty name and when no drawable
     * matches, as getIdentifier does.
     */
    public static int getPasterExpressionResource(String expressionName, Context context) {
        int res = 0;
        if (!TextUtils.isEmpty(expressionName)) {
            String str = expressionName;
            if (expressionName.contains(".")) {
                str = expressionName.substring(0, expressionName.lastIndexOf("."));
            }
            if (MathUtil.isNumeric(str)) {
                str = "p" + str;
            }
            res = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
        }
        return res;
    }

    /** server emoji */
    public static String getDiyExpressionServerPath(String desc) {
        // Example: desc "abc" gives "/emoji/system/user/abc/". desc is inserted as is.
        return "/emoji/system/user/" + desc + "/";
    }

}
