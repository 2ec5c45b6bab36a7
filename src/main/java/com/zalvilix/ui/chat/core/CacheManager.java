/*
 * Shared in-memory caches for users, groups, susers and group member properties, held in static
 * maps keyed by string ids, so every caller sees the same entries for the life of the process.
 */
package com.zalvilix.ui.chat.core;

import com.zalvilix.ui.chat.bean.GroupInfo;
import com.zalvilix.ui.chat.bean.GroupUserProps;
import com.zalvilix.ui.chat.bean.Suser;
import com.zalvilix.ui.chat.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    /**
     * Being a ConcurrentHashMap, a put with a null key or null value throws NullPointerException.
     */
    public static Map<String, UserInfo> userCache = new ConcurrentHashMap<String, UserInfo>();
    public static Map<String, GroupInfo> groupCache = new ConcurrentHashMap<String, GroupInfo>();
    /**公众号列表*/
    public static Map<String, Suser> suserCache = new ConcurrentHashMap<String, Suser>();
    /**群成员用户属性*/
    public static Map<String, GroupUserProps> groupUserProps = new HashMap<String, GroupUserProps>();}
